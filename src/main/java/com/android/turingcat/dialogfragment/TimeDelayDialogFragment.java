/*
 * A bottom-anchored dialog with four wrapping wheels for picking a delay as hours, minutes,
 * seconds and milliseconds. newInstance packs the starting selections and the value lists into the
 * fragment arguments. When the view is created, init reads them back, styles each wheel through
 * initWheelView, fills it from its list and scrolls it to the starting position. onStart then
 * stretches the window to the full display width and half its height at the bottom. Callers attach
 * the confirm and cancel listeners through the setters before the view is created, and read the
 * chosen positions through the getters.
 */
package com.android.turingcat.dialogfragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcat.util.ViewUtil;
import com.android.turingcat.widget.wheelView.ArrayWheelAdapter;
import com.android.turingcat.widget.wheelView.WheelView;

import java.util.ArrayList;

public class TimeDelayDialogFragment extends BaseDialogFragment {
	
	private WheelView mDataWheelViewHour;
	private WheelView mDataWheelViewMinu;
	private WheelView mDataWheelViewSec;
	private WheelView mDataWheelViewMillSec;
	private static final String ARRAY_HOUR_DATAS = "hourDatas";
	private static final String ARRAY_MIN_DATAS = "minDatas";
	private static final String ARRAY_SEC_DATAS = "secDatas";
	private static final String ARRAY_MILLSEC_DATAS = "millSecDatas";
	private static final String OLD_HOUR_DATA = "oldHourValue";
	private static final String OLD_MIN_DATA = "oldMinuValue";
	private static final String OLD_SEC_DATA = "oldSecValue";
	private static final String OLD_MILLSEC_DATA = "oldMillSecValue";
	/**
	 * Starting selections read from the arguments. Hour, minute and second are used directly as
	 * wheel positions; milliseconds are divided by 100 first.
	 */
	private int mOldHourValue;
	private int mOldMinuteValue;
	private int mOldSecondValue;
	private int mOldMillSecValue;
	
	/**
	 * These are read only in init, so a listener set after the view exists is never attached to
	 * its button.
	 */
	private View.OnClickListener mOnClickCancelListner;
	private View.OnClickListener mOnClickConfirmListner;
	
	/**
	 * The host activity, stored in onAttach; initWheelView needs it to convert dp to pixels.
	 */
	private Activity context;

