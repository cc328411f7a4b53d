/*
 * Single-button hint dialog drawn as a system alert window on a transparent background. onCreate
 * inflates the layout and binds the message text and the confirm button. Callers then set the
 * texts with setDialogTitleAndTip and receive confirm clicks through a BtnListener.
 */
package com.android.turingcat.devlogin.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.turingcat.R;

public class HintDialog extends Dialog implements View.OnClickListener {
    private BtnListener mBtnListener;
    private TextView mMessageTV;
    private Button mConfirmBtn;
    private Context context;

    public HintDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected HintDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public HintDialog(Context context) {
        super(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window type must be set before the dialog is shown. As a system alert it can appear
        // over other apps, which needs the overlay permission.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint);
        init();
    }

    /**
     * Call only after onCreate, since both views are bound in init. Null or empty arguments leave
     * the layout's own text. The title goes into the message view and the tip goes into the
     * button.
     */
    public void setDialogTitleAndTip(String title, String tip) {
        if (!TextUtils.isEmpty(title))
            mMessageTV.setText(title);
        if (!TextUtils.isEmpty(tip))
            mConfirmBtn.setText(tip);
    }

    private void init() {
        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);

        mMessageTV = (TextView) findViewById(R.id.message);
        mConfirmBtn = (Button) findViewById(R.id.confirm);
        mConfirmBtn.setOnClickListener(this);
    }


    public interface BtnListener {
        void onConfirm();
    }

    public void setBtnListener(BtnListener btnListener) {
        mBtnListener = btnListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                if (mBtnListener != null) {
                    mBtnListener.onConfirm();
                }
                break;
        }
    }

}
