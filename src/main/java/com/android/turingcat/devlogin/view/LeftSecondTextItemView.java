/*
 * Builds a two-line list row from item_secondtext: a top title, a bottom description and a right
 * image. These are first filled from XML attributes and later replaceable through
 * setNetDevItemInfo.
 */
package com.android.turingcat.devlogin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.turingcat.R;

public class LeftSecondTextItemView extends LinearLayout {
    private TextView lefttopTView;
    private TextView leftbottomTView;
    private ImageView rightIView;
    private RelativeLayout mainRLayout;

    public LeftSecondTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_secondtext, null);
        lefttopTView = (TextView)v.findViewById(R.id.titletv);
        leftbottomTView = (TextView)v.findViewById(R.id.describetv);
        rightIView = (ImageView)v.findViewById(R.id.rightimg);
        
        // Reads the LeftBigImgItemView styleable by index: 0 and 1 fill the top and bottom text, 3
        // the right image with ic_arrow as fallback, and index 2 is not read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeftBigImgItemView);

        String strlefttop = typedArray.getString(0);
        String strleftbottom = typedArray.getString(1);
        int rightimg = typedArray.getResourceId(3,
                    R.drawable.ic_arrow);

        lefttopTView.setText(strlefttop);
        leftbottomTView.setText(strleftbottom);
        rightIView.setImageResource(rightimg);

        // Recycled after the three values are read; the TypedArray must not be touched afterwards.
        typedArray.recycle();
        addView(v);
    }

    /**
     * Overwrites both lines set from XML; the right image stays as set at creation.
     */
    public void setNetDevItemInfo(String title,String describe) {
        lefttopTView.setText(title);
        leftbottomTView.setText(describe);
    }
}
