/*
 * Shows a dialog about a controller update, based on the status passed in the starting intent.
 * Status 1 offers to update now or later. Status 2 reports that the update succeeded. Any other
 * status shows no dialog. "Update now" resets the saved cancel time and asks CmdInterface to set
 * the message status to 2. If that fails, a failure dialog replaces the current one; if it
 * succeeds, the pending-update flag is cleared and the activity finishes. "Later" saves the
 * current time and calls MobileApp.delayUpdateCtrl.
 */
package com.android.turingcat.activity;

import Communication.communit.ICallBackHandler;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.Util.SPConst;
import LogicLayer.Util.SPUtils;
import LogicLayer.Util.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.turingcat.MobileApp;
import com.android.turingcat.R;
import com.android.turingcat.dialogfragment.CommonDialogFragment;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import org.json.JSONObject;

public class UpdateDialogActivity extends BaseActivity {

    public static final String ARG_VERSION = "version";
    public static final String ARG_MSG_CONTENT = "msgcontent";
    public static final String ARG_MSG_STATUS = "status";

    private CommonDialogFragment mDialog;

    private String version;
    private String msgcontent;
    private int status;

    /**
     * Builds the start intent with the three extras read back in init. FLAG_ACTIVITY_NEW_TASK lets
     * the activity be started from a context that is not an activity.
     */
    public static Intent obtainIntent(Context context, String version, String msgcontent, int status) {
        Intent intent = new Intent();
        intent.putExtra(ARG_VERSION, version);
        intent.putExtra(ARG_MSG_CONTENT, msgcontent);
        intent.putExtra(ARG_MSG_STATUS, status);
        intent.setClass(context, UpdateDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void init() {

        setContentView(R.layout.activity_update_dialog);

        Intent intent = getIntent();
        version = intent.getStringExtra(ARG_VERSION);
        msgcontent = intent.getStringExtra(ARG_MSG_CONTENT);
        // A missing status reads as 0, which matches no case below, so the activity opens without
        // a dialog.
        status = intent.getIntExtra(ARG_MSG_STATUS, 0);

        // The version string is appended to the title, for example the new-version prefix followed
        // by the version extra.
        switch (status) {
            case 1:
                showUpdateDialog(false,
                        getString(R.string.update_ctrl_find_new_version) + version,
                        msgcontent,
                        getString(R.string.update_now),
                        getString(R.string.update_later),
                        mUpdateClick,
                        mDelayUpdateListener);
                break;
            case 2:
                showUpdateDialog(false,
                        getString(R.string.update_ctrl_update_success) + version,
                        msgcontent,
                        getString(R.string.alert_btn_ok),
                        null,
                        mDismissClick, null);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the dialog whenever the activity leaves the foreground.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private void showUpdateDialog(boolean cancelable, String title, String content,
                                  String positiveStr, String negativeStr,
                                  View.OnClickListener positiveClick, View.OnClickListener negativeClick) {
        // Only one dialog is kept. A dialog that is showing is dismissed before the replacement,
        // for example when a failure dialog replaces the update prompt.
        if (mDialog != null && mDialog.isResumed()) {
            mDialog.dismiss();
        }
        mDialog = CommonDialogFragment.create(title, content);
        // An empty or null label leaves out that button. The success and failure dialogs pass null
        // for the negative button, so they show only OK.
        if (!TextUtils.isEmpty(positiveStr))
            mDialog.setPostive(positiveStr, positiveClick);
        if (!TextUtils.isEmpty(negativeStr))
            mDialog.setNegative(negativeStr, negativeClick);
        // Both callers pass false, so the dialog can only be closed with its buttons.
        mDialog.setCancelable(cancelable);

        mDialog.show(getFragmentManager(), "ctrl_update");
    }

    private View.OnClickListener mUpdateClick = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // Resets the saved cancel time to 0 when the user chooses to update now.
            SPUtils.setPrefLong(SPConst.CTRL_UPDATE_CANCLE_TIME, 0L);
            ToastUtils.getInstance().showToast(UpdateDialogActivity.this,
                    UpdateDialogActivity.this.getString(R.string.update_ctrl_is_updating));
            CmdInterface.instance().updateMsgStatusCtrl(2, new ICallBackHandler() {
                @Override
                public boolean handleCallBack(short cmd, JSONObject event) {
                    if (!isSuccess(event)) {
                        // The failure dialog is built and shown through the pool manager's
                        // UI-thread poster.
                        ThreadPoolManager.getInstance().postTaskOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                showUpdateDialog(false,
                                        App.context.getString(R.string.update_ctrl_update_fail_title),
                                        App.context.getString(R.string.update_ctrl_update_fail_content),
                                        App.context.getString(R.string.alert_btn_ok),
                                        null,
                                        mDismissClick, null);
                            }
                        });
                    } else {
                        // After a successful request, the pending-update flag is cleared so the
                        // message is treated as handled.
                        SPUtils.setPrefBoolean(SPConst.HAS_CTRL_UPDATE_MSG, false);
                        finish();
                    }
                    // Returning true reports the callback as handled whatever the result.
                    return true;
                }
            });
        }
    };

    private View.OnClickListener mDelayUpdateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Saves the time of the refusal and then delays the update through MobileApp.
            SPUtils.setPrefLong(SPConst.CTRL_UPDATE_CANCLE_TIME, System.currentTimeMillis());
            MobileApp.delayUpdateCtrl();
            finish();
        }
    };

    private View.OnClickListener mDismissClick = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            finish();
        }
    };

}
