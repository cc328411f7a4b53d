/*
 * Draws a selectable item from an inflated layout with an icon, a title and a selection marker.
 * The constructor reads the layout, icon, title and initial selection from SelectItemView
 * styleable attributes. setSelected switches the icon border, marker visibility and title color
 * between two looks while keeping the icon's original padding.
 */
package com.android.turingcatlogic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ryanlee.logiclayer.R;

public class SelectItemView extends RelativeLayout {
    private static int colorNormal = Color.parseColor("#1e252d");

    private TextView itemTitle;
    private ImageView itemIcon;
    private View itemSelect;
    private boolean selected;

    private int iconPaddingTop;
    private int iconPaddingBottom;
    private int iconPaddingLeft;
    private int iconPaddingRight;

    public SelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SelectItemView);
        // A layout given through select_item_layout must contain item_icon, item_title and
        // item_select, since all three are looked up and used; without that attribute
        // item_view_select is inflated.
        int res = typedArray.getResourceId(
                R.styleable.SelectItemView_select_item_layout,
                R.layout.item_view_select);
        View view = mInflater.inflate(res, null);
        itemIcon = (ImageView) view.findViewById(R.id.item_icon);
        itemTitle = (TextView) view.findViewById(R.id.item_title);
        itemSelect = view.findViewById(R.id.item_select);

        // Padding is captured before the first background change, because setting a background
        // drawable can replace a view's padding with the drawable's own; setSelected puts these
        // values back each time.
        iconPaddingTop = itemIcon.getPaddingTop();
        iconPaddingBottom = itemIcon.getPaddingBottom();
        iconPaddingLeft = itemIcon.getPaddingLeft();
        iconPaddingRight = itemIcon.getPaddingRight();

        int imgSrc = typedArray.getResourceId(
                R.styleable.SelectItemView_item_src, R.drawable.device_unkown);
        String text = typedArray
                .getString(R.styleable.SelectItemView_item_title);
        itemIcon.setImageResource(imgSrc);
        itemTitle.setText(text);
        selected = typedArray.getBoolean(
                R.styleable.SelectItemView_item_selected, false);
        // Runs after all three child views are cached, since setSelected uses them, and before
        // recycle and addView.
        setSelected(selected);

        typedArray.recycle();
        addView(view);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.selected = selected;
        if (selected) {
            itemIcon.setBackgroundResource(R.drawable.bg_border_green);
            itemSelect.setVisibility(View.VISIBLE);
            itemTitle.setTextColor(getResources().getColor(R.color.dd_color_4));
        } else {
            itemIcon.setBackgroundResource(R.drawable.bg_border_17);
            itemSelect.setVisibility(View.INVISIBLE);
            itemTitle.setTextColor(getResources().getColor(R.color.dd_color_17));
        }
        itemIcon.setPadding(iconPaddingLeft, iconPaddingTop, iconPaddingRight,
                iconPaddingBottom);
        itemIcon.setSelected(selected);
    }
}
