/*
 * Horizontal row of borderless buttons that acts as a segmented selector, one button per title.
 * Titles come from XML attributes or from initTitles, which creates the buttons, tags each with
 * its index and selects the starting one. A click goes through selectItem, which swaps the left,
 * centre or right border drawable and the text colour, then reports the index to the listener.
 * updateTitles only relabels buttons that already exist.
 */
package com.android.turingcat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.turingcat.R;

/**
 * 左右括层点击控件
 */
public class SelectButton extends LinearLayout {

    private float DEFAULT_TEXT_SIZE = 20;
    private Context mContext;
    /**
     * Index of the selected button. -1 means none is selected yet, which makes the first
     * selectItem call style every button.
     */
    private int currentPosition = -1;
    private int itemTextNormalColor = -1;
    private int itemTextSelectedColor = Color.GRAY;
    private float itemFontSize = DEFAULT_TEXT_SIZE;
    private String[] mTitles;
    private OnItemClickListener mOnItemClickListener;

    public SelectButton(Context context) {
        super(context);
        init(context, null);
    }

    public SelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        String[] itemTitles = null;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectButton);
            int position = 0;
            // Attribute 0 is one string of titles separated by '|'. Attributes 1 to 3 are single
            // titles, 4 is the start index, 5 and 6 are the text colours, and 7 is the font size
            // in pixels.
            String itemTitle = typedArray.getString(0);
            position = typedArray.getInt(4, position);
            itemTextNormalColor = typedArray.getColor(5, itemTextNormalColor);
            itemTextSelectedColor = typedArray.getColor(6, itemTextSelectedColor);
            itemFontSize = typedArray.getDimension(7, itemFontSize);
            String title1 = typedArray.getString(1);
            String title2 = typedArray.getString(2);
            String title3 = typedArray.getString(3);
            // Separate titles take precedence over the piped string. title3 is used only when
            // title1 and title2 are both set.
            if (title1 != null && title2 != null) {
                if (title3 != null) {
                    itemTitles = new String[]{title1, title2, title3};
                } else {
                    itemTitles = new String[]{title1, title2};
                }
            } else if (!TextUtils.isEmpty(itemTitle)) {
                // For example "Day|Week|Month" yields three buttons. The pipe is escaped because
                // split takes a regular expression.
                itemTitles = itemTitle.split("\\|");
            }
            // A single title creates no buttons, so at least two are needed.
            if (itemTitles != null && itemTitles.length > 1) {
                initTitles(itemTitles, position);
            }
            typedArray.recycle();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void updateTitles(String[] titles) {
        // Buttons are relabelled only when the count matches the current titles. A different count
        // is ignored.
        if (mTitles.length == titles.length) {
            mTitles = titles;
            for (int i = 0; i < getChildCount(); i++) {
                Button itemView = (Button) getChildAt(i);
                itemView.setText(titles[i]);
            }
        }
    }

    public void initTitles(String[] titles, int position) {
        mTitles = titles;

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the index set in the loop below.
                int position = (Integer) v.getTag();
                selectItem(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(SelectButton.this, v, position);
                }
            }
        };
        // Buttons are appended after any children already present, and the text size is applied in
        // pixels.
        for (int i = 0; i < titles.length; i++) {
            Button itemView = new Button(mContext);
            itemView.setBackground(null);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemFontSize);
            itemView.setText(titles[i]);
            itemView.setTag(i);
            itemView.setOnClickListener(onClickListener);

            addView(itemView);
        }
        selectItem(position);
    }

    public void selectItem(int position) {
        if (position != currentPosition) {
            int prePosition = currentPosition;
            currentPosition = position;
            for (int i = 0; i < getChildCount(); i++) {
                // After the first selection, only the old and new buttons are restyled. A move
                // from 0 to 2 among three buttons leaves button 1 untouched.
                if (prePosition == -1 || i == prePosition || i == currentPosition) {
                    Button itemView = (Button) getChildAt(i);

                    // The first button gets the left border, the last gets the right border, and
                    // any other gets the centre one. With two titles there is no centre button.
                    if (i == 0) {
                        itemView.setBackgroundResource(currentPosition == i ? R.drawable.border_bt_left_selected : R.drawable.border_bt_left);
                    } else if (i == mTitles.length - 1) {
                        itemView.setBackgroundResource(currentPosition == i ? R.drawable.border_bt_right_selected : R.drawable.border_bt_right);
                    } else {
                        itemView.setBackgroundResource(currentPosition == i ? R.drawable.border_bt_center_selected : R.drawable.border_bt_center);
                    }
                    itemView.setTextColor(currentPosition == i ? itemTextSelectedColor : itemTextNormalColor);
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SelectButton selectButton, View view, int position);
    }
}
