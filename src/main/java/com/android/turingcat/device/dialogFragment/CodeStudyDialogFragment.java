/*
 * Runs an infrared code-learning dialog for the one appliance passed in its arguments. Creating
 * the dialog binds the views, shows the start state with a countdown, registers a broadcast
 * receiver and asks the control layer to recognize an IR code, and a successful reply stores the
 * returned session. A match broadcast fills the brand list. Tapping a brand sets the appliance's
 * modelId, requests the IR file download for that session and restarts the countdown. An add-end
 * broadcast shows success or failure, and the one bottom button cancels, retries or confirms
 * according to mCurrentBtnState, which the show methods set. Dismissing stops the countdown,
 * unregisters the receiver and cancels a session that is still open.
 */
package com.android.turingcat.device.dialogFragment;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.SettingManager.client.CtrlSettingClient;
import LogicLayer.SignalManager.MatchModelInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.turingcat.MobileApp;
import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.device.DeviceSignalStudyActivity;
import com.android.turingcat.widget.CountdownView;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 红外学习界面
 */

public class CodeStudyDialogFragment extends DialogFragment{

    
    private Button bt_cancel;
    private ImageView iv_image;
    private TextView tv_title;
    private TextView tv_desc;
    private ListView lv_list;
    private mDeviceBrandAdapter mAdapter;
    private CountdownView view_countdown;
    private SensorApplianceContent appliance;

    
    /**
     * Values of mCurrentBtnState, which the click listener switches on to decide what the single
     * bottom button does.
     */
    private final int BTN_ON_CANCEL = 1;//取消事件的状态码
    private final int BTN_ON_RETRY = 2;//重试监听
    private final int BTN_ON_SUCCESS = 3;//成功
    /**
     * Starts at 0, which matches no case, so the button does nothing until showStart runs;
     * showStart is only called when the appliance argument exists.
     */
    private int mCurrentBtnState = 0;//按钮状态
    /**
     * Seconds. The countdown gets 180 as is, recongnizeIRCode passes 180*1000 = 180000, and
     * downLoadIRFile passes the unscaled 180.
     */
    private int outTime = 180;//控制超时时间
    /**
     * A nonzero value means an add started by recognition is still open. Cancel or dismiss sends
     * addDeviceCancel for it once, and a successful adddevend resets it to 0 so a finished add is
     * not cancelled.
     */
    private int session = 0;//返回的序列号
    private BroadcastReceiver receiver;
    private FragmentCallback callback;

    /**
     * Backs the brand adapter; the match broadcast replaces its whole content, and item clicks
     * index into it by list position.
     */
    private List<MatchModelInfo> modeList = new ArrayList<MatchModelInfo>();

