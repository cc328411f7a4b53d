/*
 * Wraps an inflated layout holding a title and a plus and a minus button. The title and both
 * button images come from styleable attributes. Click setters for each button and a title setter
 * are exposed. Both constructors take an AttributeSet, as XML inflation supplies.
 */
package com.android.turingcat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.turingcat.R;

public class PlusMinusView extends FrameLayout {

    private ImageButton btnPlus;

    private ImageButton btnMinus;

    private TextView txvTitle;

    private String title;

    /**
     * -1 marks a missing attribute and leaves the layout's own image in place.
     */
    private int leftRes = -1;

    private int rightRes = -1;

    public PlusMinusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PlusMinusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Index 0 is the title, 1 the plus image and 2 the minus image; recycling before the views
        // are touched works because the values were already copied out.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlusMinusView, 0, 0);
        title = a.getString(0);
        leftRes = a.getResourceId(1, -1);
        rightRes = a.getResourceId(2, -1);
        a.recycle();
        View v = LayoutInflater.from(context).inflate(R.layout.view_plusminus, null);
        btnPlus = (ImageButton) v.findViewById(R.id.btn_plus);
        btnMinus = (ImageButton) v.findViewById(R.id.btn_minus);
        txvTitle = (TextView) v.findViewById(R.id.txv_plusminustitle);

        if (leftRes != -1) {
            btnPlus.setImageResource(leftRes);
        }

        if (rightRes != -1) {
            btnMinus.setImageResource(rightRes);
        }

        // A missing title keeps whatever text the layout defines.
        if (title != null) {
            txvTitle.setText(title);
        }

        addView(v);
    }

    public void setPlusClick(OnClickListener click) {
        btnPlus.setOnClickListener(click);
    }

    public void setMinusClick(OnClickListener click) {
        btnMinus.setOnClickListener(click);
    }

    public void setTitle(String title) {
        txvTitle.setText(title);
    }
}
