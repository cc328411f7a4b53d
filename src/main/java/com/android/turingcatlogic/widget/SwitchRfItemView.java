/*
 * Shows a remote-control item as an image button with a colored rounded background and a text
 * label, configured from SwitchRfItemView styleable attributes. init inflates the layout, sizes
 * the image and text, and draws the background in the disabled color. setSelected then recolors
 * the background between the enabled and disabled colors through setItemViewRoundBg and records
 * the flag that isSelected returns. setItemViewListener attaches click handling to the image only.
 */
package com.android.turingcatlogic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.turingcatlogic.util.ShapeDrawableCreator;
import com.example.ryanlee.logiclayer.R;

/**
 * @类说明： 开关RF 遥控
 */
public class SwitchRfItemView extends LinearLayout {

    private ImageView imageBtn;
    private TextView tView;
    private boolean isSelected;
    private int imageWidth, imageHeight;
    private float itemRound;
    private Context mContext;

    private static int colorEnable = Color.parseColor("#4cb549");
    private static int colorDisable = Color.parseColor("#37434c");

    public SwitchRfItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored before init because setItemViewRoundBg, called from init, passes it to
        // ShapeDrawableCreator.
        mContext = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        LayoutInflater mInflater = LayoutInflater.from(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SwitchRfItemView);
        int res = typedArray.getResourceId(
                R.styleable.SwitchRfItemView_itemlayout,
                R.layout.item_view_switch_rf);
        View view = mInflater.inflate(res, null);

        imageBtn = (ImageView) view.findViewById(R.id.switch_item_rf_ibtn);
        tView = (TextView) view.findViewById(R.id.switch_item_rf_tv);

        // The default -1 marks an absent attribute; width and height both read itemImageWidth, so
        // when it is set the image becomes square.
        imageWidth = (int) typedArray.getDimension(
                R.styleable.SwitchRfItemView_itemImageWidth, -1);
        imageHeight = (int) typedArray.getDimension(
                R.styleable.SwitchRfItemView_itemImageWidth, -1);

        // Size is changed only when both values are positive, and only through the existing layout
        // params of the inflated image.
        if (imageWidth > 0 && imageHeight > 0) {
            ViewGroup.LayoutParams layoutParams = imageBtn.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            imageBtn.requestLayout();
        }

        float textSize = typedArray.getDimension(
                R.styleable.SwitchRfItemView_switchItemFontSize, -1);
        if (textSize > 0) {
            // getDimension already returns pixels, so the size is applied in px to avoid scaling
            // it a second time.
            tView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // The dimension is truncated to int before being stored as a float, e.g. 6.7 px becomes 6;
        // an absent attribute gives -1, which leaves the shape null in setItemViewRoundBg.
        itemRound = (int) typedArray
                .getDimension(R.styleable.SwitchRfItemView_itemRound, -1);
        int srcimg = typedArray.getResourceId(
                R.styleable.SwitchRfItemView_itemsrc, R.drawable.device_unkown);
        String text = typedArray
                .getString(R.styleable.SwitchRfItemView_itemtext);

        imageBtn.setImageResource(srcimg);
        setItemViewRoundBg(colorDisable);
        tView.setText(text);

        typedArray.recycle();
        addView(view);
    }

    public void setItemViewRoundBg(int color) {
        // The first call builds the background; later calls find the ShapeDrawable and only
        // recolor it. mutate gives this view its own drawable state, so recoloring does not affect
        // other drawables sharing it.
        Drawable drawable = imageBtn.getBackground();
        if (drawable != null && drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable.mutate()).getPaint().setColor(color);
            drawable.invalidateSelf();
        } else {
            RoundRectShape shape = null;
            if (itemRound > 0) {
                float r = itemRound;
                // Eight values are needed because RoundRectShape takes an x and a y radius for
                // each of the four corners.
                float[] outerRadii = new float[] { r, r, r, r, r, r, r, r };
                shape = new RoundRectShape(outerRadii, null, null);
            }
            ShapeDrawable shapeDrawable = ShapeDrawableCreator.roundRect(
                    mContext, shape);
            shapeDrawable.getPaint().setColor(color);
            imageBtn.setBackground(shapeDrawable);
        }
    }

    public void setItemViewListener(OnClickListener listener) {
        imageBtn.setOnClickListener(listener);
    }

    @Override
    public void setSelected(boolean selected) {

        if (selected) {
            setItemViewRoundBg(colorEnable);
        } else {
            setItemViewRoundBg(colorDisable);
        }
        isSelected = selected;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }
}