    /**
     * The appliance travels as a Serializable argument under "appliance", which onCreateDialog
     * reads back.
     */
    public static CodeStudyDialogFragment newInstance(SensorApplianceContent applianceContent){
        CodeStudyDialogFragment fragment = new CodeStudyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("appliance",applianceContent);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCallback(FragmentCallback callback){
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        view_countdown.stop();//倒计时取消
        if(receiver!=null){
            getActivity().unregisterReceiver(receiver);
        }
        if(session!=0){
            addDeviceCancel();
        }
        super.onDismiss(dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Theme id 0 selects the default dialog theme.
        final Dialog dialog = new Dialog(getActivity(), 0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_code_study);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // A transparent background combined with full width, wrap-content height and bottom
        // gravity makes the dialog appear as an animated bottom panel.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams attr = window.getAttributes();
        if(attr!=null){
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attr.gravity = Gravity.BOTTOM;
            attr.windowAnimations = R.style.dialogAnim;
        }
        window.setAttributes(attr);
        // initView must run first, because showStart and the receiver callbacks write to the views
        // it binds.
        initView(dialog);
        // Without the appliance argument the dialog only shows its layout: no countdown, receiver
        // or recognition request is started.
        if(getArguments().get("appliance")!=null){
            appliance = (SensorApplianceContent) getArguments().get("appliance");
            showStart();
            initReceiver();
            recongnizeIRCode();
        }
        return dialog;
    }

    private void initView(Dialog view) {
        iv_image = (ImageView) view.findViewById(R.id.iv_image);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        mAdapter = new mDeviceBrandAdapter();
        lv_list.setAdapter(mAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the fid of the tapped entry in the appliance first, because
                // downLoadIRFile reads appliance.modelId when it builds its request.
                appliance.modelId = modeList.get(position).getFid();
                downLoadIRFile();
                showStudy();
            }
        });
        bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(mBtnClickListener);
        view_countdown = (CountdownView)view.findViewById(R.id.view_countdown);
        view_countdown.setDuration(outTime);
        // When the countdown runs out the dialog switches to the failure view, but only while the
        // fragment is still attached to an activity.
        view_countdown.setOnfinishListener(new CountdownView.OnFinishListener() {
            @Override
            public void onFinish() {
                if (getActivity() != null) showFailure();
            }
        });
    }


    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (mCurrentBtnState){
                case BTN_ON_CANCEL:
                    if(session!=0){
                        addDeviceCancel();
                        // Clearing session here stops the dismiss that follows, through onDismiss,
                        // from sending a second cancel.
                        session = 0;
                    }
                    dismiss();
                    break;
                case BTN_ON_RETRY:
                    // Retry restarts recognition with the receiver that is already registered, and
                    // a success reply overwrites session with the new value.
                    showStart();
                    recongnizeIRCode();
                    break;
                case BTN_ON_SUCCESS:
                    dismiss();
                    // Tells the host that the appliance code was learned; callback is whatever
                    // setCallback last stored.
                    callback.onFragmentCallback(DeviceSignalStudyActivity.CALLBACK_APPLIANCE_CODE,null);
                    break;
            }
        }
    };

    private void recongnizeIRCode(){
        // The handler acts only on replies that contain errorCode. With 0 it keeps the session and
        // shows a toast; with any other value, or on timeout, it posts showFailure to the UI
        // thread, and only while the fragment is attached.
        CtrlSettingCmdInterface.instance().recongnizeIRCode(appliance.id, appliance.type, String.valueOf(appliance.roomId), appliance.wall, outTime*1000, new MyCallbackHandler(){
            @Override
            public boolean handleCallBack(short cmd, JSONObject json) {
                super.handleCallBack(cmd, json);
                if (json.has("errorCode")) {
                    try {
                        if(json.getInt("errorCode")==0){
                            // The control layer returns this session, and downLoadIRFile and
                            // addDeviceCancel later pass it back.
                            session = json.getInt("session");
                            Toast.makeText(App.context,getString(R.string.code_study_title_rec_succ),Toast.LENGTH_SHORT).show();
                        }else{
                            final Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) showFailure();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                return true;
            }

            @Override
            public void handleTimeOut() {
                final Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) showFailure();
                    }
                });
            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不保存 fragment 状态
    }

    /**
     * Sends the stored session and the chosen modelId. This handler acts only on a nonzero
     * errorCode and shows failure for it; when the code is zero the study view stays up, and the
     * receiver's add-end branch is what shows success.
     */
    private void downLoadIRFile(){
        CtrlSettingCmdInterface.instance().downLoadIRFile(appliance.id,appliance.type,String.valueOf(appliance.roomId),
                appliance.wall,session, appliance.modelId,0,outTime,new MyCallbackHandler(){
                    @Override
                    public boolean handleCallBack(short cmd, JSONObject json) {
                        super.handleCallBack(cmd, json);
                        if (json.has("errorCode")) {
                            try {
                                if(json.getInt("errorCode")!=0){
                                    final Activity activity = getActivity();
                                    if (activity != null) activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() != null) showFailure();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        return false;
                    }

                    @Override
                    public void handleTimeOut() {
                        final Activity activity = getActivity();
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) showFailure();
                            }
                        });
                    }
                });
    }

    private void addDeviceCancel(){
        // Passes no callback, so any reply to the cancel request is ignored.
        CtrlSettingCmdInterface.instance().addDeviceCancel(session,null);
    }


    /**
     * Resets the dialog to the waiting state, sets the button to cancel and restarts the
     * countdown; both the first start and a retry use it.
     */
    private void showStart(){
        bt_cancel.setText(getString(R.string.cancel));
        mCurrentBtnState = BTN_ON_CANCEL;
        iv_image.setImageResource(R.drawable.ic_study_key_sensor);
        tv_title.setText(getString(R.string.code_study_title_begin));
        tv_desc.setText(getString(R.string.code_study_desc_begin));
        lv_list.setVisibility(View.GONE);
        view_countdown.setVisibility(View.VISIBLE);
        view_countdown.start();
    }

    /**
     * Leaves mCurrentBtnState unchanged, so the button still cancels, as set by showStart. It
     * stops the countdown, so no timeout fires while the user is choosing.
     */
    private void showList(){
        iv_image.setImageResource(R.drawable.ic_study_key_sensor_success);
        tv_title.setText(getString(R.string.code_study_title_rec_succ));
        tv_desc.setText(getString(R.string.code_study_desc_rec_succ));
        lv_list.setVisibility(View.VISIBLE);
        view_countdown.stop();//倒计时取消
        view_countdown.setVisibility(View.GONE);
    }

    private void showSuccess(){
        iv_image.setImageResource(R.drawable.ic_study_key_sensor_success);
        tv_title.setText(getString(R.string.code_study_title_stu_succ));
        tv_desc.setText("");
        bt_cancel.setText(getString(R.string.confirm));
        mCurrentBtnState = BTN_ON_SUCCESS;
        lv_list.setVisibility(View.GONE);
        view_countdown.stop();//倒计时取消
        view_countdown.setVisibility(View.GONE);
    }

    /**
     * Also keeps the cancel state set by showStart, so cancelling during download still sends
     * addDeviceCancel for the open session.
     */
    private void showStudy(){
        bt_cancel.setText(getString(R.string.cancel));
        iv_image.setImageResource(R.drawable.ic_study_key_sensor);
        tv_title.setText(getString(R.string.code_study_title_stu_begin));
        tv_desc.setText("");
        lv_list.setVisibility(View.GONE);
        view_countdown.setVisibility(View.VISIBLE);
        view_countdown.start();
    }

    /**
     * Switches the button to retry and hides both the list and the countdown, whatever state the
     * dialog was in.
     */
    private void showFailure(){
        iv_image.setImageResource(R.drawable.ic_study_key_sensor_fail);
        tv_title.setText(getString(R.string.code_study_title_fail));
        tv_desc.setText(getString(R.string.device_study_retry));
        bt_cancel.setText(getString(R.string.retry));
        mCurrentBtnState = BTN_ON_RETRY;
        lv_list.setVisibility(View.GONE);
        view_countdown.stop();//倒计时取消
        view_countdown.setVisibility(View.GONE);
    }

    /**
     * 接受设备返回的数据
     */
    private void initReceiver(){
        // The receiver object is created once and reused, and every call registers it again; this
        // class calls initReceiver only from onCreateDialog.
        if(receiver==null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (CtrlSettingClient.SETTING_ACTION_MATCH.equals(intent.getAction())) {
                        List<MatchModelInfo> modes = MobileApp.settingClient.getMatchModelInfos();
                        // A null or empty match result changes nothing, so the start view and its
                        // countdown keep running.
                        if(modes!=null&&!modes.isEmpty()){
                            showList();
                            modeList.clear();
                            modeList.addAll(modes);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    if (CtrlSettingClient.SETTING_ACTION_ADDDEV_END.equals(intent.getAction())) {
                        // Bundle.getInt returns 0 for a missing key, so an add-end broadcast
                        // without errorCode counts as success.
                        int errorCode = intent.getExtras().getInt("errorCode");
                        if(errorCode==0){
                            // Clears session before the success view so that dismissing no longer
                            // cancels the completed add. The broadcast that follows tells other
                            // parts of the app that a device was added.
                            session = 0;
                            context.sendBroadcast(new Intent("com.turingcat.device.added"));
                            showSuccess();
                        }else{
                            showFailure();
                        }
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CtrlSettingClient.SETTING_ACTION_MATCH);
        intentFilter.addAction(CtrlSettingClient.SETTING_ACTION_ADDDEV_END);
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen always closes the dialog, and through onDismiss it cancels any
        // session still open.
        dismiss();
    }

    /**
     * Shows the brand name of each match entry; the item id is just the position, and rows reuse
     * their TextView through mViewHolder.
     */
    class mDeviceBrandAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return modeList.size();
        }

        @Override
        public Object getItem(int position) {
            return modeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_device_brand_name, null);
                holder = new mViewHolder();
                holder.tv_brand = (TextView) convertView.findViewById(R.id.tv_brand);
                convertView.setTag(holder);
            } else {
                holder = (mViewHolder) convertView.getTag();
            }
            holder.tv_brand.setText(modeList.get(position).getBrandName());
            return convertView;
        }
    }


    class mViewHolder {
        TextView tv_brand;
    }
}
