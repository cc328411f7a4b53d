/*
 * A full-width sheet anchored to the bottom of the screen, with up to two caller-labelled buttons
 * and a cancel control; tapping outside it or pressing cancel dismisses it. Callers create it with
 * instance() and then call setFirstBtn and setSecondBtn before showing it, because initView reads
 * those fields only once, when the view is inflated. onCreateDialog builds an untitled window with
 * a transparent background, sets wrap-content height and the slide animation, and onStart then
 * stretches the window to the display width in pixels.
 */
package com.android.turingcat.dialogfragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.android.turingcat.R;

/**
 * 底下有两个按钮的Dialog, 点击背景会消失
 */
public class BottomVerticalButtonsDialogFragment extends BaseDialogFragment {

    /**
     * A null label makes initView skip that button entirely, so it keeps whatever text the layout
     * gives it and gets no listener.
     */
    private String firstBtnStr;
    private String secondBtnStr;
    private View.OnClickListener clickFirst;
    private View.OnClickListener clickSecond;

    /**
     * No arguments bundle is set, so labels and listeners exist only in the fields and are not
     * restored if the system recreates the fragment.
     */
    public static BottomVerticalButtonsDialogFragment instance() {
        BottomVerticalButtonsDialogFragment df = new BottomVerticalButtonsDialogFragment();
        return df;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Theme 0 makes Dialog fall back to the context's default dialog theme.
        Dialog dialog = new Dialog(getActivity(), 0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams attr = window.getAttributes();

        // MATCH_PARENT width with BOTTOM gravity pins the sheet to the lower edge, and the height
        // wraps the inflated buttons.
        if (attr != null) {
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attr.gravity = Gravity.BOTTOM;
            attr.windowAnimations = R.style.dialogAnim;
        }
        window.setAttributes(attr);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent drops the root view's layout params, so the window
        // attributes alone decide the size.
        View view = inflater.inflate(R.layout.dialogfragment_bottom_vertical_buttons, null);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width comes from the real display metrics, while the height reuses the window's
        // current value, which is the WRAP_CONTENT set in onCreateDialog.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setWindowAnimations(R.style.dialogAnim);
    }

    private void initView(View view) {
        if (firstBtnStr != null) {
            Button firstBtn = (Button) view.findViewById(R.id.btn_first);
            firstBtn.setText(firstBtnStr);
            firstBtn.setOnClickListener(clickFirst);
        }

        if (secondBtnStr != null) {
            Button secondBtn = (Button) view.findViewById(R.id.btn_second);
            secondBtn.setText(secondBtnStr);
            secondBtn.setOnClickListener(clickSecond);
        }

        // Cancel always dismisses, whether or not either custom button was configured.
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    // 要求在 new 这个对象后、显示之前调用
    public void setFirstBtn(String str, View.OnClickListener click) {
        firstBtnStr = str;
        clickFirst = click;
    }


    public void setSecondBtn(String str, View.OnClickListener click) {
        secondBtnStr = str;
        clickSecond = click;
    }
}
