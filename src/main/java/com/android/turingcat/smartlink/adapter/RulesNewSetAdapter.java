/*
 * Lists the conditions or tasks of a smart-link rule: each row shows the target name with its
 * action and a bracketed description. For task lists, each row also shows a delay that can be
 * edited. mDataType chooses between condition mode, where the delay area is hidden, and task mode.
 * Tapping the delay icon or text splits the item's stored millisecond delay into hours, minutes,
 * seconds and milliseconds. It then opens TimeDelayDialogFragment preset to those values with the
 * picker value lists. On confirm it recombines the picked values, shows the result formatted by
 * getDelayTimeString, and passes it to ConditionTaskFragment.updateTaskRuleDelay.
 */
package com.android.turingcat.smartlink.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.dialogfragment.TimeDelayDialogFragment;
import com.android.turingcat.smartlink.bean.atom.AtomRuleConditionTaskBean;
import com.android.turingcat.smartlink.fragment.ConditionTaskFragment;
import com.android.turingcatlogic.smartlinkplus.SmartLinkConstant;

import java.util.ArrayList;
import LogicLayer.DeviceManager.SensorTypeDef;

public class RulesNewSetAdapter extends BaseAdapter {

    /**
     * milliseconds in an hour
     */
    private final static int HOUR_TIME_BOUNDARY = 60 * 60 * 1000;

    /**
     * milliseconds in a minute
     */
    private final static int MIN_TIME_BOUNDARY = 60 * 1000;

    /**
     * milliseconds in a second
     */
    private final static int SEC_TIME_BOUNDARY = 1000;

    /**
     * Picker value lists handed to the delay dialog: hours 0 to 23, minutes and seconds 0 to 59,
     * milliseconds 0 to 900 in steps of 100.
     */
    private ArrayList<Integer> mHourDatas = new ArrayList<Integer>();
    private ArrayList<Integer> mMiunteDatas = new ArrayList<Integer>();
    private ArrayList<Integer> mSecondeDatas = new ArrayList<Integer>();
    private ArrayList<Integer> mMilSecondDatas = new ArrayList<Integer>();

    private Context mContext;
    /**
     * Compared against SMARTLINK_SETTING_CONDITION and SMARTLINK_SETTING_TASK; any other value
     * leaves the delay area's visibility unchanged.
     */
    private int mDataType;
    /**
     * Read for display and for the current delay; the adapter itself never stores a new delay
     * here, the confirm handler hands it to the fragment instead.
     */
    private ArrayList<AtomRuleConditionTaskBean> mRulesItems;
    private ConditionTaskFragment mRulesNewSetFragment;

    public RulesNewSetAdapter(Context context, ConditionTaskFragment fragment,
            ArrayList<AtomRuleConditionTaskBean> rulesItems, int type) {
        mContext = context;
        mDataType = type;

        mRulesItems = rulesItems;
        mRulesNewSetFragment = fragment;

        // Each list is filled only while empty, so a second call would not add duplicate entries.
        initPickerDatas();
    }

    private void initPickerDatas() {
        if (mHourDatas.size() == 0) {
            for (int i = 0; i < 24; i++) {
                mHourDatas.add(i);
            }
        }

        if (mMiunteDatas.size() == 0) {
            for (int i = 0; i < 60; i++)
                mMiunteDatas.add(i);
        }

        if (mSecondeDatas.size() == 0) {
            for (int i = 0; i < 60; i++)
                mSecondeDatas.add(i);
        }

        if (mMilSecondDatas.size() == 0) {
            // Yields 0, 100, ..., 900.
            for (int i = 0; i < 10; i++)
                mMilSecondDatas.add(i * 100);
        }
    }

    @Override
    public int getCount() {
        return mRulesItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mRulesItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CommonHolder commonHolder = null;
        if (convertView == null) {
            commonHolder = new CommonHolder();

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.fragment_rule_item, null);

            commonHolder.delayTimeContainer = (RelativeLayout) convertView
                    .findViewById(R.id.smartlink_rule_delay_tag_container);
            commonHolder.delayImage = (ImageView) convertView
                    .findViewById(R.id.smartlink_rule_delay_image);
            commonHolder.delayTime = (TextView) convertView
                    .findViewById(R.id.smartlink_rule_delay_time);
            commonHolder.errorTips = (ImageView) convertView
                    .findViewById(R.id.error_status_image);
            commonHolder.targetName = (TextView) convertView
                    .findViewById(R.id.smartlink_factor_name_container);
            commonHolder.desc = (TextView) convertView
                    .findViewById(R.id.smartlink_factor_desc_container);

            convertView.setTag(commonHolder);
        } else {
            commonHolder = (CommonHolder) convertView.getTag();
        }

        // Values and click listeners are set on every bind, because a recycled row still holds
        // listeners that captured the previous position.
        setAllDataValues(commonHolder, i);
        setAllContrListners(commonHolder, i);

