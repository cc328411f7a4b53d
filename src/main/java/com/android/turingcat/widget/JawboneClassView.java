/*
 * Shows one day of health-tracker data from the HealthDataProvider singleton as three labelled
 * values with a date. An XML attribute picks either the exercise or the sleep version. init()
 * inflates the layout, caches its views, and fills in the titles, icon and format strings for that
 * type. setIndex() or the left and right arrows change the day index. refresh() then loads that
 * day's JawboneData, writes the three values and the date, and disables whichever arrow sits at an
 * end of the range.
 */
package com.android.turingcat.widget;

import Communication.log.Logger;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcatlogic.health.HealthDataProvider;
import com.jawbone.upplatformsdk.api.JawboneData;

public class JawboneClassView extends LinearLayout {

    private static final int TYPE_EXERCISE = 0;

    private static final int TYPE_SLEEP = 1;

    /**
     * 0 for exercise and 1 for sleep; any other value leaves the titles, icon and values
     * untouched.
     */
    private int type;

    private ImageView imvLeft;

    private ImageView imvRight;

    private ImageView imvMore;

    private TextView txvDate;

    private ImageView imvIcon;

    private TextView txvTitle1;

    private TextView txvContent1;

    private TextView txvTitle2;

    private TextView txvContent2;

    private TextView txvTitle3;

    private TextView txvContent3;

    private String frmDate;

    private String frmContent1;

    private String frmContent2;

    private String frmContent3;

    private int content1;

    private int content2;

    private int content3;

    private int index;

    /**
     * The only constructor takes attributes, so the view is built from XML or with an explicit
     * AttributeSet.
     */
    public JawboneClassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.jawbone);

            // Defaults to exercise when the attribute is missing; with null attrs the field also
            // stays 0.
            type = a.getInteger(0, 0);
            Logger.d("morgan", "type:" + type);
            a.recycle();

        }

        // Inflated without a parent, so the root's layout_ attributes are not applied; addView
        // below gives it default LinearLayout params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_jawbone_class, null);

        imvLeft = (ImageView) view.findViewById(R.id.imv_left);
        // The click field is set by its initializer before the constructor body calls init(), so
        // it is not null here.
        imvLeft.setOnClickListener(click);

        imvRight = (ImageView) view.findViewById(R.id.imv_right);
        imvRight.setOnClickListener(click);

        imvMore = (ImageView) view.findViewById(R.id.imv_more);
        imvMore.setOnClickListener(click);

        txvDate = (TextView) view.findViewById(R.id.txv_date);
        imvIcon = (ImageView) view.findViewById(R.id.imv_icon);

        txvTitle1 = (TextView) view.findViewById(R.id.txv_title1);
        txvContent1 = (TextView) view.findViewById(R.id.txv_content1);

        txvTitle2 = (TextView) view.findViewById(R.id.txv_title2);
        txvContent2 = (TextView) view.findViewById(R.id.txv_content2);

        txvTitle3 = (TextView) view.findViewById(R.id.txv_title3);
        txvContent3 = (TextView) view.findViewById(R.id.txv_content3);

        // Takes two string arguments, month then day, filled in by setDate.
        frmDate = context.getString(R.string.jawbone_date);
        switch (type) {
            case TYPE_EXERCISE:
                exerciseInit();
                break;
            case TYPE_SLEEP:
                sleepInit();
                break;
            default:
                break;
        }
        addView(view);

    }

    private void exerciseInit() {
        txvTitle1.setText(R.string.jawbone_exercise_title1);
        txvTitle2.setText(R.string.jawbone_exercise_title2);
        txvTitle3.setText(R.string.jawbone_exercise_title3);

        // Each format receives one int; sleepInit sets no formats, so sleep values fall back to
        // plain numbers.
        frmContent1 = getContext().getString(R.string.jawbone_exercise_content1);
        frmContent2 = getContext().getString(R.string.jawbone_exercise_content2);
        frmContent3 = getContext().getString(R.string.jawbone_exercise_content3);
        imvIcon.setImageResource(R.drawable.ic_exercise);
    }

    private void sleepInit() {
        txvTitle1.setText(R.string.jawbone_sleep_title1);
        txvTitle2.setText(R.string.jawbone_sleep_title2);
        txvTitle3.setText(R.string.jawbone_sleep_title3);
        imvIcon.setImageResource(R.drawable.ic_sleep);

    }

    public void setContent1(int content) {
        content1 = content;
        // Without a format the raw number is shown, so 420 becomes "420".
        if (frmContent1 != null) {
            txvContent1.setText(String.format(frmContent1, content1));
        } else {
            txvContent1.setText(String.valueOf(content));
        }
    }

    public void setContent2(int content) {
        content2 = content;
        if (frmContent2 != null) {
            txvContent2.setText(String.format(frmContent2, content2));
        } else {
            txvContent2.setText(String.valueOf(content));
        }
    }

    public void setContent3(int content) {
        content3 = content;
        if (frmContent3 != null) {
            txvContent3.setText(String.format(frmContent3, content));
        } else {
            txvContent3.setText(String.valueOf(content));
        }
    }

    /**
     * The index is not clamped here; it must lie between 0 and getSize() - 1 for the lookup and
     * the arrow states to agree.
     */
    public void setIndex(int index) {
        this.index = index;
        refresh();
    }

    public void refresh() {
        // Data is fetched again on every call, so refresh() also picks up provider changes for the
        // same index.
        JawboneData jawboneData = HealthDataProvider.instance().getData(index);
        switch (type) {
            case TYPE_EXERCISE:
                exerciseRefresh(jawboneData);
                break;
            case TYPE_SLEEP:
                sleepRefresh(jawboneData);
                break;
            default:
                break;
        }
        // With a single entry both arrows are disabled, because index 0 is also the last index.
        if (index == 0) {
            imvLeft.setEnabled(false);
        } else {
            imvLeft.setEnabled(true);
        }
        if (index == HealthDataProvider.instance().getSize() - 1) {
            imvRight.setEnabled(false);
        } else {
            imvRight.setEnabled(true);
        }
        setDate(jawboneData.month, jawboneData.day);
    }

    public void exerciseRefresh(JawboneData jawboneData) {
        setContent1(jawboneData.moveStep);
        setContent2(jawboneData.moveDistance);
        setContent3(jawboneData.moveTotalCalories);
    }

    public void sleepRefresh(JawboneData jawboneData) {
        setContent1(jawboneData.sleepTime);
        setContent2(jawboneData.sleepSoundTime);
        setContent3(jawboneData.sleepAwakeTimes);
    }

    private View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imv_right:
                    // Steps only while not at the last entry but always refreshes, so a click at
                    // the end reloads the same day.
                    if (index < HealthDataProvider.instance().getSize() - 1) {
                        index++;
                    }
                    refresh();
                    break;

                case R.id.imv_left:
                    if (index > 0) {
                        index--;
                    }
                    refresh();
                    break;

                default:
                    break;
            }
        }

    };

    public void setDate(String month, String day) {
        txvDate.setText(String.format(frmDate, month, day));
    }

    /**
     * Replaces the shared handler on the more button, whose click falls into the default case and
     * does nothing.
     */
    public void setMoreClick(OnClickListener click) {
        imvMore.setOnClickListener(click);
    }
}
