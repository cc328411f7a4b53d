/*
 * Base for the app's support-library dialogs: it keeps the attaching activity as a Context for
 * subclasses and shows toasts through the shared ToastUtils instance using the application
 * context.
 */
package com.android.turingcat.dialogfragment;

import LogicLayer.Util.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.android.turingcatlogic.App;

public class BaseDialogFragment extends DialogFragment {

    protected Context mContext;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // state is intentionally not saved
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext stays null until onAttach runs, so subclasses cannot use it before attachment.
        mContext = activity;
    }

    public void showToast(int res){
        ToastUtils.getInstance().showToast(App.context, res);
    }

}
