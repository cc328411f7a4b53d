/*
 * Shows a full-screen, non-cancelable dialog that asks the user to redraw a stored gesture
 * pattern. The expected pattern is read from preferences and handed to GestureLockViewGroup, which
 * reports each attempt through onGestureEvent. Results go to OnVerifyResultListener: a match calls
 * onMatched, running out of tries calls onExceedBoundary, and a failed attempt with tries left
 * shows a red tip with the remaining count. The forget link calls onForgetGesturePwd. The shown
 * code never dismisses the dialog itself, so the listener decides what happens next.
 */
package com.android.turingcat.dialogfragment;

import LogicLayer.Util.SPConst;
import LogicLayer.Util.SPUtils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.widget.GestureLockViewGroup;

public class GesturePwdVerifyDialog extends Dialog {

    private TextView tipTV;
    private GestureLockViewGroup gestureView;

    private OnVerifyResultListener onVerifyResultListener;

    public GesturePwdVerifyDialog(Context context) {
        super(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // A fully transparent background, so only the layout content is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));

        // Together with the MATCH_PARENT size set below, these flags let the content extend over
        // the status and navigation bar areas.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.dialog_gesture_pwd_verify);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(lp);
        // Neither outside touches nor back can close the dialog, so the user must verify or use
        // the forget link.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for back, so that key is consumed. Any other key returns false without
        // reaching the default handling.
        return (keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void initView() {
        tipTV = (TextView) findViewById(R.id.tv_tip);
        gestureView = (GestureLockViewGroup) findViewById(R.id.view_gesture);
        TextView forgetPwdTV = (TextView) findViewById(R.id.tv_forget_gesture);
        forgetPwdTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVerifyResultListener != null) {
                    onVerifyResultListener.onForgetGesturePwd();
                }
            }
        });

        initVerifyGestureView();
    }

    private void initVerifyGestureView() {
        // Hands the failure limit to the gesture view. onGestureEvent below treats its times value
        // as the number of tries remaining.
        gestureView.setUnMatchExceedBoundary(4);
        // The answer is read from the GESTURE_PWD preference when the dialog is created, so a
        // pattern changed later needs a new dialog.
        gestureView.setAnswer(SPUtils.getPrefString(SPConst.GESTURE_PWD, ""));
        gestureView.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {

            @Override
            public void onPointsSelected(String pass) {

            }

            @Override
            public void onGestureEvent(boolean matched, int times) {
                if (matched) { //验证成功
                    if (onVerifyResultListener != null) {
                        onVerifyResultListener.onMatched();
                    }
                } else {
                    // Zero or fewer remaining tries ends verification, and the tip is not updated
                    // in that case.
                    if (times <= 0) {//超出次数
                        if (onVerifyResultListener != null) {
                            onVerifyResultListener.onExceedBoundary();
                        }
                    } else {
                        tipTV.setTextColor(getContext().getResources().getColor(R.color.red));
                        // The remaining count fills the format string; for example, times 3 puts 3
                        // into the fail tip.
                        tipTV.setText(String.format(getContext().getResources().
                                getString(R.string.setting_gesture_verify_fail_tip), times));
                    }
                }
            }

        });
    }

    public void setOnVerifyResultListener(OnVerifyResultListener onVerifyResultListener) {
        this.onVerifyResultListener = onVerifyResultListener;
    }


    public interface OnVerifyResultListener {
        void onMatched();

        void onExceedBoundary();

        void onForgetGesturePwd();
    }
}
