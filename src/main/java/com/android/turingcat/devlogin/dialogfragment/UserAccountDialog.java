/*
 * Confirm/cancel dialog showing a user picture and name on a transparent window background.
 * onCreate inflates the layout and binds the image, title, message and both buttons in init. The
 * text and image setters write straight to those views, so they work only after onCreate has run.
 * Button clicks go to a BtnListener's onConfirm or onCancel when one is set.
 */
package com.android.turingcat.devlogin.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;

public class UserAccountDialog extends Dialog implements View.OnClickListener {
    private BtnListener mBtnListener;
    private TextView mTitleTV, mMessageTV;
    private TextView mConfirmTV, mCancelTV;
    private String mMessageText, mTitleText, mConfirmText, mCancelText;
    private ImageView mUserImgIV;
    private Context context;

    public UserAccountDialog(Context context) {
        super(context);
    }

    public UserAccountDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UserAccountDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onCreate(savedInstanceState);
        // The content view must be set before init, since init looks up its views in this layout.
        setContentView(R.layout.dialog_useraccount);
        init();
    }

    private void init() {
        setCanceledOnTouchOutside(false);
        mUserImgIV = (ImageView) findViewById(R.id.userimgiv);
        mTitleTV = (TextView) findViewById(R.id.title);
        mMessageTV = (TextView) findViewById(R.id.message);
        mConfirmTV = (TextView) findViewById(R.id.confirm);
        mCancelTV = (TextView) findViewById(R.id.cancel);
        mConfirmTV.setOnClickListener(this);
        mCancelTV.setOnClickListener(this);
    }

    /**
     * Each overload of the button-text setters writes through at once; no text is kept for later.
     */
    public void setConfirmBtnText(String confirmtext) {
        mConfirmTV.setText(confirmtext);
    }

    public void setConfirmBtnText(@StringRes int id) {
        mConfirmTV.setText(id);
    }

    public void setCancelBtnText(String canceltext) {
        mCancelTV.setText(canceltext);
    }

    public void setCancelBtnText(@StringRes int id) {
        mCancelTV.setText(id);
    }

    /**
     * The id is a drawable resource for the picture, and the name fills the title view, not the
     * message view.
     */
    public void setImgAndName(int id, String name) {
        mUserImgIV.setImageResource(id);
        mTitleTV.setText(name);
    }

    public interface BtnListener {
        void onConfirm();

        void onCancel();
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id. Each callback is skipped while no listener is set.
        switch (v.getId()) {
            case R.id.confirm:
                if (mBtnListener != null) {
                    mBtnListener.onConfirm();
                }
                break;
            case R.id.cancel:
                if (mBtnListener != null) {
                    mBtnListener.onCancel();
                }
                break;
        }
    }
}
