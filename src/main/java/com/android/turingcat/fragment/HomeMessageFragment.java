/*
 * Message list for the user stored under "username", read from DatabaseOperate into a ListView
 * inside the pull-down container of BaseDropdownFragment. The list reloads when the message
 * content URI changes and after each status change or delete. The refresh broadcast starts a
 * server sync, and when it finishes the adapter is notified and a SensorRunnable is posted to the
 * work thread. With showInfo set, a HomeInforFragment header is added, the query is limited to 20
 * and pull-down follows the header pager and list scroll position; without it pull-down stays off.
 * A "no message" footer is present only while the list is empty.
 */
package com.android.turingcat.fragment;

import LogicLayer.Util.SPUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.turingcat.R;
import com.android.turingcat.SensorRunnable;
import com.android.turingcat.adapter.MessageAdapter;
import com.android.turingcat.weather.Weather;
import com.android.turingcat.weather.WeatherObserver;
import com.android.turingcatlogic.WorkHandlerThread;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.MessageContent;
import com.android.turingcatlogic.util.FragmentUtil;

public class HomeMessageFragment extends BaseDropdownFragment implements WeatherObserver {

	private static final String ARG_SHOWINFO = "arg_showinfo";

	private static final String ARG_IS_AUTO_REFRESH = "arg_is_auto_refresh";

	private boolean showInfo = false;

	private boolean isAutoRefresh = false;

	private ListView message;

	private MessageAdapter adapter;

	private View footerView;

	private View view;

	private static final int MSG_WEATHER = 3;