        return convertView;
    }

    private void setAllDataValues(CommonHolder commonHolder, int position) {
        setDelayTimeShow(commonHolder, position);
        setErrorTipsShow(commonHolder, position);

        // Virtual-device rows ignore the bean's names and show fixed resource strings instead.
        if (mRulesItems.get(position).getTargetID() == SensorTypeDef.SENSOR_DEV_VIRTUR_DEVICE) {
            String targetName = mContext.getString(R.string.smartlink_virtual_device) + "[" +
                    mContext.getString(R.string.smartlink_attr_open) + "]";
            commonHolder.targetName.setText(targetName);

            String desc = "[" + mContext.getString(R.string.smartlink_virtual_device) + "]";
            commonHolder.desc.setText(desc);

        } else {
            String targetName = mRulesItems.get(position).getTargetName() + "[" +
                    mRulesItems.get(position).getActionName() + "]";
            commonHolder.targetName.setText(targetName);

            String mainDesc = mRulesItems.get(position).getMainDesc();
            String subDesc = mRulesItems.get(position).getSubDesc();

            // A sub description of "error" is dropped from the text and signalled by red text in
            // setErrorTipsShow. For example, main "On" with sub "error" shows "[On ]".
            if ("error".equalsIgnoreCase(subDesc)) {
                subDesc = "";
            }

            String desc = "[" + mainDesc + " " + subDesc + "]";
            commonHolder.desc.setText(desc);
        }
    }

    private void setAllContrListners(final CommonHolder commonHolder,
            final int i) {
        // The icon and the text open the same dialog; both capture this row's holder and position.
        commonHolder.delayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeDelaySetDialog(commonHolder, i);
            }
        });

        commonHolder.delayTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeDelaySetDialog(commonHolder, i);
            }
        });
    }

    private void setDelayTimeShow(CommonHolder commonHolder, int position) {
        // 100: condition list without delay, 101: task list with delay
        if (mDataType == SmartLinkConstant.SMARTLINK_SETTING_CONDITION) {
            commonHolder.delayTimeContainer.setVisibility(View.GONE);
        } else if (mDataType == SmartLinkConstant.SMARTLINK_SETTING_TASK) {
            commonHolder.delayTimeContainer.setVisibility(View.VISIBLE);

            // A positive delay hides the clock icon and shows the formatted time. Zero or a
            // negative delay shows the icon with empty text, so the row still has something to
            // tap.
            if (mRulesItems.get(position).getDelay() > 0) {
                commonHolder.delayImage.setVisibility(View.GONE);
                commonHolder.delayTime.setText(getDelayTimeString(mRulesItems.get(position).getDelay()));
            } else {
                commonHolder.delayImage.setVisibility(View.VISIBLE);
                commonHolder.delayImage.setBackgroundResource(R.drawable.smartlink_time_enable);
                commonHolder.delayTime.setText("");
            }
        }
    }

    private void setErrorTipsShow(CommonHolder commonHolder, int position) {
        if (mRulesItems != null) {
            String subDesString = mRulesItems.get(position).getSubDesc();
            // The error icon stays hidden in every branch; red description text is the only sign
            // of an "error" sub description.
            if (!TextUtils.isEmpty(subDesString)
                    && "error".equalsIgnoreCase(subDesString)) {
                commonHolder.errorTips.setVisibility(View.GONE);
                commonHolder.desc.setTextColor(Color.RED);
            } else {
                commonHolder.errorTips.setVisibility(View.GONE);
                commonHolder.desc.setTextColor(mContext.getResources().getColor(R.color.smartlink_factor_desc_name_color));
            }
        } else {
            commonHolder.errorTips.setVisibility(View.GONE);
            commonHolder.desc.setTextColor(mContext.getResources().getColor(R.color.smartlink_factor_desc_name_color));
        }
    }

    private void showTimeDelaySetDialog(final CommonHolder commonHolder, final int index) {
        int oldHourTime;
        int oldMinuteTime;
        int oldSecondTime;
        int oldMillSecTime;
        int oldDelayTime = mRulesItems.get(index).getDelay();

        // Integer division splits the delay. For example, 3,725,500 ms gives 1 h, then 125,500 %
        // ... gives 2 min, then (3,725,500 - 3,720,000) / 1000 = 5 s, leaving 500 ms.
        oldHourTime = oldDelayTime / HOUR_TIME_BOUNDARY;
        oldMinuteTime = (oldDelayTime % HOUR_TIME_BOUNDARY) / MIN_TIME_BOUNDARY;
        oldSecondTime = (oldDelayTime - (oldHourTime * HOUR_TIME_BOUNDARY + oldMinuteTime * MIN_TIME_BOUNDARY))
                / SEC_TIME_BOUNDARY;
        // The remainder can be any value from 0 to 999; it is not rounded to the 100 ms steps of
        // the picker list.
        oldMillSecTime = oldDelayTime
                - (oldHourTime * HOUR_TIME_BOUNDARY + oldMinuteTime
                * MIN_TIME_BOUNDARY + oldSecondTime * SEC_TIME_BOUNDARY);

        final TimeDelayDialogFragment dialogFragment = TimeDelayDialogFragment
                .newInstance(oldHourTime, oldMinuteTime, oldSecondTime,
                        oldMillSecTime, mHourDatas, mMiunteDatas, mSecondeDatas, mMilSecondDatas);

        dialogFragment.setOnClickConfirmListner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int newDelayTime = 0;
                int hourTime = dialogFragment.getCurrentHourDataValue();
                int minuteTime = dialogFragment.getCurrentMinDataValue();
                int secondeTime = dialogFragment.getCurrentSecDataValue();
                // The dialog's millisecond value is scaled by 100 before summing; for example, 5
                // becomes 500 ms.
                int millSecTime = dialogFragment.getCurrentMillSecDataValue() * 100;

                newDelayTime = hourTime * HOUR_TIME_BOUNDARY + minuteTime
                        * MIN_TIME_BOUNDARY + secondeTime * SEC_TIME_BOUNDARY
                        + millSecTime;

                // The row is updated directly rather than through notifyDataSetChanged; the stored
                // delay changes only through the fragment call below.
                commonHolder.delayImage.setVisibility(View.GONE);
                String timeDelayString = getDelayTimeString(newDelayTime);
                commonHolder.delayTime.setText(timeDelayString);

                // index is the row position captured when the listener was attached.
                mRulesNewSetFragment.updateTaskRuleDelay(index, newDelayTime);

                dialogFragment.dismiss();
            }
        });

        dialogFragment.setOnClickCancelListner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogFragment.dismiss();
            }
        });

        // Shown through the fragment's child fragment manager, so the dialog's lifecycle follows
        // that fragment.
        dialogFragment.show(mRulesNewSetFragment.getChildFragmentManager(), "");
    }

    /**
     * Formats a delay with at most two units and drops anything smaller. Examples: 3,660,000 gives
     * "1h1m", 3,605,000 gives "1h5s", 3,600,250 gives "1h250ms", 3,600,000 gives "1h", 125,500
     * gives "2m5s", 120,300 gives "2m300ms", 5,500 gives "5.5s", 1,050 gives "1.0s", and 750 gives
     * "750ms".
     */
    private String getDelayTimeString(int timeMillSec) {
        int retFirstValue;
        int retSecondValue;

        String retString;
        if (timeMillSec >= HOUR_TIME_BOUNDARY) {
            retFirstValue = timeMillSec / HOUR_TIME_BOUNDARY;
            retSecondValue = (timeMillSec % HOUR_TIME_BOUNDARY)
                    / MIN_TIME_BOUNDARY;

            if (retSecondValue > 0) {
                retString = retFirstValue + "h" + retSecondValue + "m";
            } else {
                // With no whole minutes, the remainder within the hour is below 60,000, so this is
                // a seconds count from 1 to 59 or 0.
                retSecondValue = ((timeMillSec % HOUR_TIME_BOUNDARY)
                        / SEC_TIME_BOUNDARY);

                if (retSecondValue > 0) {
                    retString = retFirstValue + "h" + retSecondValue + "s";
                } else {
                    retSecondValue = (timeMillSec % HOUR_TIME_BOUNDARY);
                    retString = retFirstValue
                            + "h"
                            + ((retSecondValue > 0) ? (retSecondValue + "ms")
                            : "");
                }
            }
        } else if (timeMillSec >= MIN_TIME_BOUNDARY) {
            retFirstValue = timeMillSec / MIN_TIME_BOUNDARY;
            retSecondValue = (timeMillSec % MIN_TIME_BOUNDARY)
                    / SEC_TIME_BOUNDARY;

            if (retSecondValue > 0) {
                retString = retFirstValue + "m" + retSecondValue + "s";
            } else {
                retSecondValue = (timeMillSec % MIN_TIME_BOUNDARY);
                retString = retFirstValue
                        + "m"
                        + ((retSecondValue > 0) ? (retSecondValue + "ms") : "");

            }
        } else if (timeMillSec >= SEC_TIME_BOUNDARY) {
            retFirstValue = timeMillSec / SEC_TIME_BOUNDARY;
            // Only the tenths digit of the sub-second part is kept; for example, 1,050 ms gives 0
            // here.
            retSecondValue = (timeMillSec % SEC_TIME_BOUNDARY) / 100;

            retString = retFirstValue + "." + retSecondValue + "s";
        } else {
            retString = timeMillSec + "ms";
        }

        return retString;
    }

    /**
     * Caches the row's sub-views in the view tag so recycled rows skip findViewById.
     */
    final class CommonHolder {

        public RelativeLayout delayTimeContainer;
        public ImageView delayImage;
        public TextView delayTime;
        public ImageView errorTips;
        public TextView targetName;
        public TextView desc;
    }
}
