/*
 * Shows a spinning icon next to a text label that counts down in whole seconds. The view stays
 * hidden until start() and is hidden again by stop(). start() builds one AdvancedCountdownTimer
 * the first time it runs and reuses it after that. Each tick rewrites the label through a format
 * string, and the finish callback goes to an optional OnFinishListener. The rotation animation
 * runs beside the timer, and stop() cancels it.
 */
package com.android.turingcat.widget;

import LogicLayer.Util.AdvancedCountdownTimer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.turingcat.R;

public class CountdownView extends LinearLayout {

    /**
     * Countdown length in seconds; the default 180 becomes 180000 ms when the timer is built.
     */
    private int timeCountdown = 180;

    private TextView tv_countdown;

    /**
     * Format string read once from resources; it receives the remaining whole seconds as a long.
     */
    private String countdownFormat;

    private ImageView iv_progress;

    private RotateAnimation rotateAnimation;

    protected AdvancedCountdownTimer timer;

    private OnFinishListener finishListener;

    public CountdownView(Context context) {
        this(context, null);

    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Starts hidden so the view takes no layout space until start() is called.
        setVisibility(GONE);
        countdownFormat = getContext().getString(R.string.dialog_nfcdevice_countdown);
        setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(params);
        iv_progress = new ImageView(getContext());
        iv_progress.setImageResource(R.drawable.ic_scanning);
        iv_progress.setPadding(2, 0, 2, 0);
        iv_progress.setLayoutParams(params);
        // Pivots at the icon's center (0.5 of its own width and height) and turns one full circle
        // per second at constant speed, forever.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        iv_progress.setAnimation(rotateAnimation);
        addView(iv_progress);

        tv_countdown = new TextView(getContext());
        tv_countdown.setTextSize(14);
        tv_countdown.setTextColor(Color.parseColor("#4cb549"));
        LinearLayout.LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        textParams.setMargins(13, 0, 0, 0);
        tv_countdown.setLayoutParams(textParams);
        addView(tv_countdown);

    }

    /**
     * Only takes effect before the first start(), because the timer is built once with the value
     * held at that moment.
     */
    public void setDuration(int second) {
        timeCountdown = second;
    }

    public void setOnfinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void start() {
        setVisibility(VISIBLE);
        if (timer == null) {
            timer = new AdvancedCountdownTimer(timeCountdown * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished, int percent) {
                    // Integer division drops the fraction, so 179500 ms remaining shows as 179.
                    tv_countdown.setText(String.format(countdownFormat,
                            millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // The view stays visible after finishing; hiding it is left to stop().
                    if (finishListener != null) {
                        finishListener.onFinish();
                    }
                }
            };
        } else {
            // Reuses the existing timer, so a duration changed by setDuration after the first
            // start is not picked up.
            timer.seek(0);
            timer.cancel();
        }
        timer.start();

        // stop() cancels the animation but leaves it attached, so restarting it is enough; the
        // else branch reattaches it if none is set.
        if (iv_progress.getAnimation() != null) {
            iv_progress.getAnimation().start();
        } else {
            iv_progress.setAnimation(rotateAnimation);
            rotateAnimation.start();
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
        if (iv_progress.getAnimation() != null) {
            iv_progress.getAnimation().cancel();
        }
        // Hidden only after the timer and the animation are cancelled; calling stop() before any
        // start() just hides the view.
        setVisibility(GONE);
    }

    public interface OnFinishListener {
        public void onFinish();
    }
}
