/*
 * Builds a settings-style row in code: an icon at the start, a one-line name to its right, an
 * arrow image pinned to the end, and a description just before the arrow. Sizes are held in dp or
 * sp and converted to pixels with getSize(). The two anchor views get generated ids so the
 * RelativeLayout rules can point at them. Styleable attributes can supply the icon, name,
 * description, arrow and whether the icon shows, and the setters change them later.
 */
package com.android.turingcat.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.turingcat.R;

public class InfoItemView extends RelativeLayout {

    private ImageView mIconView;
    private ImageView mArrowView;
    private TextView mDesView;
    private TextView mNameView;

    //单位dp，字号单位sp
    private int iconSizeDp = 26;
    private int nameTextSizeSp = 16;
    private int desTextSizeSp = 14;
    private int dividerHDp = 1;
    private int margin10Dp = 10;
    private int margin12Dp = 12;
    private int nameTextColor;
    private int desTextColor;
    private int dividerColor;

    public InfoItemView(Context context) {
        this(context,null);
    }

    public InfoItemView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public InfoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources resources = context.getResources();
        nameTextColor = resources.getColor(R.color.com_content);
        desTextColor = resources.getColor(R.color.com_subcontent);
        dividerColor = resources.getColor(R.color.com_line);

        // Example at density 1.5: the 26 dp icon becomes 39 px and the 12 dp margin becomes 18 px.
        int iconSize = getSize(iconSizeDp);
        int margin10 = getSize(margin10Dp);
        int margin12 = getSize(margin12Dp);
        int dividerH = getSize(dividerHDp);

        mIconView = new ImageView(context);
        // Only the icon and the arrow serve as anchors for other children, so only they receive
        // ids.
        int iconId = grantId(mIconView);
        LayoutParams iconParams = new LayoutParams(iconSize,iconSize);
        iconParams.setMargins(margin12,0,0,0);
        iconParams.addRule(CENTER_VERTICAL);
        addView(mIconView,iconParams);

        mNameView = new TextView(context);
        // setTextSize with one argument takes sp, so unlike the margins no conversion is done
        // here.
        mNameView.setTextSize(nameTextSizeSp);
        mNameView.setTextColor(nameTextColor);
        mNameView.setGravity(Gravity.CENTER_VERTICAL);
        // Keeps a long name to one line no wider than ten ems.
        mNameView.setMaxEms(10);
        mNameView.setMaxLines(1);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
        nameParams.setMargins(margin12,0,0,0);
        nameParams.addRule(RIGHT_OF,iconId);
        addView(mNameView,nameParams);

        mArrowView = new ImageView(context);
        int arrowId = grantId(mArrowView);
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        imageParams.setMargins(margin10, 0, margin12, 0);
        imageParams.addRule(ALIGN_PARENT_END);
        imageParams.addRule(CENTER_VERTICAL);
        addView(mArrowView, imageParams);

        mDesView = new TextView(context);
        mDesView.setTextSize(desTextSizeSp);
        mDesView.setTextColor(desTextColor);
        mDesView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams desParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);

        // Placed relative to the arrow only, so its text ends just before the arrow's start
        // margin.
        desParams.addRule(LEFT_OF,arrowId);
        addView(mDesView,desParams);

        // Must run after the children exist, because the setters below write into them; index 0 is
        // a flag that hides the icon.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.InfoItemView,
                defStyle,0);
        setIcon(array.getDrawable(1));
        setName(array.getString(2));
        setDes(array.getString(3));
        setArrow(array.getDrawable(4));

        // GONE rather than INVISIBLE, so the icon gives up its layout space.
        if(array.getBoolean(0,false)){
            mIconView.setVisibility(GONE);
        }

        array.recycle();
    }

    public void setArrow(Drawable drawable) {
        mArrowView.setImageDrawable(drawable);
    }

    public void setDes(CharSequence des){
        mDesView.setText(des);
    }

    public void setName(String name) {
        mNameView.setText(name);
    }

    public void setIcon(Drawable drawable){
        mIconView.setImageDrawable(drawable);
    }

    private int grantId(View view){
        int id = generateViewId();
        view.setId(id);
        return id;
    }

    /**
     * Rounds half up by adding 0.5 before the int cast: 1 dp at density 1.5 is 1.5, which gives 2
     * px.
     */
    public int getSize(float value){
        value= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,value,getResources().getDisplayMetrics());
        return (int)(value+0.5);
    }

    /**
     * Only the arrow view gets this listener; the rest of the row is not wired here.
     */
    public void setRightAction(OnClickListener onClickListener){
        mArrowView.setOnClickListener(onClickListener);
    }

    public ImageView getIconImageView(){
        return mIconView;
    }
}
