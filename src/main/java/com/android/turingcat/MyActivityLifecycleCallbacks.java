/*
 * Counts started activities, leaving out LoginActivity and DevLoginMainActivity, and uses that
 * count to decide when to ask for the gesture password. onActivityStarted raises mFinalCount and
 * onActivityStopped lowers it. onActivityResumed calls pwdVerify whenever a resume sees the count
 * at exactly 1. pwdVerify reads two preferences and shows at most one GesturePwdVerifyDialog at a
 * time, held in mGestureDialog, which the dialog's listener callbacks clear. onActivityDestroyed
 * also drops that reference once the count is 0.
 */
package com.android.turingcat;

import LogicLayer.Util.SPConst;
import LogicLayer.Util.SPUtils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.turingcat.account.LoginActivity;
import com.android.turingcat.devlogin.DevLoginMainActivity;
import com.android.turingcat.dialogfragment.GesturePwdVerifyDialog;

public class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    //记录当前active的Activity的个数
    private int mFinalCount;
    /**
     * Non-null while a verify dialog exists; the null check in pwdVerify stops a later resume from
     * stacking a second dialog.
     */
    private GesturePwdVerifyDialog mGestureDialog;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // This exclusion list must match the one in onActivityStopped, or the count drifts on each
        // login screen visit.
        if (!(activity instanceof LoginActivity)
                && !(activity instanceof DevLoginMainActivity)) {
            mFinalCount++;
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Example: the first counted activity starts (0 becomes 1), and its resume sees 1 and
        // triggers verification; a resume while two counted activities are started does nothing.
        if (mFinalCount == 1) {
            pwdVerify(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mFinalCount == 0) {
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!(activity instanceof LoginActivity)
                && !(activity instanceof DevLoginMainActivity)) {
            mFinalCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mFinalCount == 0) {
            // Dropping the reference at count 0 lets the next pwdVerify build a new dialog for the
            // next resumed activity.
            if (null != mGestureDialog) {
                mGestureDialog = null;
            }
        }
    }

    /**
     * 手势密码验证
     */

    public void pwdVerify(final Activity activity) {
        boolean needVerify = SPUtils.getPrefBoolean(SPConst.NEED_PWD_VERIFY, false);
        String gesturePwd = SPUtils.getPrefString(SPConst.GESTURE_PWD, "");
        // Missing preferences fall back to false and "", so verification runs only with the flag
        // set, a stored non-empty pattern, and no dialog already held.
        if (needVerify && !TextUtils.isEmpty(gesturePwd) && mGestureDialog == null) {
            mGestureDialog = new GesturePwdVerifyDialog(activity);
            mGestureDialog.setOnVerifyResultListener(new GesturePwdVerifyDialog.OnVerifyResultListener() {
                @Override
                public void onMatched() {
                    mGestureDialog.dismiss();
                    // Clearing the field lets a later qualifying resume show the dialog again.
                    mGestureDialog = null;
                }

                @Override
                public void onForgetGesturePwd() {
                    mGestureDialog.dismiss();
                    mGestureDialog = null;
                    // Forgetting the pattern ends the session and sends the user to the login
                    // screen.
                    MobileApp.instance.logout(true, null);
                    MobileApp.instance.gotoLogin();
                }

                @Override
                public void onExceedBoundary() {
                    // Same logout path as onForgetGesturePwd, but here the dialog is dismissed
                    // after the navigation calls.
                    MobileApp.instance.logout(true, null);
                    MobileApp.instance.gotoLogin();
                    mGestureDialog.dismiss();
                    mGestureDialog = null;
                }
            });
            mGestureDialog.show();
        }
    }


}
