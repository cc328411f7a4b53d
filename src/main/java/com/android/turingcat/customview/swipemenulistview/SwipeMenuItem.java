/*
 * Settings for one swipe menu button, read by SwipeMenuLayout when it builds the row. A non-null
 * title makes the button a TextView; otherwise the button is an ImageView showing the icon.
 */
package com.android.turingcat.customview.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项：ID、宽度、图标或文字、背景、左边距
 */
public class SwipeMenuItem {
    private final Context mContext;
    private int mId;
    /**
     * Width in pixels for the button's LinearLayout params; the default 0 gives the button zero
     * width.
     */
    private int mWidth;
    /**
     * Drawable resource ID; 0 means no image is set.
     */
    private int mIcon;
    private Drawable mBackground;
    private int mLeftMargin;
    private String mTitle;
    /**
     * Values of 0 or less keep the TextView's default size.
     */
    private int mTitleSize;
    private int mTitleColor;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int icon) {
        mIcon = icon;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    /**
     * @param colorRes 颜色资源 ID
     */
    public void setBackground(int colorRes) {
        // The color is resolved once, at this call, so the Context must be usable here.
        mBackground = new ColorDrawable(mContext.getResources().getColor(colorRes));
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public int getLeftMargin() {
        return mLeftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        mLeftMargin = leftMargin;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    /**
     * @param titleSize 文字大小（sp）
     */
    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }
}
