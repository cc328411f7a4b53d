/*
 * Shows and controls a floor heating appliance made of several panels, each with an indoor and a
 * set temperature kept in tenths of a degree. On view creation it wires the buttons, then fetches
 * device status on a pool thread. The status callback fills mPanels from the state array, selects
 * the first panel and builds one tab per panel on the UI thread. Button presses edit currentPanel,
 * redraw it and send its private data JSON to the appliance. A broadcast receiver, registered in
 * onCreateView and unregistered in onDestroyView, applies state changes to panels by subId and
 * redraws when the selected panel is hit.
 */
package com.android.turingcat.remote.fragment;

import Communication.communit.ICallBackHandler;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DataReport.Dev485.FloorHeatingPannelContent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.remote.RemoteUtil;
import com.android.turingcat.util.ViewUtil;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControllerFloorHeatingFragment extends ControllerBaseFragment {
    private View layoutTemp;
    private ViewGroup panelContainer;
    private TextView mTextTempIndoor;
    private TextView mTextTempSetting;
    /**
     * Index of the highlighted panel tab; -1 until the first selectPanel call.
     */
    private int preItemIndex = -1;
    private List<FloorHeatingPannelContent> mPanels;
    private BroadcastReceiver broadcastReceiver;
    private FloorHeatingPannelContent currentPanel;
    /**
     * Tenths of a degree: 260 is 26.0. The plus and minus buttons clamp the set value to 50..350,
     * and the display shows 260 for any reading outside that range.
     */
    private static final int TEM_DEFAULT = 260;
    private static final int TEM_MAX = 350;
    private static final int TEM_MIN = 50;

    public static ControllerFloorHeatingFragment instance(SensorApplianceContent mAppliance) {
        ControllerFloorHeatingFragment fragment = new ControllerFloorHeatingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("appliance", mAppliance);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views must be found before the status callback and the receiver can draw into them.
        view = inflater.inflate(R.layout.fragment_controller_floor_heating, null);
        initView();
        initData();
        initButtons();
        getDeviceStatus();
        initReceiver();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(broadcastReceiver != null){
            context.unregisterReceiver(broadcastReceiver);
        }
    }

    private void initView(){
        layoutTemp = view.findViewById(R.id.layout_temp);
        mTextTempIndoor = (TextView) view.findViewById(R.id.temp_indoor);
        mTextTempSetting = (TextView) view.findViewById(R.id.temp_setting);
        panelContainer = (ViewGroup) view.findViewById(R.id.panelContainer);
    }

    /**
     * btIds and keyTypes are parallel arrays, so bt_on pairs with 501, bt_off with 502,
     * btn_temper_min with 404 and btn_temper_plus with 403, the same codes doClick handles.
     */
    private void initData() {
        //每个button对应的id
        btIds = new int[]{R.id.bt_on, R.id.bt_off, R.id.btn_temper_min, R.id.btn_temper_plus};
        //每个button对应的keyType
        keyTypes = new int[]{501, 502, 404, 403};
        related_bt_ids = new int[][][]{ //将联动的button写成数组
                {{R.id.btn_temper_min, R.id.btn_temper_plus, R.id.btn_temper}}
        };
    }

    private void getDeviceStatus() {
        // A fresh list is made before the request, so updatePannelState can run against it while
        // it is still empty.
        mPanels = new ArrayList<>();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // The status request runs on the thread pool, and its callback parses
                // deviceState.state.array; each element becomes one panel, in order.
                CmdInterface.instance().getDeviceStatus("" + ctrId, mAppliance.sensorApplianceId, new ICallBackHandler() {
                    @Override
                    public boolean handleCallBack(short cmd, JSONObject jsonResult) {
                        if (isSuccess(jsonResult)) {
                            try {
                                JSONObject state = jsonResult.getJSONObject("deviceState");
                                JSONObject jsonState = state.getJSONObject("state");
                                JSONArray itemsStateJson = jsonState.getJSONArray("array");
                                if (itemsStateJson != null) {
                                    for (int i = 0; i < itemsStateJson.length(); i++) {
                                        JSONObject itemJson = itemsStateJson.getJSONObject(i);
                                        mPanels.add(new FloorHeatingPannelContent(itemJson));
                                    }
                                }
                                // With no panels, nothing is selected and no tabs are built.
                                if(mPanels.size() > 0){
                                    currentPanel = mPanels.get(0);
                                    // Views are built on the UI thread, and only if the fragment
                                    // is still added and attached (its view need not be shown yet).
                                    if (isAdded() && !isDetached()) {
                                        mContext.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                initFloorHeating();
                                            }
                                        });
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Adds one tab per panel, titled with its 1-based number and tagged with its 0-based index;
     * each is a fifth of the screen wide, e.g. 216 px on a 1080 px screen. The click listener
     * reads the tag back, and selecting index 0 afterwards highlights the first tab and draws its
     * values.
     */
    private void initFloorHeating() {
        View.OnClickListener itemOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                selectPanel(index);
            }
        };
        LayoutInflater layoutInflater = mContext.getLayoutInflater();
        for (int i = 0; i < mPanels.size(); i++) {
            View item = layoutInflater.inflate(R.layout.item_floor_heating, null);
            TextView title = (TextView) item.findViewById(R.id.title);
            title.setText(getString(R.string.device_floor_heating_panel, "" + (i + 1)));
            item.setOnClickListener(itemOnClickListener);
            item.setTag(i);
            int screenWidth = ViewUtil.getScreenWidth(mContext);
            int itemWidth = screenWidth / 5;
            panelContainer.addView(item, new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        selectPanel(0);
    }

    /**
     * Tapping the already highlighted tab does nothing. Otherwise the new tab gets the normal icon
     * and colour, the previous one gets the gray icon and colour, and currentPanel follows the
     * index before redrawing.
     */
    private void selectPanel(int index) {
        if (index != preItemIndex) {
            View item = panelContainer.getChildAt(index);
            ImageView icon = (ImageView) item.findViewById(R.id.icon);
            TextView title = (TextView) item.findViewById(R.id.title);
            icon.setImageResource(R.drawable.device_263_normal);
            title.setTextColor(getResources().getColor(R.color.dd_color_15));
            if (preItemIndex != -1) {
                View preItem = panelContainer.getChildAt(preItemIndex);
                ImageView preIcon = (ImageView) preItem.findViewById(R.id.icon);
                TextView preTitle = (TextView) preItem.findViewById(R.id.title);
                preIcon.setImageResource(R.drawable.device_263_gray);
                preTitle.setTextColor(getResources().getColor(R.color.dd_color_17));
            }
            preItemIndex = index;
            currentPanel = mPanels.get(index);
            refreshPanel();
        }
    }

    /**
     * -999 shows "--", and any other value outside 50..350 is replaced by 260 first. Integer
     * division splits it into whole and tenth digits, e.g. 263 becomes "26.3℃", and the span at
     * length minus 2 sets the tenth digit to 18 dp.
     */
    private void updateTempValue(TextView textTemp, int value){
        if(value == -999){
            textTemp.setText("--");
        }else {
            if(value < TEM_MIN || value > TEM_MAX){
                value = TEM_DEFAULT;
            }
            int intData = value / 10;
            int decimal = value % 10;
            String text = intData + "." + decimal + "\u2103";
            SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(text);
            int start = text.length() - 2;//number
            int end = start + 1;
            mSpannableStringBuilder.setSpan(new AbsoluteSizeSpan(ViewUtil.dip2px(mContext, 18)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textTemp.setText(mSpannableStringBuilder);
        }
    }

    private void refreshPanel(){
        if(currentPanel != null){
            updateTempValue(mTextTempIndoor,currentPanel.enviTemprature);
            // onOff 1 shows the set temperature as "--"; any other value shows the stored set
            // temperature.
            if(currentPanel.onOff == 1){
                updateTempValue(mTextTempSetting,-999);
            }else{
                updateTempValue(mTextTempSetting,currentPanel.temperature);
            }
        }
    }

    @Override
    protected void doClick(int keyType) {
        if(currentPanel != null){
            switch (keyType){
                case 501:
                    currentPanel.onOff = 0;
                    break;
                case 502:
                    currentPanel.onOff = 1;
                    break;
                case 403:
                    currentPanel.mode = 1;
                    currentPanel.temperature += 5;
                    if(currentPanel.temperature > TEM_MAX) currentPanel.temperature = TEM_MAX;
                    break;
                case 404:
                    currentPanel.mode = 1;
                    currentPanel.temperature -= 5;
                    if(currentPanel.temperature < TEM_MIN) currentPanel.temperature = TEM_MIN;
                    break;
            }
            // The panel is redrawn and feedback given before the command is sent, and the whole
            // panel's private data goes out, not just the changed field.
            refreshPanel();
            RemoteUtil.onRemoteBtnClickFeedback();
            CmdInterface.instance().switchAppliance(ctrId,mAppliance.roomId,mAppliance.sensorApplianceId, mAppliance.type,currentPanel.getPrivateDataJson());

        }
    }

    private void initReceiver(){
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.turingcat.device.state.changed".equals(action)) {
                    //update device state
                    try {
                        // Only messages whose deviceID matches this appliance are applied. A state
                        // with an array updates each listed panel; otherwise the state itself is
                        // treated as one panel entry. Any parse error is printed and the message
                        // dropped.
                        JSONObject json = new JSONObject(intent.getStringExtra("msg"));
                        int deviceId = json.optInt("deviceID");
                        if (mAppliance.sensorApplianceId == deviceId){
                            JSONObject jsonState = json.getJSONObject("state");
                            if(jsonState.has("array")){
                                JSONArray itemsStateJson = jsonState.getJSONArray("array");
                                if (itemsStateJson != null) {
                                    for (int i = 0; i < itemsStateJson.length(); i++) {
                                        JSONObject itemJson = itemsStateJson.getJSONObject(i);
                                        updatePannelState(itemJson);
                                    }
                                }
                            }else{
                                updatePannelState(jsonState);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.turingcat.device.state.changed");
        // Registered on context and unregistered in onDestroyView, so updates arrive only while
        // the view exists.
        context.registerReceiver(broadcastReceiver,filter);
    }

    /**
     * Finds the first panel with the item's subId (0 when absent) and updates it in place,
     * redrawing only if it is the selected panel; with no match nothing changes.
     */
    private void updatePannelState(JSONObject itemJson){
        if(mPanels != null){
            int subId = itemJson.optInt("subId");
            for(FloorHeatingPannelContent pannel : mPanels){
                if(pannel.subId == subId){
                    pannel.update(itemJson);
                    if(currentPanel != null && currentPanel.subId == subId){
                        refreshPanel();
                    }
                    break;
                }
            }
        }
    }

}
