/*
 * Builds a list row from item_left_bigimg with a large left image, a right image, a title and a
 * description, all filled from XML attributes of the LeftBigImgItemView styleable when the view is
 * created. Clicks are taken by the inner left_bigimg_ll layout, not by this view itself, once
 * setItemViewClickListener has been called.
 */
package com.android.turingcat.devlogin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.turingcat.R;

public class LeftBigImgItemView extends LinearLayout {
    private LinearLayout LLayout;
    private ImageView leftImgIView;
    private ImageView rightImgIView;
    private TextView titleTView;
    private TextView describeTView;
    private OnClickListener mClickListener;

    public LeftBigImgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_left_bigimg, null);
        LLayout = (LinearLayout)v.findViewById(R.id.left_bigimg_ll);
        leftImgIView = (ImageView)v.findViewById(R.id.leftimg);
        rightImgIView = (ImageView)v.findViewById(R.id.rightimg);
        titleTView = (TextView)v.findViewById(R.id.titletv);
        describeTView = (TextView)v.findViewById(R.id.describetv);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeftBigImgItemView);

        // The code reads the styleable by index: 0 as the left image, 1 as the right image, 2 as
        // the title, 3 as the description; missing images fall back to device_unkown and ic_arrow.
        int leftimg = typedArray.getResourceId(0,
                R.drawable.device_unkown);
        int rightimg = typedArray.getResourceId(1,
                R.drawable.ic_arrow);
        // getString gives null for an unset attribute, which leaves that TextView empty.
        String strtitle = typedArray.getString(2);
        String strdescribe = typedArray.getString(3);
        leftImgIView.setImageResource(leftimg);
        rightImgIView.setImageResource(rightimg);
        titleTView.setText(strtitle);
        describeTView.setText(strdescribe);
        // Recycled only after every value is read; the TypedArray must not be used after this.
        typedArray.recycle();
        addView(v);
    }

    public void setItemViewClickListener(OnClickListener onClickListener) {
        mClickListener = onClickListener;
        // Attaching to the inner layout means taps on its area fire the listener, while calling
        // setOnClickListener on this view would not reach it.
        LLayout.setOnClickListener(mClickListener);
    }

}