	/**
	 * Flags travel as arguments and are read in init; a fragment built without arguments keeps
	 * both false.
	 */
	public static HomeMessageFragment instance(boolean showInfo, boolean isAutoRefresh) {
		HomeMessageFragment fragment = new HomeMessageFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(ARG_SHOWINFO, showInfo);
		bundle.putBoolean(ARG_IS_AUTO_REFRESH, isAutoRefresh);
		fragment.setArguments(bundle);
		return fragment;
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter already limits delivery to this action; the check guards the sync.
			if ("com.android.turingcat.phone.home.refresh.data".equalsIgnoreCase(action)) {
				syncDataFromServer();
			}
		}
	};

	private void registerBroadcast(Activity activity) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.turingcat.phone.home.refresh.data");
		activity.registerReceiver(mBroadcastReceiver, filter);
	}

	private void unRegisterBroadcast() {
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refresh();
		registerBroadcast(getActivity());
		// notifyForDescendants is true, so changes under child URIs of the message URI also
		// trigger refresh.
		mContext.getContentResolver().registerContentObserver(MessageContent.CONTENT_URI, true, contentObserver);
	}

	private ContentObserver contentObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			refresh();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both registrations made in onViewCreated are released here.
		mContext.getContentResolver().unregisterContentObserver(contentObserver);
		unRegisterBroadcast();
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container) {
		super.initView(inflater, container);
		view = inflater.inflate(R.layout.view_home_message, null);
		addContainView(view);
		init();
	}

	@Override
	protected void syncDataFinish() {
		super.syncDataFinish();
		// The sync can finish after the activity is gone, so the adapter and work thread are left
		// alone then.
		if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
			return;
		}
		adapter.notifyDataSetChanged();
		SensorRunnable runnable = new SensorRunnable();
		WorkHandlerThread.instance().post(runnable);
	}

	private void init() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			showInfo = bundle.getBoolean(ARG_SHOWINFO);
			isAutoRefresh = bundle.getBoolean(ARG_IS_AUTO_REFRESH);
		}
		adapter = new MessageAdapter(mContext);
		message = (ListView) view.findViewById(R.id.message);
		// Header setup failures are caught and printed, leaving the list without a header.
		if (showInfo) {
			try {
				View headView = LayoutInflater.from(mContext).inflate(R.layout.layout_homeinfo, null);
				HomeInforFragment homeinfo = new HomeInforFragment();
				replaceFragment(homeinfo);
				// Pull-down is on only while the header pager is idle, so a horizontal swipe
				// cannot start a pull.
				homeinfo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {
						setDropDownEnable(state == ViewPager.SCROLL_STATE_IDLE);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
					}
				});
				message.addHeaderView(headView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		footerView = LayoutInflater.from(mContext).inflate(R.layout.item_nomessage, null);
		message.addFooterView(footerView);
		message.setAdapter(adapter);
		// The footer is kept only when the adapter starts empty.
		if (adapter.getCount() == 0) {
			message.setFooterDividersEnabled(false);
		} else {
			message.removeFooterView(footerView);
			message.setFooterDividersEnabled(true);
		}
		message.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With the header shown, pull-down is allowed only while the list's first row
				// sits flush with the top of the list.
				if (showInfo) {
					boolean canPull = false;
					if (message == null || message.getChildCount() <= 0) {
						canPull = false;
					} else {
						View childView = message.getChildAt(0);
						int top = childView.getTop();
						// Example: first visible position 0 with top 0 allows a pull; scrolled by
						// one pixel, top is -1 and pull is turned off.
						canPull = (message.getFirstVisiblePosition() == 0 && top == 0) ? true : false;
					}
					setDropDownEnable(canPull);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		adapter.setButtonClick(buttonClick);
		// Without the header, pull-down is disabled and no automatic sync runs.
		if (showInfo) {
			setDropDownEnable(true);
			if (isAutoRefresh) {
				syncDataFromServer();
			}
		} else {
			setDropDownEnable(false);
		}

	}

	/**
	 * The values the adapter reports are passed unchanged to DatabaseOperate, then the list is
	 * reloaded so the adapter matches the database.
	 */
	private MessageAdapter.ButtonClick buttonClick = new MessageAdapter.ButtonClick() {
		@Override
		public void onButtonClick(int position, int result) {
			DatabaseOperate.instance().messageStatusUpdate(position, result);
			refresh();
		}

		@Override
		public void onMessageDelete(int position) {
			DatabaseOperate.instance().messageDelete(position);
			refresh();
		}
	};

	private void refresh() {
		// 20 is passed when the info header is shown, -1 otherwise; the third argument is always
		// -1.
		int limit = showInfo ? 20 : -1;
		adapter.setData(DatabaseOperate.instance().messageQuery(SPUtils.getPrefString("username", ""),limit, -1));
		// Footer counts are checked first so the footer is never added twice or removed when
		// absent; e.g. going from 0 to 3 messages removes it, and back to 0 adds it once.
		if (adapter.getCount() != 0) {
			if (message.getFooterViewsCount() != 0)
				message.removeFooterView(footerView);
			message.setFooterDividersEnabled(true);
		} else {
			if (message.getFooterViewsCount() == 0)
				message.addFooterView(footerView);
			message.setFooterDividersEnabled(false);
		}
	}

	public void switchMode() {
		if (adapter.isEditMode()) {
			adapter.normalMode();
		} else {
			adapter.editMode();
		}
	}

	public boolean isEditMode() {
		return adapter.isEditMode();
	}

	public void selectAll() {
		adapter.allSelect();
	}

	/**
	 * Deletes the adapter's checked entries, then reloads so removed rows disappear.
	 */
	public void deleteSelected() {
		DatabaseOperate.instance().messageDelete(adapter.getCheckedList());
		refresh();
	}

	@Override
	public void update(Weather weather) {
		// The weather object goes through handler so it is handled on the handler's looper thread.
		Message msg = handler.obtainMessage();
		msg.obj = weather;
		msg.what = MSG_WEATHER;
		handler.sendMessage(msg);
	}

	/**
	 * Created at field initialization, so it runs on the looper of the thread that constructs the
	 * fragment.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_WEATHER:
					Weather weather = (Weather) msg.obj;
					String weatherTemperature = weather.minTem + "-" + weather.maxTem;
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Places the fragment into the R.id.homeinfo container through FragmentUtil.
	 */
	private void replaceFragment(Fragment fragment) {
		FragmentUtil.replace(getActivity(), false, R.id.homeinfo, fragment);
	}
}
