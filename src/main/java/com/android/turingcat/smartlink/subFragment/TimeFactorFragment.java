/*
 * Edits the time condition of a smart-link rule. The user picks repeat days in a separate activity
 * and adds one or more start/end ranges, and each time field is edited with one hour/minute/second
 * wheel picker that is moved inline below whichever field was tapped. checkData reads every range
 * and stores the valid ones in timeConditionInfo. setConditionTaskDatas reads that object, so it
 * must run after checkData, and it emits one condition bean for each selected day and each range.
 * The weekday flags, the once-only flag and the day-type code are shared state that
 * onActivityResult fills in.
 */
package com.android.turingcat.smartlink.subFragment;

import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.ToastUtils;
import LogicLayer.Trigger.TriggerFactor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.smartlink.SmartLinkTimeRepeatActivity;
import com.android.turingcat.smartlink.base.FactorFragment;
import com.android.turingcat.smartlink.bean.atom.AtomRuleConditionTaskBean;
import com.android.turingcat.util.TimeUtil;
import com.android.turingcat.util.ViewUtil;
import com.android.turingcat.widget.wheelView.NumericWheelAdapter;
import com.android.turingcat.widget.wheelView.OnWheelChangedListener;
import com.android.turingcat.widget.wheelView.WheelView;
import com.android.turingcatlogic.smartlinkplus.SmartLinkDataMgr;
import com.android.turingcatlogic.smartlinkplus.SmartLinkTrigger;
import com.android.turingcatlogic.smartlinkplus.bean.FactorRuleMetaBean;
import com.android.turingcatlogic.smartlinkplus.factor.SmartLinkFactorLimit;
import com.android.turingcatlogic.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

public class TimeFactorFragment extends FactorFragment {
    /**
     * Request code used when opening the repeat-day screen, and matched in onActivityResult to
     * recognise its result.
     */
    public static final int CALLBACK_REPEAT_SETTING = 100;
    /**
     * Inflated only once and reused, so later onCreateView calls return the same tree and the
     * existing time rows are kept.
     */
    private View mMainRootView;
    /**
     * Single picker layout shared by every time field; it is detached and re-inserted rather than
     * inflated once per field.
     */
    private View layoutTimeSelect;

    private WheelView wheelHour;
    private WheelView wheelMinute;
    private WheelView wheelSecond;
    /**
     * Start or end field the picker is currently attached to, or null while the picker is closed;
     * tapping the same field again closes it.
     */
    private View currentView;
    private ScrollView scrollView;
    private Activity context;

    /**
     * One flag per weekday, in the index order TimeUtil interprets; sent to the repeat screen and
     * replaced by its result.
     */
    private boolean[] daysChecked = new boolean[7];
    private ViewGroup timeContainer;
    private FactorRuleMetaBean mFactorRuleMetaBean = new FactorRuleMetaBean();
    /**
     * Rebuilt by checkData and read by setConditionTaskDatas; it is null until checkData has run
     * once.
     */
    private TimeConditionInfo timeConditionInfo;
    private boolean isOnlyOnce;
    /**
     * Day-type code chosen from the repeat selection; it stays 0 until a repeat result has been
     * received.
     */
    private int timeDayType;

    /**
     * A field whose text equals this counts as unset: opening the picker copies the wheels'
     * current position into the field instead of moving the wheels to match it.
     */
    private static final String DEFAULT_ADD_TIME = "00:00:00";
    /**
     * Range rows in on-screen order; its size decides delete-button visibility and its last entry
     * supplies lastTimeView.
     */
    private ArrayList<View> itemsTimeBetween;
    private TextView textRepeat;
    /**
     * End field of the bottom row; opening the picker there scrolls to the bottom so the picker
     * inserted below it can be seen.
     */
    private View lastTimeView;


    /**
     * Plain holder filled by checkData (ranges) and setConditionTaskDatas (days, type, once-only
     * flag).
     */
    class TimeConditionInfo {
        public int dayType;
        public String dayTypeName;
        public ArrayList<DayInfo> arrayListDays = new ArrayList<>();
        public ArrayList<TimeInfo> arrayListTimes = new ArrayList<>();
        public boolean onlyOnce;
    }

