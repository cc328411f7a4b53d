/*
 * Shows the appliances of one room as a strip of tabs above a swipeable pager, with a smart-outlet
 * panel for the selected appliance. Selecting a tab or swiping the pager updates the shared
 * currentAppliance, scrolls the tab strip, toggles a warning view and calls setPlugin. setPlugin
 * asks the controller for the related outlet's on/off state and overload limit. Replies arrive
 * through callbacks and are posted back to the UI thread. They are applied only if they still
 * match the selected appliance. A broadcast receiver, registered in onCreateView and removed in
 * onDestroyView, pushes outlet state changes into the same panel.
 */
package com.android.turingcat.device.fragment;

import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPConst;
import LogicLayer.Util.SPUtils;
import LogicLayer.Util.ToastUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.adapter.ControlAdapter;
import com.android.turingcat.device.dialogFragment.PluginThresholdDialogFragment;
import com.android.turingcat.dialogfragment.NormalDialog;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcat.remote.RemoteUtil;
import com.android.turingcat.widget.ScrollableViewPager;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomDevicesControllerFragment extends AbstractBaseFragment {
    private static final String KEY_ROOM = "room";
    private static final String KEY_DEVICE = "device";
    /**
     * Controller id bound to this phone, read once in onAttach and sent with every outlet query
     * and switch command.
     */
    protected int ctrId;
    private DatabaseOperate dbOperator;
    private ControlAdapter adapter;
    private ScrollableViewPager mViewPager;
    private LayoutInflater inflater;
    private Room room;
    private LinearLayout linAppliance;
    private List<SensorApplianceContent> appliances;
    private List<TextView> textViews;
    private SensorApplianceContent currentAppliance;
    private HorizontalScrollView mHorizontalScrollView;
    private int width;
    /**
     * Horizontal window of the tab strip assumed visible, in content pixels; it starts as [0,
     * width] and is moved by disableView each time it scrolls the strip.
     */
    private int currentShowLeft, currentShowRight;
    private int currentLeft, currentRight;
    private ImageView iv_outlet_switch;    //正在获取插头状态，等待获取
    private LinearLayout ll_outlet_overload;    //默认显示8.0A，等待获取
    private TextView tv_outlet_overload;
    private View mLlWarn;
    private int deviceIndex;
    /**
     * Reacts only when the broadcast's deviceID equals the outlet held as the tag of
     * iv_outlet_switch. That tag is set only in switchPlugin, so broadcasts arriving before the
     * first outlet reply are ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int deviceID = intent.getIntExtra("deviceID", -1);
            int keyType = intent.getIntExtra("keyType", -1);
            SensorApplianceContent device = (SensorApplianceContent) iv_outlet_switch.getTag();
            if (device != null && deviceID == device.sensorApplianceId) {
                device.state = keyType;
                switchPlugin(device);
            }
        }
    };

    /**
     * The int stored under KEY_DEVICE is read back as deviceIndex and used as a position into the
     * appliance list and the tab list.
     */
    public static RoomDevicesControllerFragment instance(Room room, int currentDeviceId) {
        RoomDevicesControllerFragment f = new RoomDevicesControllerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_ROOM, room);
        bundle.putInt(KEY_DEVICE,currentDeviceId);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The arguments must carry a room: appliances is read from it a few lines below, and the
        // adapter and tabs are built from that list.
        Bundle bundle = getArguments();
        if (bundle != null) {
            room = (Room) bundle.getSerializable(KEY_ROOM);
            deviceIndex = bundle.getInt(KEY_DEVICE);
        }
        inflater = LayoutInflater.from(activity);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen width becomes the initial right edge of the visible tab window, which
        // disableView compares tab edges against.
        width = dm.widthPixels;
        currentShowRight = width;
        appliances = room.appliances;
        adapter = new ControlAdapter(getChildFragmentManager(), appliances);
        dbOperator = DatabaseOperate.instance();
        ctrId = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The consuming touch listener below returns true, so touches on empty parts of this
        // layout do not fall through to views underneath it.
        View view = inflater.inflate(R.layout.fragment_appliance_container, null);
        init(view);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as the view hierarchy whose widgets it updates.
        getActivity().registerReceiver(mBroadcastReceiver, new IntentFilter("com.turingcat.device.state.changed"));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Builds one tab per appliance, in list order, so tab i, pager page i and appliances.get(i)
     * always refer to the same appliance.
     */
    private void init(View view) {
        mViewPager = (ScrollableViewPager) view.findViewById(R.id.viewpager);
        mViewPager.setAdapter(adapter);
        mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView);
        linAppliance = (LinearLayout) view.findViewById(R.id.lin_appliance);
        iv_outlet_switch = (ImageView) view.findViewById(R.id.iv_outlet_switch);
        ll_outlet_overload = (LinearLayout) view.findViewById(R.id.ll_outlet_overload);
        tv_outlet_overload = (TextView) view.findViewById(R.id.tv_outlet_overload);
        tv_outlet_overload.setText("8.0A");
        textViews = new ArrayList<>();
        int indeTag = 0;
        for (SensorApplianceContent applianceContent : appliances) {
            TextView tv = (TextView) inflater.inflate(R.layout.item_appliance_detail_tab, null);
            tv.setText(applianceContent.name);
            // The position is stored as the tab's tag, and the click handler reads it back to pick
            // the appliance and the page.
            tv.setTag(indeTag);
            tv.setGravity(Gravity.CENTER);
            tv.setMinWidth(120);
            linAppliance.addView(tv);
            textViews.add(tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    disableView(view);
                    int position = (int) view.getTag();
                    currentAppliance = appliances.get(position);
                    // When the page actually changes, setCurrentItem also fires onPageSelected,
                    // which repeats the selection and panel updates and also sets the warning
                    // view.
                    mViewPager.setCurrentItem(position);
                    setPlugin(currentAppliance);  //设置插头模块的显示状态
                }
            });
            indeTag++;
        }
        mLlWarn = view.findViewById(R.id.ll_warn);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.d("terry", "count: " + textViews.size());
                Logger.d("terry", "position: " + position);
                disableView(textViews.get(position));
                currentAppliance = appliances.get(position);
                // The warning row is shown for every state other than 1.
                if (currentAppliance.state != 1) {
                    mLlWarn.setVisibility(View.VISIBLE);
                } else {
                    mLlWarn.setVisibility(View.GONE);
                }
                setPlugin(currentAppliance);
                setScreenOrientation();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Initial selection is posted so it runs after layout; before that, getLeft and getRight
        // in disableView would still be zero.
        if(appliances.size()>0&&!textViews.isEmpty()) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    disableView(textViews.get(deviceIndex));
                    currentAppliance = appliances.get(deviceIndex);
                    setPlugin(currentAppliance);  //设置插头模块的显示状态
                    // Passing false jumps without animation. If deviceIndex is already the current
                    // page, no onPageSelected follows, which is why this block sets the warning
                    // view itself.
                    mViewPager.setCurrentItem(deviceIndex,false);
                    if (currentAppliance.state != 1) {
                        mLlWarn.setVisibility(View.VISIBLE);
                    } else {
                        mLlWarn.setVisibility(View.GONE);
                    }
                    setScreenOrientation();
                }
            });
        }
    }

    private void setScreenOrientation() {
    }

    /**
     * Every caller passes currentAppliance, so the relateId read from it and from the parameter is
     * the same value. The outlet panel is hidden unless the related record exists and is a smart
     * outlet; otherwise the state and overload requests are sent in parallel.
     */
    private void setPlugin(SensorApplianceContent appliance) {
        int relateId = appliance.relateId;  //设备绑定的插座id
        if (relateId > 0) {
            SensorApplianceContent pluginAppliance = dbOperator.applianceQueryById(currentAppliance.relateId);
            if (pluginAppliance != null && pluginAppliance.type == SensorTypeDef.SENSOR_DEV_SMART_OUTLET) {
                getOutletState(pluginAppliance);
                getOutletOverload(pluginAppliance);
            } else {
                iv_outlet_switch.setVisibility(View.GONE);
                ll_outlet_overload.setVisibility(View.GONE);
            }
        } else {
            iv_outlet_switch.setVisibility(View.GONE);
            ll_outlet_overload.setVisibility(View.GONE);
        }
    }

    /**
     * Queries the outlet's switch state from the controller. The reply callback may run off the UI
     * thread, so view changes are posted with runOnUiThread. The getActivity check skips the
     * posting once the fragment is detached.
     */
    private void getOutletState(final SensorApplianceContent appliance) {

        CmdInterface.instance().getDeviceStatus(ctrId + "", appliance.sensorApplianceId, new ICallBackHandler() {
            @Override
            public boolean handleCallBack(short cmd, JSONObject jsonObject) {
                if (isSuccess(jsonObject)) {
                    try {
                        JSONObject deviceState = jsonObject.getJSONObject("deviceState"); //设备状态
                        if (deviceState != null) {
                            int keyType = deviceState.getInt("keyType");
                            // switchPlugin runs for every reported state, including one that
                            // matches the cached one.
                            {
                                // The new state is written to the shared appliance object before
                                // the UI check, so it is kept even if the user has moved on to
                                // another tab.
                                appliance.state = keyType;
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Drops a late reply when the tab now selected is
                                            // bound to a different outlet.
                                            if (currentAppliance.relateId == appliance.sensorApplianceId) {
                                                switchPlugin(appliance);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a failed query the panel is still shown, with both controls disabled,
                    // until a later state reply or broadcast enables them through switchPlugin.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_outlet_switch.setVisibility(View.VISIBLE);
                                iv_outlet_switch.setEnabled(false);
                                ll_outlet_overload.setVisibility(View.VISIBLE);
                                ll_outlet_overload.setEnabled(false);
                            }
                        });
                    }
                }
                return true;
            }
        });
    }

    /**
     * Fetches the outlet's overload limit. The value is treated as thousandths of an ampere: an
     * overload of 8000 is shown as "8.0A".
     */
    private void getOutletOverload(final SensorApplianceContent appliance) {

        CmdInterface.instance().getSmartPlugInfo(ctrId, appliance.sensorApplianceId, new ICallBackHandler() {
            @Override
            public boolean handleCallBack(short cmd, JSONObject jsonObject) {
                Logger.d("tony", jsonObject.toString());
                if (isSuccess(jsonObject)) {
                    try {
                        JSONObject smartPlug = jsonObject.getJSONObject("smartPlug");
                        if (smartPlug != null) {
                            final int overload = smartPlug.getInt("overload");
                            final int deviceID = smartPlug.getInt("deviceID");
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The deviceID from the reply, not the requested
                                        // appliance, is compared with the selected tab's relateId,
                                        // so replies for a previously selected outlet are ignored.
                                        if (currentAppliance.relateId == deviceID) {
                                            tv_outlet_overload.setText((overload * 1.0 / 1000) + "A");
                                        }
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        Logger.d("tony", jsonObject.toString());
                    }
                }
                return true;
            }
        });

    }

    /**
     * Makes the outlet panel visible and interactive for the given outlet. It must run on the UI
     * thread, and every path that reaches it does: the receiver, a posted runnable or the state
     * callback.
     */
    private void switchPlugin(SensorApplianceContent appliance) {
        iv_outlet_switch.setVisibility(View.VISIBLE);
        ll_outlet_overload.setVisibility(View.VISIBLE);
        // The tag is what both the broadcast receiver and switchPluginListener read to know which
        // outlet the button controls.
        iv_outlet_switch.setTag(appliance);
        iv_outlet_switch.setOnClickListener(switchPluginListener);
        // With the remote-sound preference on, which is the default when unset, the view's system
        // click sound is turned off.
        if(SPUtils.getPrefBoolean(SPConst.SETTING_REMOTE_SOUND_SWITCH, true)) {
            iv_outlet_switch.setSoundEffectsEnabled(false);
        }
        // the overload threshold can only be set on controller type 6
        if(SPUtils.getPrefInt(SPConst.BIND_CTRL_DEVICE_TYPE, 1) == 6) {
            ll_outlet_overload.setOnClickListener(setThresholdListener);
        }
        // Selected means on (501) and unselected means off (502). Any other state leaves the
        // selection as it was. Both controls are re-enabled for every state.
        iv_outlet_switch.setEnabled(true);
        ll_outlet_overload.setEnabled(true);
        switch (appliance.state) {
            case 501:
                iv_outlet_switch.setSelected(true);
                ll_outlet_overload.setSelected(true);
                break;
            case 502:
                iv_outlet_switch.setSelected(false);
                ll_outlet_overload.setSelected(false);
                break;
            default:
                iv_outlet_switch.setEnabled(true);
                ll_outlet_overload.setEnabled(true);
                break;
        }

    }

    /**
     * Requests the opposite of what the button shows: a selected button sends 502 and an
     * unselected one sends 501. The button's selection is not changed here. It changes only when
     * switchPlugin runs again, from a broadcast or a later state reply.
     */
    private View.OnClickListener switchPluginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RemoteUtil.onRemoteBtnClickFeedback();
            final SensorApplianceContent appliance = (SensorApplianceContent) view.getTag();
            // 502 = off, 501 = on
            appliance.state = view.isSelected() ? 502
                    : 501;
            CmdInterface.instance().switchAppliance(ctrId, appliance.roomId, appliance.sensorApplianceId, appliance.type,
                    appliance.state, new ICallBackHandler() {
                @Override
                public boolean handleCallBack(short cmd, JSONObject jsonObject) {
                    // optInt gives 0 when "nRet" is absent, so a reply without that key also
                    // counts as delivered; only other replies raise the send-failure toast.
                    if (isSuccess(jsonObject) || jsonObject.optInt("nRet") == 0) {
                        return true;
                    }
                    ToastUtils.getInstance().showToast(App.context, R.string.signal_send_fail);
                    return true;
                }
            });
        }
    };

    /**
     * Marks the chosen tab by disabling it after re-enabling every tab, then scrolls the strip so
     * the tab lies inside the tracked window.
     */
    private void disableView(View view) {

        for (TextView textView : textViews) {
            textView.setEnabled(true);
        }
        view.setEnabled(false);
        currentLeft = view.getLeft();
        currentRight = view.getRight();
        // Example: width 1080 and window [0, 1080]; a tab spanning 1000–1200 scrolls right by 120,
        // and the window becomes [120, 1200].
        if (currentRight - currentShowRight > 0) {
            int smooth = (currentRight - currentShowRight);
            mHorizontalScrollView.smoothScrollBy(smooth, 0);
            currentShowLeft += smooth;
            currentShowRight += smooth;
        }
        // Example: window [120, 1200] and a tab starting at 50 scrolls left by 70, and the window
        // becomes [50, 1130].
        if (currentLeft - currentShowLeft < 0) {
            int smooth = (currentShowLeft - currentLeft);
            mHorizontalScrollView.smoothScrollBy(-smooth, 0);
            currentShowLeft -= smooth;
            currentShowRight -= smooth;
        }
    }

    /**
     * Only attached when the bound controller type is 6; see switchPlugin. It opens the threshold
     * dialog, seeded with the current label converted back to thousandths of an ampere.
     */
    private View.OnClickListener setThresholdListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String textValue = "" + tv_outlet_overload.getText();
            if (getString(R.string.nodata).equals(textValue)) {
                textValue = "8A";
            }
            // "8.0A" becomes 8.0 and then 8000; the "no data" label is first replaced by "8A",
            // which also gives 8000.
            int oldValue = (int) (Float.parseFloat(textValue.replace("A", "")) * 1000);
            final PluginThresholdDialogFragment dialogFragment = PluginThresholdDialogFragment.newInstance(oldValue);
            dialogFragment.setOnClickCancelListner(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogFragment.dismiss();
                }
            });
            dialogFragment.setOnClickConfirmListner(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int ampere = dialogFragment.getCurrentAmpereValue();
                    dialogFragment.dismiss();
                    // The dialog value is cast to short, so only values up to 32767 are sent
                    // unchanged.
                    setOutletThreshold((short) ampere);
                }
            });
            dialogFragment.show(getFragmentManager(), "PluginThreshold");
        }
    };

    /**
     * Sends the new limit for the outlet bound to the selected appliance. The label is updated
     * only after the controller accepts it, so it keeps showing the last confirmed value.
     */
    private void setOutletThreshold(final short threshold) {
        CtrlSettingCmdInterface.instance().setOutletThreshold(currentAppliance.relateId, threshold, new MyCallbackHandler() {
            @Override
            public boolean handleCallBack(short cmd, JSONObject jsonObject) {
                super.handleCallBack(cmd, jsonObject);
                // Replies without an errorCode key are ignored; only replies that carry one decide
                // between updating the label and showing the failure dialog.
                if (!jsonObject.has("errorCode"))
                    return true;
                if(getActivity() == null)
                    return true;
                final boolean success = isSuccess(jsonObject);
                if (success) { // 成功
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_outlet_overload.setText((threshold * 1.0 / 1000) + "A");
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NormalDialog alertDialog = new NormalDialog(getActivity());
                            alertDialog.setAlertText(getString(R.string.overload_set_failure));
                            alertDialog.show();
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * Full screen hides the tab strip and locks pager swiping, so the appliance can only be
     * changed again after leaving full screen.
     */
    public void setFullScreen(boolean full) {
        mHorizontalScrollView.setVisibility(full?View.GONE:View.VISIBLE);
        mViewPager.setScrollable(!full);
    }

    /**
     * Only the pager adapter is refreshed; the tab strip built in init is not rebuilt, so tabs
     * still reflect the list as it was when the view was created.
     */
    public void reflashUI() {
        adapter.notifyDataSetChanged();
    }
}
