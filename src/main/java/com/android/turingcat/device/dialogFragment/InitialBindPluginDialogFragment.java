/*
 * Shows a full-width sheet along the bottom edge that pages through a caller-supplied list of
 * appliances, eight grid cells per page, and passes the one the user picks to a confirm listener.
 * setApplianceList must be called before the view is created, because init reads the list to
 * decide whether to bind the page indicator and the adapter slices it for every page. The item
 * click listener and the confirm button share the selection through selectedDevice and
 * selectedView. Cancel always closes the dialog. Confirm forwards a pick only if one exists, then
 * closes the dialog.
 */
package com.android.turingcat.device.dialogFragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.turingcat.R;
import com.android.turingcat.device.adapter.DeviceSelectAdapter;
import com.android.turingcat.dialogfragment.BaseDialogFragment;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.List;

public class InitialBindPluginDialogFragment extends BaseDialogFragment {
	/**
	 * Number of cells per grid page; getCount and instantiateItem both slice the list by this
	 * size.
	 */
	private static final int PAGE_SIZE = 8;
	private static final String APPLIANCE = "APPLIANCE";
	private SensorApplianceContent mSensorApplianceContent;
	private List<SensorApplianceContent> mSensorApplianceList;
	private ViewPager viewPager;
	private ViewPagerAdapter viewPagerAdapter;
	/**
	 * selectedDevice is the pick the confirm button hands on; selectedView is the cell whose image
	 * is highlighted, kept so the highlight can move to another cell.
	 */
	private SensorApplianceContent selectedDevice;
	private View selectedView;

	private OnConfirmClickListener onConfirmClick;

	/**
	 * Stores the appliance in the arguments under APPLIANCE, which onAttach reads back into
	 * mSensorApplianceContent; the list to page through is not in the bundle and must come from
	 * setApplianceList.
	 */
	public static InitialBindPluginDialogFragment instance(SensorApplianceContent sensorApplianceContent) {
		InitialBindPluginDialogFragment df = new InitialBindPluginDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable(APPLIANCE, sensorApplianceContent);
		df.setArguments(args);
		return df;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle args = getArguments();
		if (args != null) {
			mSensorApplianceContent = (SensorApplianceContent) args.getSerializable(APPLIANCE);
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Builds a titleless dialog with a transparent window background, full width, wrap-content
		// height and bottom gravity, so the inflated layout sits as a sheet along the bottom edge.
		Dialog dialog = new Dialog(getActivity(), 0);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams attr = window.getAttributes();
		if (attr != null) {
			attr.width = WindowManager.LayoutParams.MATCH_PARENT;
			attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
			attr.gravity = Gravity.BOTTOM;
			attr.windowAnimations = R.style.dialogAnim;
		}
		window.setAttributes(attr);
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Forces the width to the display's pixel width while keeping the height already set in
		// the window attributes.
		getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
		getDialog().getWindow().setWindowAnimations(R.style.dialogAnim);// 设置窗口弹出动画
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialogfragment_device_select, null);
		init(view);
		return view;
	}

	public void setApplianceList(List<SensorApplianceContent> applianceList) {
		mSensorApplianceList = applianceList;
	}

	public void setOnConfirmClick(OnConfirmClickListener confirmClick) {
		onConfirmClick = confirmClick;
	}

	private void init(View view) {
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		viewPagerAdapter = new ViewPagerAdapter();
		viewPager.setAdapter(viewPagerAdapter);
		// The indicator is bound only when at least one appliance is present.
		if (mSensorApplianceList != null && mSensorApplianceList.size() > 0) {
			final PageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
			indicator.setViewPager(viewPager);
		}
		view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If there is a pick, setOnConfirmClick must already have been called, since the
				// listener is used without a null check.
				if (selectedDevice != null) {
					onConfirmClick.onConfirm(selectedDevice);
				}
				dismiss();
			}
		});
	}

	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			int count = 0;
			if (mSensorApplianceList != null) {
				if (mSensorApplianceList.size() > PAGE_SIZE) {
					// Ceiling division, for example 17 appliances give (17 + 7) / 8 = 3 pages;
					// eight or fewer, including an empty list, give one page, and a null list
					// gives none.
					count = (mSensorApplianceList.size() + PAGE_SIZE - 1) / PAGE_SIZE;
				} else {
					count = 1;
				}
			}
			return count;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager rebuild every page on a data change instead of
			// keeping old grids.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view;
			view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_room_group, null);
			GridView gridView = (GridView) view.findViewById(R.id.grid_room_types);
			// For page 2 of 17 appliances, start is 16 and end 24 is clamped to 17, so the grid
			// shows only the last item; an empty list yields an empty sublist.
			int start = position * PAGE_SIZE;
			int end = start + PAGE_SIZE;
			if (end >= mSensorApplianceList.size()) {
				end = mSensorApplianceList.size();
			}
			List<SensorApplianceContent> list = mSensorApplianceList.subList(start, end);
			DeviceSelectAdapter adapter = new DeviceSelectAdapter(getActivity(), list);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(itemClickListener);

			// A view can have only one parent, so any existing parent is dropped before the pager
			// adds it.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			container.addView(view, 0);
			return view;
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			// The cell's tag holds its appliance. An appliance with relateId above zero cannot be
			// picked: the selection is cleared and the earlier highlight is left as it was.
			selectedDevice = (SensorApplianceContent) view.getTag();
			if (selectedDevice.relateId > 0) {
				selectedDevice = null;
				return;
			}
			if (selectedView != null) {
				selectedView.findViewById(R.id.item_img).setSelected(false);
			}
			selectedView = view;
			view.findViewById(R.id.item_img).setSelected(true);
		}
	};

	public interface OnConfirmClickListener {
		void onConfirm(SensorApplianceContent sensorApplianceContent);
	}
}
