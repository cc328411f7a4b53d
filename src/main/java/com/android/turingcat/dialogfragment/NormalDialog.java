/*
 * A plain Dialog with one message and one button. The text and button listener are stored by
 * setters and applied when the dialog is created, and again in show(). Without a listener the
 * button just dismisses the dialog, and touches outside the window do not close it.
 */
package com.android.turingcat.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.turingcat.R;

/**
 * 提示框：
 * 只有取消按钮的dialog
 */
public class NormalDialog extends Dialog {
    private View.OnClickListener cancelListener;
    private String strAlert;
    private String strBtn;
    private TextView btn;
    private TextView textAlert;
    private Context context;

    public NormalDialog(Context context) {
        super(context);
        this.context = context;
    }

    public NormalDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected NormalDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public void setAlertText(String strAlert) {
        this.strAlert = strAlert;
    }

    public void setButtonText(String strBtn){
        this.strBtn = strBtn;
    }

    public void setCancelListener(View.OnClickListener listener){
        cancelListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the window is transparent and only the layout is
        // drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);
        setCanceledOnTouchOutside(false);
        btn = (TextView) this.findViewById(R.id.btn_alert);
        textAlert = (TextView) this.findViewById(R.id.text);
        if (strAlert != null) {
            textAlert.setText(strAlert);
        }
        if (strBtn != null) {
            btn.setText(strBtn);
        }
        // A caller's listener replaces the default dismiss, so that listener must dismiss the
        // dialog itself if it should close.
        if (cancelListener != null) {
            btn.setOnClickListener(cancelListener);
        } else {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void show() {
        // On the first call, super.show() runs onCreate, so btn and textAlert exist before they
        // are used here. On later calls this reapplies a listener or alert text that was set since
        // the previous show.
        super.show();
        if (cancelListener != null) {
            btn.setOnClickListener(cancelListener);
        }
        if (strAlert != null) {
            textAlert.setText(strAlert);
        }
    }
}
