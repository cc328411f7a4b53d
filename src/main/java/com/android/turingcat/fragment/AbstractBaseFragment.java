/*
 * Base fragment that every fragment below extends. It keeps the attaching activity as mContext,
 * builds a waiting dialog from it, and offers helpers for toasts and for showing and cancelling
 * that dialog. onAttach must run before the dialog helpers, because both the context and the
 * dialog stay null until then.
 */
package com.android.turingcat.fragment;

import LogicLayer.Util.ToastUtils;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.dialogfragment.WaitingDialog;
import com.android.turingcatlogic.App;

public abstract  class AbstractBaseFragment extends Fragment {
    protected WaitingDialog mWaitingDialog;

    protected Activity mContext;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;

        // A new dialog is built on each attach and bound to the activity, not to the application
        // context.
        mWaitingDialog = new WaitingDialog(mContext);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returns the support Fragment default, which is null, so subclasses that show a layout
        // override this method.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 不保存页面状态
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * 显示toast
     *
     * @param messageResId 消息资源ID
     */
    public void showToast(int messageResId) {
        ToastUtils.getInstance().showToast(App.context, messageResId);
    }

    /**
     * 显示等待对话框
     *
     * @param msg 等待信息
     */
    public void showWaittingDialog(String msg) {
        // Does nothing before onAttach or while the dialog is already showing, so repeated calls
        // don't stack. A null or empty msg keeps whatever text the dialog already has.
        if (mWaitingDialog != null && !mWaitingDialog.isShowing()) {
            if (!TextUtils.isEmpty(msg)) {
                mWaitingDialog.setWaitString(msg);
            }
            mWaitingDialog.show();
        }
    }

    /**
     * 显示等待对话框
     */
    public void showWaittingDialog() {
        showWaittingDialog(null);
    }

    /**
     * 关闭等待对话框
     */
    public void dismissWaittingDialog() {
        // The null check only matters before onAttach, when no dialog exists yet.
        if (mWaitingDialog != null) {
            mWaitingDialog.cancel();
        }
    }
}
