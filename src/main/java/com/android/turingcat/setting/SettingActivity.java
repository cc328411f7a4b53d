/*
 * Hosts the settings screens in one container and drives account data backup and restore against
 * the controller. Sub-screens are pushed by index through onFragmentCallback, and each push pairs
 * a fragment with a BaseSettingState that sets the toolbar title, icon and back button; back
 * presses pop the fragment and hand control to the current state. The sync flow runs a password
 * check, then a two-item bottom list, then backupReq or restoreReq through
 * CtrlSettingCmdInterface. A successful restore starts a status poll that restoreStatusReq and the
 * countdown timer repeat until a status arrives or connections keep failing. A broadcast receiver,
 * registered between onResume and onPause, reports backup results and lets the user pick a
 * controller id when the result carries ERR_SYNC_DATA_SELECT.
 */
package com.android.turingcat.setting;

import Communication.communit.ICallBackHandler;
import Communication.ConstDef.ErrorDef;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.SystemSetting.UserStatusInfo;
import LogicLayer.Util.AdvancedCountdownTimer;
import LogicLayer.Util.SPUtils;
import LogicLayer.Util.ToastUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.turingcat.R;
import com.android.turingcat.account.LoginActivity;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.activity.DeviceRecoveryActivity;
import com.android.turingcat.bean.DeviceRecoveryBean;
import com.android.turingcat.dialogfragment.CommonBottomListFragment;
import com.android.turingcat.dialogfragment.CommonDialogFragment;
import com.android.turingcat.dialogfragment.InputPwdDialogFragment;
import com.android.turingcat.setting.fragment.SettingAboutFragment;
import com.android.turingcat.setting.fragment.SettingAccountSecurityFragment;
import com.android.turingcat.setting.fragment.SettingContactFragment;
import com.android.turingcat.setting.fragment.SettingMainFragment;
import com.android.turingcat.setting.fragment.SettingReportRepairFragment;
import com.android.turingcat.setting.fragment.SettingSoundAndVibratorFragment;
import com.android.turingcat.setting.fragment.SettingWebFragment;
import com.android.turingcat.state.BaseSettingState;
import com.android.turingcat.state.SettingAboutState;
import com.android.turingcat.state.SettingAccountSecurityState;
import com.android.turingcat.state.SettingContactState;
import com.android.turingcat.state.SettingIntroduceState;
import com.android.turingcat.state.SettingMainState;
import com.android.turingcat.state.SettingMessageState;
import com.android.turingcat.state.SettingReportRepairState;
import com.android.turingcat.state.SettingSoundAndVibratorState;
import com.android.turingcat.state.SettingTermsState;
import com.android.turingcat.sync.GetAllSyncRecordResponse;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements FragmentCallback, CommonBottomListFragment.Callback {
    /**
     * Indexes passed to onFragmentCallback by the child fragments; only the about, contact,
     * introduce, terms, sound, account security, account sync and report repair values are acted
     * on here, and the rest fall through to the default branch and do nothing.
     */
    public static final int CALLBACK_MESSAGE = 0;
    public static final int CALLBACK_MESSAGE_DND = 1;
    public static final int CALLBACK_MESSAGE_TYPE1 = 2;
    public static final int CALLBACK_MESSAGE_TYPE2 = 3;
    public static final int CALLBACK_MESSAGE_TYPE3 = 4;
    public static final int CALLBACK_CLIENT = 5;
    public static final int CALLBACK_ABOUT = 6;
    public static final int CALLBACK_EXIT = 7;
    public static final int CALLBACK_CONTACT = 8;
    public static final int CALLBACK_INTRODUCE = 9;
    public static final int CALLBACK_TERMS = 10;
    public static final int CALLBACK_SOUND_AND_VIBRATOR = 11;
    public static final int CALLBACK_ACCOUNT_SECURITY = 12;
    public static final int CALLBACK_RESET_GESTURE_PWD = 13;
    public static final int CALLBACK_RESET_GESTURE_PWD_SUCCESS = 14;
    public static final int CALLBACK_REPORT_REPAIR = 15;
    public static final int CALLBACK_ACCOUNT_SYNC = 16;

    /**
     * Positions in the sync bottom list; they must stay in the same order as the two entries added
     * in accountSync, since the click handler switches on position alone.
     */
    public static final int DATA_SYNC_BACKUP = 0;
    public static final int DATA_SYNC_RESTORE = 1;

    private ImageView imvIcon;
    private ImageView imvBack;
    private TextView txvTitle;
    /**
     * The state whose title, icon and back visibility are on screen now; onBackPressed calls
     * back() on it after popping a fragment, so it must be set before the first back press.
     */
    public BaseSettingState currentState;

    /**
     * One state object per screen, each built with this activity so it can call setState on it
     * again.
     */
    public BaseSettingState mainState = new SettingMainState(this);
    public BaseSettingState messageState = new SettingMessageState(this);

    public BaseSettingState aboutState = new SettingAboutState(this);
    public BaseSettingState contactState = new SettingContactState(this);
    public BaseSettingState introduceState = new SettingIntroduceState(this);
    public BaseSettingState termsState = new SettingTermsState(this);
    public BaseSettingState soundAndVibratorState = new SettingSoundAndVibratorState(this);
    public BaseSettingState accountSecurityState = new SettingAccountSecurityState(this);
    public BaseSettingState reportRepairState = new SettingReportRepairState(this);

    private IntentFilter filter;
    /**
     * Controller id read from the user status at start and overwritten by the id the user picks in
     * the receiver's controller list.
     */
    private int mCtrlId;
    private AdvancedCountdownTimer mAdvancedCountdownTimer; //设备恢复计时器
    /**
     * Count of consecutive connection failures while polling restore status; reset to 0 when a
     * restore starts and when the poll gives up.
     */
    private int mNumber;

    @Override
    protected void init() {
        setContentView(R.layout.activity_setting);
        imvIcon = (ImageView) findViewById(R.id.imv_main_top_icon);
        imvIcon.setVisibility(View.GONE);
        imvBack = (ImageView) findViewById(R.id.imv_main_top_list);
        imvBack.setImageResource(R.drawable.ic_back_nor);
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.onBackPressed();
            }
        });
        txvTitle = (TextView) findViewById(R.id.txv_main_top_title);
        txvTitle.setText(R.string.menu_settings);
        // The main screen replaces the container rather than being added, so it is not on the back
        // stack and a back press from it reaches super.onBackPressed.
        Fragment fragment = SettingMainFragment.instance();
        replaceFragment(fragment);
        setState(mainState);

        // Controller id is only taken when user status is present; otherwise mCtrlId stays 0.
        if (SystemSetting.getInstance().getUserStatusInfo() != null) {
            UserStatusInfo userStatusInfo = SystemSetting.getInstance().getUserStatusInfo();
            if (userStatusInfo != null) {
                mCtrlId = userStatusInfo.ctrlStatus.ctrlID;
            }
        }

        // Each time this timer finishes it sends one more restore status query, so
        // restoreStatusReq and onFinish together form the poll loop; restoreStatusReq starts it
        // again after a failed reply and cancels it after a successful one.
        mAdvancedCountdownTimer = new AdvancedCountdownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished, int percent) {
            }

            @Override
            public void onFinish() {
                restoreStatusReq();
            }
        };
    }

    private void registerBroadcast() {
        // The filter is built once and reused, because onResume registers the receiver again on
        // every return to the screen.
        if (filter == null) {
            filter = new IntentFilter();
            filter.addAction("com.android.turingcat.data.recovery.backup.result");
        }
        registerReceiver(receiver, filter);
    }


    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
       // Child screens are added to the back stack, so a nonzero count means a sub-screen is open;
       // popping it and then calling back() on the current state keeps the toolbar in step with
       // the visible fragment.
       if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            currentState.back();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Must run after init has found the three toolbar views, or the visibility calls hit null
     * fields.
     */
    public void setState(BaseSettingState state) {
        currentState = state;
        imvIcon.setVisibility(state.isIconShow() ? View.VISIBLE : View.GONE);
        imvBack.setVisibility(state.isBackShow() ? View.VISIBLE : View.GONE);
        txvTitle.setText(state.getTitle());
    }

    @Override
    public void onFragmentCallback(int index, Object data) {
        Fragment fragment;
        // Every handled case adds its fragment to the settings container and then swaps the
        // toolbar state, so back can later pop that fragment.
        switch (index) {
            case CALLBACK_ABOUT:
                fragment = new SettingAboutFragment();
                addFragment(fragment);
                setState(aboutState);
                break;

            case CALLBACK_CONTACT:
                fragment = SettingContactFragment.instance();
                addFragment(fragment);
                setState(contactState);
                break;

            case CALLBACK_INTRODUCE:
                fragment = SettingWebFragment.instance("http://www.turingcat.com");
                addFragment(fragment);
                setState(introduceState);
                break;

            case CALLBACK_TERMS:
                fragment = SettingWebFragment.instance("http://www.turingcat.com/tac.html");
                addFragment(fragment);
                setState(termsState);
                break;

            case CALLBACK_SOUND_AND_VIBRATOR:
                fragment = SettingSoundAndVibratorFragment.instance();
                addFragment(fragment);
                setState(soundAndVibratorState);
                break;

            case CALLBACK_ACCOUNT_SECURITY: {
                fragment = SettingAccountSecurityFragment.instance();
                addFragment(R.id.setting_container, fragment);
                setState(accountSecurityState);
            }
            break;

            // Account sync opens dialogs only; it adds no fragment and leaves the state unchanged.
            case CALLBACK_ACCOUNT_SYNC:
                accountSync();
                break;

            case CALLBACK_REPORT_REPAIR: {
                fragment = SettingReportRepairFragment.instance();
                addFragment(fragment);
                setState(reportRepairState);
            }
            break;

            default:
                break;
        }

    }

    /**
     * Asks for the account password before offering backup or restore; a wrong password shows a
     * failure dialog whose retry button calls this method again, so the flow can loop until the
     * user cancels.
     */
    private void accountSync() {
        final Resources resources = getResources();
        String title = resources.getString(R.string.please_input_pwd);
        String hint = resources.getString(R.string.login_password_hint);
        final InputPwdDialogFragment inputPwdDialogFragment = InputPwdDialogFragment.instance(title, hint, 8);

        inputPwdDialogFragment.setNegative(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputPwdDialogFragment.dismiss();
            }
        });

        inputPwdDialogFragment.setPostive(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputPwd = inputPwdDialogFragment.getInputText();
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this);
                pref.getString("username", "");
                String password = pref.getString("password", "");
                // Empty input keeps the dialog open and only shows a warning.
                if (TextUtils.isEmpty(inputPwd)) {
                    inputPwdDialogFragment.setWaringStr(resources.getString(R.string.tip_input_empty));

                } else if (!password.equals(StringUtil.encodeMD5(inputPwd))) {
                    inputPwdDialogFragment.dismiss();
                    final CommonDialogFragment commonDialogFragment = CommonDialogFragment.create(getString(R.string.verify_password_failed), getString(R.string.verify_password_failed_hint));
                    commonDialogFragment.setNegative(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialogFragment.dismiss();
                        }
                    });
                    commonDialogFragment.setPostive(getString(R.string.try_again), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialogFragment.dismiss();
                            accountSync();
                        }
                    });
                    commonDialogFragment.show(SettingActivity.this.getFragmentManager(), "");
                } else {
                    inputPwdDialogFragment.dismiss();
                    ArrayList<String> list = new ArrayList<>();
                    list.add(resources.getString(R.string.data_sync_backup));
                    list.add(resources.getString(R.string.data_sync_restore));
                    CommonBottomListFragment commonBottomListFragment = CommonBottomListFragment.intance(list, resources.getString(R.string.setting_account_sync));
                    commonBottomListFragment.show(getSupportFragmentManager(), "CommonBottomListFragment");
                }
            }
        });

        // Forgot password opens the login screen with an extra telling it which fragment state to
        // enter; the password dialog is left as it is.
        inputPwdDialogFragment.setForgetPwd(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                intent.putExtra("enter_fragment_byg_state", 2);
                startActivity(intent);
            }
        });
        // Show input pwd dialog
        inputPwdDialogFragment.show(getSupportFragmentManager(), "");
    }

    /**
     * Both helpers pin the settings container so callers only pass the fragment.
     */
    private void addFragment(Fragment fragment) {
        super.addFragment(R.id.setting_container, fragment);
    }

    private void replaceFragment(Fragment fragment) {
        super.replaceFragment(R.id.setting_container, fragment);
    }


    /**
     * Part of CommonBottomListFragment.Callback; cancel just closes the list with no request sent.
     */
    @Override
    public void onCancelFromBottomListFragment(CommonBottomListFragment dialog) {
        dialog.dismiss();
    }

    /**
     * Receives the pick from the sync list built in accountSync; position 0 backs up at once,
     * position 1 first asks for confirmation before restoring.
     */
    @Override
    public void onItemClickFromBottomListFragment(final CommonBottomListFragment dialog, View v, int position, String name) {
        switch (position) {
            case DATA_SYNC_BACKUP:
                 showWaittingDialog(getString(R.string.setting_account_sync_uploading_data));
                CtrlSettingCmdInterface.instance().backupReq(30000, new ICallBackHandler() {
                    @Override
                    public boolean handleCallBack(short cmd, JSONObject args) {
                        try {
                            // The reply handler waits one second before closing the waiting
                            // dialog, so the dialog stays up at least that long after the reply.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        dismissWaittingDialog();
                        // Error order matters: a restore already in progress and a failed
                        // connection get their own messages, any other failure gets the generic
                        // backup failure text, and a successful reply shows nothing here.
                        if (getErrorCode(args) == ErrorDef.ERR_SYNC_DATA_RESTORER) {
                            ToastUtils.getInstance().showToast(getApplicationContext(), getString(R.string.ctrl_data_restore_cannot_do_other_operations));
                        } else if (getErrorCode(args) == ErrorDef.ERR_NETWORKIO_CONNECT_FAILED){
                            ToastUtils.getInstance().showToast(getApplicationContext(), getString(R.string.connect_ctrl_fail_hint));
                        } else if (!isSuccess(args)) {
                            ToastUtils.getInstance().showToast(getApplicationContext(), getString(R.string.ctrl_data_backup_fail));
                        }
                        return true;
                    }
                });
                dialog.dismiss();
                break;

            case DATA_SYNC_RESTORE:
                dialog.dismiss();
                final CommonDialogFragment commonDialogFragment = CommonDialogFragment.create("", getString(R.string.ctrl_data_restore_hint));
                commonDialogFragment.setNegative(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialogFragment.dismiss();
                    }
                });

                commonDialogFragment.setPostive(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialogFragment.dismiss();
                        showWaittingDialog(getString(R.string.setting_connect));
                        // Restore starts with controller id 0; a specific id is only sent later,
                        // when the receiver's controller list is used.
                        restoreReq(0);
                    }
                });
                commonDialogFragment.show(getFragmentManager(), "");
                break;
            default:
                break;
        }
    }

    /**
     * Sends the restore request; on success it marks the restore in preferences, resets the
     * failure count and starts the status poll straight away, without waiting for the timer.
     */
    private void restoreReq(int ctrlId) {
        CtrlSettingCmdInterface.instance().restoreReq(ctrlId, 30000, new ICallBackHandler() {
            @Override
            public boolean handleCallBack(short cmd, JSONObject args) {
                if (isSuccess(args)) {
                    SPUtils.setPrefBoolean("key_restore_data", true);
                    mNumber = 0;
                    restoreStatusReq();
                } else if(getErrorCode(args) == ErrorDef.ERR_SYNC_DATA_RESTORER){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.getInstance().showToast(getApplicationContext(), getString(R.string.ctrl_data_restore_cannot_do_other_operations));
                            dismissWaittingDialog();
                        }
                    });
                    // The cancel request is sent outside runOnUiThread, so it goes out right away,
                    // while the toast and dialog close are posted to the UI thread.
                    CtrlSettingCmdInterface.instance().restoreCancelReq(new ICallBackHandler());
                } else if (getErrorCode(args) == ErrorDef.ERR_NETWORKIO_CONNECT_FAILED){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.getInstance().showToast(getApplicationContext(), getString(R.string.connect_ctrl_fail_hint));
                            dismissWaittingDialog();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.getInstance().showToast(getApplicationContext(), getString(R.string.ctrl_data_restore_fail));
                            dismissWaittingDialog();
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * One round of the restore status poll; a success ends the loop, and a failure either restarts
     * the timer for another round or, after repeated connection failures, stops and tells the
     * user.
     */
    private void restoreStatusReq() {
        CtrlSettingCmdInterface.instance().restoreStatusReq(30000, new ICallBackHandler() {
            @Override
            public boolean handleCallBack(short cmd, JSONObject args) {
                final ArrayList<DeviceRecoveryBean> deviceRecovery = new ArrayList<>();
                // The device list is read from states.devices and parsed with fastjson into
                // DeviceRecoveryBean items; an empty list means nothing is left to recover and
                // only a success toast is shown, otherwise the list is passed to
                // DeviceRecoveryActivity.
                if (isSuccess(args)) {
                    try {
                        final JSONArray devices = args.getJSONObject("states").getJSONArray("devices");
                        deviceRecovery.addAll(JSON.parseArray(devices.toString(), DeviceRecoveryBean.class));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaittingDialog();
                                if (devices.length() == 0) {
                                    ToastUtils.getInstance().showToast(App.context, getString(R.string.ctrl_data_restore_success));
                                } else {
                                    Intent intent = new Intent(SettingActivity.this, DeviceRecoveryActivity.class);
                                    intent.putParcelableArrayListExtra("recovery_data", deviceRecovery);
                                    startActivity(intent);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (mAdvancedCountdownTimer != null) {
                            mAdvancedCountdownTimer.cancel();
                        }
                    }
                } else {
                    // Connection failures are counted before giving up: after a restore start
                    // mNumber is 0, the first failure makes it 1 and restarts the timer, the
                    // second makes it 2 and restarts it, and the third finds mNumber at 2, resets
                    // it, shows the connect failure toast and closes the waiting dialog.
                    if (getErrorCode(args) == ErrorDef.ERR_NETWORKIO_CONNECT_FAILED && mNumber >= 2) {
                        mNumber = 0;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.getInstance().showToast(getApplicationContext(), getString(R.string.connect_ctrl_fail_hint));
                                dismissWaittingDialog();
                            }
                        });
                    } else {
                        // Failures with any other error code restart the timer without counting,
                        // so only connection failures can end the poll from this branch.
                        if (getErrorCode(args) == ErrorDef.ERR_NETWORKIO_CONNECT_FAILED) {
                            mNumber++;
                        }
                        if (mAdvancedCountdownTimer != null) {
                            mAdvancedCountdownTimer.start();
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Cancelling and nulling the timer makes the null checks in later reply handlers skip it, so
     * no further status rounds start after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdvancedCountdownTimer != null) {
            mAdvancedCountdownTimer.cancel();
            mAdvancedCountdownTimer = null;
        }
        dismissWaittingDialog();
    }


    /**
     * Registered on resume and unregistered on pause, so the receiver only gets results while this
     * screen is in front and each register has a matching unregister.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerBroadcast();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    /**
     * Reacts to the backup and restore result broadcast; a resultReq of 0 or a missing extra is
     * ignored, value 1 with ERR_SYNC_DATA_SELECT leads to the controller choice, and value 2
     * reports backup success or failure from its errorCode.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.android.turingcat.data.recovery.backup.result".equalsIgnoreCase(action)) {
                int resultReq = intent.getIntExtra("resultReq", 0);
                if (resultReq == 0) {
                    return;
                }
                switch (resultReq) {
                    case 1:
                        int errorCode = intent.getIntExtra("errorCode", 0);
                        // This error stops the status poll and closes the waiting dialog before
                        // showing the choice, so the timer cannot fire while the user is choosing.
                        if (errorCode == ErrorDef.ERR_SYNC_DATA_SELECT) {
                            if (mAdvancedCountdownTimer != null) {
                                mAdvancedCountdownTimer.cancel();
                            }
                            dismissWaittingDialog();
                            String selects = intent.getStringExtra("selects");
                            // The selects extra is parsed with Gson into house sync records, and
                            // each record's ctrl_id becomes a list entry as text.
                            List<GetAllSyncRecordResponse.HouseSyncData> houses = new Gson().fromJson(selects, new TypeToken<List<GetAllSyncRecordResponse.HouseSyncData>>() {
                            }.getType());
                            // A null or empty list returns here with the poll already cancelled
                            // and the waiting dialog already closed, so nothing further is shown.
                            if(houses == null || houses.size() <= 0) return;
                            final ArrayList<String> ctrlIds = new ArrayList<>();
                            for (GetAllSyncRecordResponse.HouseSyncData house : houses) {
                                ctrlIds.add(house.ctrl_id + "");
                            }

                            final CommonBottomListFragment commonBottomListFragment = CommonBottomListFragment.intance(ctrlIds, getString(R.string.choose_restore_ctrl_id));
                            commonBottomListFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                    // The chosen entry is turned back into an int, kept in mCtrlId
                                    // and sent as a new restore request, whose success starts the
                                    // status poll again.
                                    mCtrlId = Integer.valueOf(ctrlIds.get(position));
                                    restoreReq(mCtrlId);
                                    showWaittingDialog(getString(R.string.setting_connect));
                                    commonBottomListFragment.dismiss();
                                }
                            });
                            commonBottomListFragment.show(getSupportFragmentManager(), "");

                        }
                        break;
                    // For value 2 an errorCode of 0, including a missing extra, counts as a
                    // successful backup; any other code shows the failure text.
                    case 2:
                        int errorCode1 = intent.getIntExtra("errorCode", 0);
                        if (errorCode1 == 0) {
                            ToastUtils.getInstance().showToast(getApplicationContext(), getString(R.string.ctrl_data_backup_success));
                        } else {
                            ToastUtils.getInstance().showToast(getApplicationContext(), getString(R.string.ctrl_data_backup_fail));
                        }
                        break;

                }

            }

        }
    };
}
