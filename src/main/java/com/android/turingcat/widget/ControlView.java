/*
 * Toggle image button that swaps between an on and an off drawable supplied by subclasses.
 * Construction runs init, which installs an internal click handler, caches the two drawables and
 * shows the off state; each click then flips statusOn through switchStatus, which redraws the
 * image and tells the optional status listener.
 */
package com.android.turingcat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.turingcat.R;

public abstract class ControlView extends ImageView {
    protected int onRes;
    protected int offRes;

    protected boolean statusOn = false;
    /**
     * Created in a field initializer so it exists before any constructor calls init.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchStatus();
        }
    };

    public ControlView(Context context) {
        super(context);
        init(context);
    }

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // Wraps the given listener so that every click also toggles the status.
    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // The caller's listener runs first and so sees the status before the toggle; when init
        // passes click itself, the check skips the second call, so the status flips just once.
        OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                if (listener != click) {
                    click.onClick(v);
                }
            }
        };

        super.setOnClickListener(l);
    }

    protected void init(Context context) {
        setBackgroundResource(R.drawable.bg_powerswitch);
        setOnClickListener(click);
        // The drawables must be cached before switchStatus uses them below.
        onRes = getOnRes();
        offRes = getOffRes();
        switchStatus(statusOn);
    }

    protected abstract int getOnRes();

    protected abstract int getOffRes();

    public void on() {
        switchStatus(true);
    }

    public void off() {
        switchStatus(false);
    }

    public void setStatus(boolean status) {
        // Only stores the flag, with no redraw or listener call; the image catches up on the next
        // switchStatus.
        statusOn = status;
    }

    public boolean isStatusOn() {
        return statusOn;
    }

    public void switchStatus() {
        if (statusOn) {
            switchStatus(false);
        } else {
            switchStatus(true);
        }
    }

    public void switchStatus(boolean status) {
        statusOn = status;
        if (status) {
            this.setImageResource(onRes);
        } else {
            this.setImageResource(offRes);
        }
        // The listener fires on every call, even when the status did not change.
        if (onStatusChangeListener != null) {
            onStatusChangeListener.onStatusChangeLsitener(status);
        }
    }

    private OnStatusChangeListener onStatusChangeListener;

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        onStatusChangeListener = listener;
    }

    public interface OnStatusChangeListener {
        void onStatusChangeLsitener(boolean status);
    }
}