	/**
	 * Everything goes into the arguments bundle rather than fields, so init can read it back when
	 * the view is built. A null list is accepted and yields an empty wheel.
	 */
	public static TimeDelayDialogFragment newInstance(int oldHourValue, int oldMinuValue, int oldSecValue, int oldMillSecValue, ArrayList<Integer> hourDatas, ArrayList<Integer> minDatas, ArrayList<Integer> secDatas, ArrayList<Integer> millSecDatas){
		TimeDelayDialogFragment timeDelayDialogFragment = new TimeDelayDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(OLD_HOUR_DATA, oldHourValue);
		bundle.putInt(OLD_MIN_DATA, oldMinuValue);
		bundle.putInt(OLD_SEC_DATA, oldSecValue);
		bundle.putInt(OLD_MILLSEC_DATA, oldMillSecValue);
		
		bundle.putIntegerArrayList(ARRAY_HOUR_DATAS, hourDatas);
		bundle.putIntegerArrayList(ARRAY_MIN_DATAS, minDatas);
		bundle.putIntegerArrayList(ARRAY_SEC_DATAS, secDatas);
		bundle.putIntegerArrayList(ARRAY_MILLSEC_DATAS, millSecDatas);
		timeDelayDialogFragment.setArguments(bundle);
		return timeDelayDialogFragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.rename_dialog);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dialog_time_delay_choose, null);
		init(v);
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width is the full display width and height is half the display height, e.g. a 1080x1920
		// display gives a 1080x960 window. This runs on every start, after the dialog window
		// exists.
		getDialog().getWindow().setLayout((int)(dm.widthPixels), (int)(dm.heightPixels/2));
		getDialog().getWindow().setGravity(Gravity.BOTTOM);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void init(View v) {
		
		//initView
		this.mDataWheelViewHour = (WheelView) v.findViewById(R.id.wheel_hour);
		this.mDataWheelViewMinu = (WheelView) v.findViewById(R.id.wheel_minute);
		this.mDataWheelViewSec = (WheelView) v.findViewById(R.id.wheel_second);
		this.mDataWheelViewMillSec = (WheelView) v.findViewById(R.id.wheel_millsecond);
		v.findViewById(R.id.dialog_confirm).setOnClickListener(mOnClickConfirmListner);
		v.findViewById(R.id.dialog_cancel).setOnClickListener(mOnClickCancelListner);
		
		// get bundle Datas
		this.mOldHourValue = getArguments().getInt(OLD_HOUR_DATA,0);
		this.mOldMinuteValue = getArguments().getInt(OLD_MIN_DATA,0);
		this.mOldSecondValue = getArguments().getInt(OLD_SEC_DATA,0);
		this.mOldMillSecValue = getArguments().getInt(OLD_MILLSEC_DATA,0);
		
		ArrayList<Integer> chooseHourDatas = getArguments().getIntegerArrayList(ARRAY_HOUR_DATAS);
		ArrayList<Integer> chooseMinDatas = getArguments().getIntegerArrayList(ARRAY_MIN_DATAS);
		ArrayList<Integer> chooseSecDatas = getArguments().getIntegerArrayList(ARRAY_SEC_DATAS);
		ArrayList<Integer> chooseMillSecDatas = getArguments().getIntegerArrayList(ARRAY_MILLSEC_DATAS);
		
		///////////////////////////////////////
		//初始化 Wheel_Hour
		this.initWheelView(mDataWheelViewHour, "");

		// 初始化 Wheel_mians
		this.initWheelView(mDataWheelViewMinu, "");
		
		// 初始化 Wheel_Second
		this.initWheelView(mDataWheelViewSec, "");
		
		// 初始化 Wheel_MillSecond
		this.initWheelView(mDataWheelViewMillSec, "");

		////////////////////////////////////
		Integer[] hourDatas;
		// A null list becomes a zero-length array, so the adapter gets an empty set instead of
		// failing here.
		int dataArraySize = chooseHourDatas == null?0:chooseHourDatas.size();

		hourDatas = new Integer[dataArraySize];
		for (int i = 0; i < dataArraySize; i++) {
			hourDatas[i] = chooseHourDatas.get(i);
		}
		mDataWheelViewHour.setViewAdapter(new ArrayWheelAdapter<Integer>(getActivity(), hourDatas));
		// The old hour is used as a position, which equals the hour itself only when the list runs
		// 0, 1, 2 and so on.
		mDataWheelViewHour.setCurrentItem(mOldHourValue);

		Integer[] minDatas;
		dataArraySize = chooseMinDatas == null?0:chooseMinDatas.size();

		minDatas = new Integer[dataArraySize];
		for (int i = 0; i < dataArraySize; i++) {
			minDatas[i] = chooseMinDatas.get(i);
		}
		mDataWheelViewMinu.setViewAdapter(new ArrayWheelAdapter<Integer>(getActivity(), minDatas));
		mDataWheelViewMinu.setCurrentItem(mOldMinuteValue);

		Integer[] secDatas;
		dataArraySize = chooseSecDatas == null?0:chooseSecDatas.size();

		secDatas = new Integer[dataArraySize];
		for (int i = 0; i < dataArraySize; i++) {
			secDatas[i] = chooseSecDatas.get(i);
		}
		mDataWheelViewSec.setViewAdapter(new ArrayWheelAdapter<Integer>(getActivity(), secDatas));
		mDataWheelViewSec.setCurrentItem(mOldSecondValue);

		Integer[] millSecDatas;
		dataArraySize = chooseMillSecDatas == null?0:chooseMillSecDatas.size();

		millSecDatas = new Integer[dataArraySize];
		for (int i = 0; i < dataArraySize; i++) {
			millSecDatas[i] = chooseMillSecDatas.get(i);
		}
		// The millisecond position is the old value divided by 100 with integer division, e.g. 350
		// ms gives position 3. This matches a list that steps by 100 from 0.
		mDataWheelViewMillSec.setViewAdapter(new ArrayWheelAdapter<Integer>(getActivity(), millSecDatas));
		// milli second 是按照 100的倍数
		mDataWheelViewMillSec.setCurrentItem(mOldMillSecValue/100);

	}
	
	/**
	 * Applies the shared look to one wheel. The label becomes a space plus the given text, which
	 * is only a space for the empty labels passed in init. Five rows are visible and scrolling
	 * wraps around. It reads context, so it only works after onAttach.
	 */
	private void initWheelView(WheelView wheel, String label) {
		wheel.setLabel(" "+label);
		wheel.setShadowColor(getResources().getColor(R.color.wheel_view_shadow_start),getResources().getColor(R.color.wheel_view_shadow_middle), getResources().getColor(R.color.wheel_view_shadow_end));
		wheel.setVisibleItems(5);
		wheel.setLabelOffset(ViewUtil.dip2px(context, 8));
		wheel.setLabelTextSize(14);
		wheel.setLabelTextColor(Color.parseColor("#999999"));
		wheel.setLabelBottom(ViewUtil.dip2px(context, 5));
		wheel.setCyclic(true);

	}
	/*
	 * 外部取得当前的值
	 */
	public int getCurrentHourDataValue() {
		// Each getter returns the selected position, not the list entry at that position. For
		// milliseconds, multiplying the position by 100 recovers the value under the stepping used
		// in init.
		return mDataWheelViewHour.getCurrentItem();
	}
	
	public int getCurrentMinDataValue() {
		return mDataWheelViewMinu.getCurrentItem();
	}
	
	public int getCurrentSecDataValue() {
		return mDataWheelViewSec.getCurrentItem();
	}
	
	public int getCurrentMillSecDataValue() {
		return mDataWheelViewMillSec.getCurrentItem();
	}
	
	/*
	 * 设置
	 */
	public void setOnClickConfirmListner(View.OnClickListener ls) {
		// Must be called before onCreateView, since init copies the listener onto the button only
		// once.
		mOnClickConfirmListner = ls;
	}

	public void setOnClickCancelListner(View.OnClickListener ls) {
		mOnClickCancelListner = ls;
	}

}
