/*
 * Serves as the base for dialogs that slide up from the bottom. onAttach stores a LayoutInflater
 * from the activity, and onCreateDialog builds the window through createBottomDialog. onCreateView
 * returns the subclass's getContentView; it runs after onAttach, so mInflater is ready by then.
 */
package com.android.turingcat.dialogfragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.turingcat.R;

/**
 * 从底部弹出的对话框基类,子类用 mInflater 构建 getContentView()
 */
public abstract class BaseBottomDialog extends DialogFragment {

    /**
     * Set in onAttach and null before that, so getContentView must not be called earlier.
     */
    protected LayoutInflater mInflater;

    protected abstract View getContentView();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mInflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createBottomDialog(getActivity());
    }

    /**
     * 无标题、背景透明、铺满宽度贴在底部的对话框，点外面取消
     */
    static Dialog createBottomDialog(Activity activity) {
        // Theme 0 selects the activity's default dialog theme.
        Dialog dialog = new Dialog(activity, 0);
        // Must be requested before any content is set, which here happens later when the fragment
        // attaches its view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // A transparent window background leaves only the content view's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.gravity = Gravity.BOTTOM;
        // windowAnimations takes a style resource that holds the enter and exit animations.
        attr.windowAnimations = R.style.dialogAnim;
        window.setAttributes(attr);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return getContentView();
    }
}
