/*
 * Title bar with a back icon, a title and an optional action button, inflated from a layout and
 * configured from XML attributes. Callers attach listeners and change the texts through the
 * setters, or reach the buttons directly through the getters.
 */
package com.android.turingcat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.turingcat.R;

/**
 * 标题
 */
public class TopTitleView extends FrameLayout{
    private View mView;
    private View btBack;
    private TextView textTitle;
    private Button btAction;

    public TopTitleView(Context context) {
        super(context);
        init(context, null);
    }

    public TopTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The layout is inflated without a parent and then added, so its root becomes this view's
        // child.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_top_title_view, null);
        btBack = mView.findViewById(R.id.icon_back);
        textTitle = (TextView) mView.findViewById(R.id.text_title);
        btAction = (Button) mView.findViewById(R.id.bt_action);
        // Without attributes, the action button keeps whatever visibility the layout gives it.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopTitleView);
            // Attribute 0 is the title and attribute 1 is the action label. An empty or missing
            // label hides the action button.
            String text = typedArray.getString(0);
            if (text != null) {
                textTitle.setText(text);
            }
            String actionText = typedArray.getString(1);
            if (TextUtils.isEmpty(actionText)) {
                btAction.setVisibility(GONE);
            } else {
                btAction.setText(actionText);
            }
            typedArray.recycle();
        }
        addView(mView);
    }

    public void setBackListener(OnClickListener onClickListener) {
        btBack.setOnClickListener(onClickListener);
    }

    public void setActionListener(OnClickListener onClickListener) {
        btAction.setOnClickListener(onClickListener);
    }

    public void setTitle(CharSequence str) {
        textTitle.setText(str);
    }

    /**
     * Resolves the string resource and delegates. An unknown id makes getString throw.
     */
    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    public void setActionText(CharSequence str) {
        btAction.setText(str);
    }

    public void setActionText(int resId) {
        setActionText(getContext().getString(resId));
    }

    public View getBackButton() {
        return btBack;
    }

    public View getActionButton() {
        return btAction;
    }
}
