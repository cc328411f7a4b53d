/*
 * Wraps an inflated message row, with its text, date and status image, in a frame. It offers a
 * setter for each of these and a click handler for the row. All three constructors share init(),
 * so the row exists however the view is created.
 */
package com.android.turingcat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;

public class MessageItemView extends FrameLayout {

    private View on;

    private TextView onContent;

    private TextView onTime;

    private ImageView onStatus;


    public MessageItemView(Context context) {
        super(context);
        init(context);
    }

    public MessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent, so the root's own layout_ attributes are not used; the params
        // below fill the width and wrap the height.
        on = LayoutInflater.from(context).inflate(R.layout.item_message_on, null);
        onContent = ((TextView)on.findViewById(R.id.itemmessage_normal_content));
        onTime = ((TextView)on.findViewById(R.id.itemmessage_normal_date));
        onStatus = (ImageView) on.findViewById(R.id.imv_message_status);

        FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        addView(on, params);
    }



    public void setContent(String content) {
        onContent.setText(content);
    }

    public void setTime(String time) {
        onTime.setText(time);
    }

    /**
     * Takes a drawable resource id and shows it in the status image.
     */
    public void setGradeBackgroundResource(int res) {
        onStatus.setImageResource(res);
    }

    /**
     * Registered on the inflated row rather than on this frame itself.
     */
    public void setClick(View.OnClickListener click) {
        on.setOnClickListener(click);
    }
}