    class DayInfo {
        public int dayIndex;
        public String dayName;
    }

    class TimeInfo {
        public String startTime;
        public String endTime;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mMainRootView == null) {
            mMainRootView = inflater.inflate(R.layout.fragment_factor_time_container, container, false);
            scrollView = (ScrollView) mMainRootView.findViewById(R.id.scrollView);
            mMainRootView.findViewById(R.id.layout_select_repeat).setOnClickListener(itemClickListener);
            timeContainer = (ViewGroup) mMainRootView.findViewById(R.id.container_time_between);
            mMainRootView.findViewById(R.id.bt_add_time_between).setOnClickListener(itemClickListener);
            textRepeat = (TextView) mMainRootView.findViewById(R.id.tv_select_repeat);
            itemsTimeBetween = new ArrayList<>();
            // Starts with one range row; because the delete button is hidden while only one row
            // exists, the list normally never becomes empty.
            addTimeBetween();
        }

        return mMainRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The stored activity is used for inflation in addTimeBetween and initWheelView, which
        // therefore need the fragment to be attached first.
        context = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The repeat screen returns the complete weekday array and the once-only flag, and both
        // replace the current values.
        if (requestCode == CALLBACK_REPEAT_SETTING) {
            daysChecked = data.getBooleanArrayExtra("daysChecked");
            isOnlyOnce = data.getBooleanExtra("isOnlyOnce", false);

                // Presets are tried in order and the first one that matches wins; only a non-empty
                // selection that matches no preset is shown as a space-separated list of day
                // names.
                if (TimeUtil.isEverydaySelected(daysChecked)) {
                    textRepeat.setText(R.string.smartlink_time_everyday);
                    timeDayType = 9024;  //每天
                } else if (TimeUtil.isWorkdaySelected(daysChecked)) {
                    textRepeat.setText(R.string.smartlink_time_work_day);
                    timeDayType = 9022; //工作日
                } else if (TimeUtil.isWeekEndSelected(daysChecked)) {
                    textRepeat.setText(R.string.smartlink_time_rest_day);
                    timeDayType = 9023; //休息日
                } else if (TimeUtil.isNoneSelected(daysChecked)) {
                    textRepeat.setText("");
                    isOnlyOnce = true;
                } else {
                    textRepeat.setText(TimeUtil.getSelectedDay(context, daysChecked, " "));
                    timeDayType = 9025; //自定义
                }
        }
    }

    private void addTimeBetween() {
        // Inflated without a parent, so the row gets its layout params from timeContainer when it
        // is added.
        View itemTime = context.getLayoutInflater().inflate(R.layout.layout_smartlink_time_between, null);
        View btDelete = itemTime.findViewById(R.id.bt_delete);
        View timeStart = itemTime.findViewById(R.id.layout_time_start);
        View timeEnd = itemTime.findViewById(R.id.layout_time_end);

        btDelete.setOnClickListener(itemClickListener);
        timeStart.setOnClickListener(itemClickListener);
        timeEnd.setOnClickListener(itemClickListener);

        timeContainer.addView(itemTime);
        itemsTimeBetween.add(itemTime);
        updateDeleteButton();

        // Posting defers the scroll until after the layout pass that measures the new row; an
        // immediate fullScroll would use the old content height.
        timeContainer.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

        // The newest row is always the bottom one, so its end field becomes the scroll-to-bottom
        // trigger.
        lastTimeView = timeEnd;
    }

    /**
     * With one row its delete button is hidden so that row cannot be removed; with more rows every
     * row shows its button again.
     */
    private void updateDeleteButton() {
        if (itemsTimeBetween.size() == 1) {
            View item = itemsTimeBetween.get(0);
            item.findViewById(R.id.bt_delete).setVisibility(View.GONE);
        } else {
            for (View item : itemsTimeBetween) {
                item.findViewById(R.id.bt_delete).setVisibility(View.VISIBLE);
            }
        }
    }


    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_delete:
                    // The delete button's direct parent is taken as the row root, which is the
                    // same view stored in itemsTimeBetween, so the list removal finds it.
                    ViewGroup contai = (ViewGroup) v.getParent();
                    ((ViewGroup) contai.getParent()).removeView(contai);
                    itemsTimeBetween.remove(contai);
                    updateDeleteButton();

                    // Re-points lastTimeView at the new bottom row, because the deleted row may
                    // have been the last one.
                    if (itemsTimeBetween.size() > 0) {
                        lastTimeView = itemsTimeBetween.get(itemsTimeBetween.size() - 1)
                                .findViewById(R.id.layout_time_end);
                    }
                    break;
                case R.id.layout_select_repeat:
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SmartLinkTimeRepeatActivity.class);
                    intent.putExtra("daysChecked", daysChecked);
                    intent.putExtra("isOnlyOnce", isOnlyOnce);
                    // Started on the hosting activity, so the result reaches this fragment's
                    // onActivityResult only by way of that activity.
                    getActivity().startActivityForResult(intent, CALLBACK_REPEAT_SETTING);
                    break;
                case R.id.bt_add_time_between:
                    addTimeBetween();
                    break;
                // Start and end fields share one handler; initWheelView itself decides whether to
                // open, move or close the picker.
                case R.id.layout_time_start:
                    initWheelView(v);
                    break;
                case R.id.layout_time_end:
                    initWheelView(v);
                    break;
            }
        }
    };

    /**
     * While a finger is on a wheel, the ScrollView is told not to intercept, so vertical drags
     * turn the wheel instead of scrolling the page; ACTION_UP releases this, and returning false
     * leaves the event for the wheel.
     */
    private View.OnTouchListener wheelViewOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            } else {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
            return false;
        }
    };


    private void initWheelView(View v) {

        // Built lazily on the first tap; the hour wheel covers 0–23, and the minute and second
        // wheels cover 0–59.
        if (layoutTimeSelect == null) {
            layoutTimeSelect = context.getLayoutInflater().inflate(R.layout.layout_time_select, null);

            wheelHour = (WheelView) layoutTimeSelect.findViewById(R.id.wheel_hour);
            initWheelView(wheelHour, 0, 23, getString(R.string.time_tag_hour));
            wheelMinute = (WheelView) layoutTimeSelect.findViewById(R.id.wheel_minute);
            initWheelView(wheelMinute, 0, 59, getString(R.string.time_tag_minute));
            wheelSecond = (WheelView) layoutTimeSelect.findViewById(R.id.wheel_second);
            initWheelView(wheelSecond, 0, 59, getString(R.string.time_tag_second));
        }

        // A view can have only one parent, so the picker is always detached first; on a second tap
        // of the same field, this detach is what closes it.
        if (layoutTimeSelect.getParent() != null) {
            ((ViewGroup) layoutTimeSelect.getParent()).removeView(layoutTimeSelect);
        }

        if (v != currentView) {
            currentView = v;

            // The time text inside a field is found by tag "1", the same lookup updateTimeTitle
            // uses.
            String titleTime = ((TextView) currentView.findViewWithTag("1")).getText().toString();
            String[] strs = titleTime.split(":");
            // For example "08:30:15" splits into three parts and sets the wheels to 8, 30 and 15;
            // text that does not split into three parts leaves the wheels unchanged.
            if (strs.length == 3) {
                // An unset field inherits whatever the wheels last showed instead of resetting
                // them to zero.
                if (titleTime.equals(DEFAULT_ADD_TIME)) {
                    updateTimeTitle();
                } else {
                    wheelHour.setCurrentItem(Integer.parseInt(strs[0]));
                    wheelMinute.setCurrentItem(Integer.parseInt(strs[1]));
                    wheelSecond.setCurrentItem(Integer.parseInt(strs[2]));
                }
            }

            ViewGroup parent = (ViewGroup) v.getParent();
            int indexView = parent.indexOfChild(v);
            // Inserted directly after the tapped field inside that field's parent, so the picker
            // appears just below it.
            parent.addView(layoutTimeSelect, indexView + 1);

            if (v == lastTimeView) {
                timeContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        } else {
            // Second tap on the open field: the picker was already removed above, and clearing
            // currentView makes the next tap reopen it.
            currentView = null;
        }
    }


    /**
     * Range is inclusive and "%02d" shows 7 as "07"; cyclic wheels wrap, so scrolling past 59
     * returns to 00.
     */
    private void initWheelView(WheelView wheel, int start, int end, String label) {
        wheel.setLabel(" " + label);
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(context, start, end, "%02d");
        numericWheelAdapter.setTextSize(16);
        numericWheelAdapter.setTextColor(Color.WHITE);
        wheel.setViewAdapter(numericWheelAdapter);
        wheel.setShadowColor(getResources().getColor(R.color.wheel_view_shadow_start),
                getResources().getColor(R.color.wheel_view_shadow_middle),
                getResources().getColor(R.color.wheel_view_shadow_end));
        wheel.setVisibleItems(5);
        wheel.setLabelOffset(ViewUtil.dip2px(context, 8));
        wheel.setLabelTextSize(14);
        wheel.setLabelTextColor(Color.parseColor("#999999"));
        wheel.setLabelBottom(ViewUtil.dip2px(context, 5));
        wheel.setCyclic(true);
        wheel.setOnTouchListener(wheelViewOnTouchListener);
        wheel.setChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Every wheel movement immediately rewrites the open field's text.
                updateTimeTitle();
            }
        });
    }

    private void updateTimeTitle() {
        // Wheel changes made while no field is open are ignored.
        if (currentView != null) {
            // For example hour 9, minute 5, second 0 give "09:05:00", the three-part form that
            // initWheelView splits and checkData converts.
            String timeText = String.format(Locale.CHINA, "%02d:%02d:%02d",
                    wheelHour.getCurrentItem(), wheelMinute.getCurrentItem(), wheelSecond.getCurrentItem());
            TextView title = (TextView) currentView.findViewWithTag("1");
            title.setText(timeText);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the default bean; its sub-type name later becomes each condition's factor and
        // target name.
        mFactorRuleMetaBean = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(TriggerFactor.SENSOR_ENV_TIME);

    }


    @Override
    public boolean checkData() {
        boolean success = true;
        timeConditionInfo = new TimeConditionInfo();

        for (View itemTime : itemsTimeBetween) {
            TimeInfo timeInfo = new TimeInfo();
            TextView timeStart = (TextView) itemTime.findViewById(R.id.tv_time_start);
            TextView timeEnd = (TextView) itemTime.findViewById(R.id.tv_time_end);
            timeInfo.startTime = timeStart.getText().toString();
            timeInfo.endTime = timeEnd.getText().toString();

            long startTime = StringUtil.getTimeFromStringByTime(timeInfo.startTime);
            long endTime = StringUtil.getTimeFromStringByTime(timeInfo.endTime);
            // Only an end strictly earlier than its start is rejected; equal start and end times
            // pass.
            if (endTime < startTime) {
                success = false;
                // Stops at the first bad row, so timeConditionInfo keeps only the rows that came
                // before it.
                break;
            }

            timeConditionInfo.arrayListTimes.add(timeInfo);
        }

        if (!success) {
            ToastUtils.getInstance().showToast(context, R.string.smarklink_time_error);
        }
        return success;
    }

    @Override
    public ArrayList<AtomRuleConditionTaskBean> setConditionTaskDatas() {
        ArrayList<AtomRuleConditionTaskBean> ruleConditionTaskBeanArrayList = new ArrayList<>();
        timeConditionInfo.dayType = timeDayType;
        timeConditionInfo.dayTypeName = SmartLinkFactorLimit.getWeekDayName(context, timeConditionInfo.dayType);
        // The linked map keeps the weekday order of insertion; the counted loop calls next()
        // exactly once per key.
        LinkedHashMap<Integer, String> weekHashs = TimeUtil.getWeekDayDatas(context, daysChecked);
        Iterator<Integer> weekIndexs = weekHashs.keySet().iterator();
        for (int i = 0; i < weekHashs.size(); i++) {
            DayInfo dayInfo = new DayInfo();
            dayInfo.dayIndex = weekIndexs.next();
            dayInfo.dayName = weekHashs.get(dayInfo.dayIndex);
            timeConditionInfo.arrayListDays.add(dayInfo);
        }
        timeConditionInfo.onlyOnce = isOnlyOnce;
        // With no range rows or no weekday checked, an empty list is returned.
        boolean hasChoseItem = checkFactorSelected();
        if (hasChoseItem) {
            // Cross product of days and ranges: for example, 2 days and 3 ranges give 6 beans.
            for (int i = 0; i < timeConditionInfo.arrayListDays.size(); i++) {

                for (int j = 0; j < timeConditionInfo.arrayListTimes.size(); j++) {
                    AtomRuleConditionTaskBean ruleConditionTaskBean = new AtomRuleConditionTaskBean();
                    ruleConditionTaskBean.setFactorID(3002);
                    ruleConditionTaskBean.setOperator(3);
                    ruleConditionTaskBean.setActionID(3);
                    // The device ID slot carries the weekday index of this condition.
                    ruleConditionTaskBean.setDeviceID(timeConditionInfo.arrayListDays.get(i).dayIndex);
                    ruleConditionTaskBean.setMinValue(StringUtil.getDayTimeNumbericSecond(timeConditionInfo.arrayListTimes.get(j).startTime));
                    ruleConditionTaskBean.setMaxValue(StringUtil.getDayTimeNumbericSecond(timeConditionInfo.arrayListTimes.get(j).endTime));
                    ruleConditionTaskBean.setReactWay(3002);
                    ruleConditionTaskBean.setFactorName(mFactorRuleMetaBean.getSubTypeName());
                    ruleConditionTaskBean.setTargetName(mFactorRuleMetaBean.getSubTypeName());
                    // Action name shows the range as text, for example "08:00:00-09:30:00".
                    ruleConditionTaskBean.setActionName(timeConditionInfo.arrayListTimes.get(j).startTime + "-" + timeConditionInfo.arrayListTimes.get(j).endTime);
                    ruleConditionTaskBean.setSubDesc("");
                    ruleConditionTaskBean.setCtrID(SystemSetting.getInstance().getCtrlId());
                    // Needs mFactorSetBeans, inherited from FactorFragment, to hold at least one
                    // entry.
                    ruleConditionTaskBean.setTriggerId(SmartLinkTrigger.getInstance().getPassedSubTriggerID(mFactorSetBeans.get(0).getRuleTriggerID()));                   //触发类型ID
                    ruleConditionTaskBean.setsTTemplateID(254);                   //模板类型ID
                    ruleConditionTaskBean.setsTTemplateName(getString(R.string.mode_any));                   //模板类型名字
                    ruleConditionTaskBean.setsTTemplateName(getString(R.string.mode_any));                   //模板类型名字
                    ruleConditionTaskBean.setRoomID(0);
                    // Main description shows the day name matching the dayIndex set above.
                    ruleConditionTaskBean.setMainDesc(timeConditionInfo.arrayListDays.get(i).dayName);
                    ruleConditionTaskBean.setRoomType(0);
                    ruleConditionTaskBean.setRoomTypeName("");
                    ruleConditionTaskBean.setIndex(0);
                    ruleConditionTaskBean.setDelay(0);
                    ruleConditionTaskBean.setAcculateTime(0);
                    // A once-only rule gets the largest int as its interval; a repeating rule gets
                    // 0.
                    ruleConditionTaskBean.setInterValTime(timeConditionInfo.onlyOnce?Integer.MAX_VALUE:0);
                    ruleConditionTaskBean.setExtraContent("");
                    ruleConditionTaskBean.setCreator(0);
                    ruleConditionTaskBean.setLogicRelation("or");
                    ruleConditionTaskBean.setUsable(true);
                    ruleConditionTaskBeanArrayList.add(ruleConditionTaskBean);
                }
            }
        }
        return ruleConditionTaskBeanArrayList;
    }

    /**
     * True only when at least one range row exists and at least one weekday flag is set, so a
     * once-only rule with no day selected yields no conditions.
     */
    private boolean checkFactorSelected() {
        boolean result = false;
        if (itemsTimeBetween.size() > 0) {
            for (boolean checked : daysChecked) {
                if (checked) {
                    return true;
                }
            }
        }
        return result;
    }
}
