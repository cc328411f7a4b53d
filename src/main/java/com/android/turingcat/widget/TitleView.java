/*
 * Title bar whose content is driven by a BaseState. setState reads the title, the back icon, a
 * text action and an icon action from the state and applies each with its click listener. Any
 * element the state does not show is made invisible, with its resource and listener cleared, so a
 * new state leaves nothing from the previous one. BaseState supplies defaults for subclasses to
 * override: back shown, both actions hidden.
 */
package com.android.turingcat.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.activity.MainActivity;

/**
 * 标题
 */
public class TitleView extends FrameLayout {

    private View mNext;
    private TextView mNextText;
    private ImageView mBack;
    private TextView mTitle;
    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated straight into this view, so no separate addView is needed.
        View view = LayoutInflater.from(context).inflate(R.layout.include_initial_top, this);
        mBack = ((ImageView) view.findViewById(R.id.initial_top_back));
        mTitle = ((TextView) view.findViewById(R.id.initial_top_title));
        mNextText = ((TextView) view.findViewById(R.id.initial_top_save));
        mNext = view.findViewById(R.id.initial_add);
    }

    public void setState(BaseState state) {
        mTitle.setText(state.getTitleRes());
        if (state.isBackShow()) {
            mBack.setVisibility(VISIBLE);
            mBack.setImageResource(state.getBackRes());
            mBack.setOnClickListener(state.mBackListener);
        } else {
            // INVISIBLE rather than GONE keeps the element's layout space.
            mBack.setVisibility(INVISIBLE);
            mBack.setImageResource(0);
            mBack.setOnClickListener(null);
        }
        if (state.isNextTextShow()) {
            mNextText.setVisibility(VISIBLE);
            mNextText.setText(state.getNextText());
            mNextText.setOnClickListener(state.mNextTextListener);
        } else {
            mNextText.setVisibility(INVISIBLE);
            mNextText.setText("");
            mNextText.setOnClickListener(null);
        }
        if (state.isNextIconShow()) {
            mNext.setVisibility(VISIBLE);
            mNext.setBackgroundResource(state.getNextRes());
            mNext.setOnClickListener(state.mNextListener);
        } else {
            mNext.setVisibility(INVISIBLE);
            mNext.setBackgroundResource(0);
            mNext.setOnClickListener(null);
        }
    }

    /**
     * Describes one screen's title bar. Subclasses override the getters, and listeners are set
     * through the setters before the state is passed to setState, which reads the listener fields
     * directly.
     */
    public static class BaseState {
        protected MainActivity activity;

        @DrawableRes
        protected int backRes = R.drawable.ic_home_top_list;
        @DrawableRes
        protected int nextRes = R.drawable.ic_home_top_next;

        OnClickListener mBackListener;
        OnClickListener mNextTextListener;
        OnClickListener mNextListener;

        @StringRes
        public int getTitleRes() {
            // Subclasses override this to supply the title resource.
            return 0;
        }

        public boolean isBackShow() { return true; }
        public boolean isNextTextShow() {return false;}
        public boolean isNextIconShow() {return false;}

        @DrawableRes
        public int getBackRes() {return backRes;}
        @DrawableRes
        public int getNextRes() {return nextRes;}
        @StringRes
        public int getNextText() {return 0;}

        public void setBackListener(OnClickListener listener) {
            mBackListener = listener;
        }
        public void setNextTextListener(OnClickListener listener) {
            mNextTextListener = listener;
        }
        public void setNextListener(OnClickListener listener) {
            mNextListener = listener;
        }
    }
}
