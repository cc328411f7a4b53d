/*
 * Shows a list of discover entries: a fixed set of local entries built from resources, followed by
 * entries fetched from a remote config through CmdInterface. onAttach keeps the host activity,
 * which also serves as the FragmentCallback, and onCreateView inflates the layout once and reuses
 * it afterwards. Each onResume rebuilds mItems from the local entries, pushes it to the inner
 * adapter, then asks for the web config, whose callback appends web entries and refreshes the
 * adapter on the UI thread. Tapping a row hands the item and its code to the host callback.
 */
package com.android.turingcat.discover.ui;

import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.Util.SPUtils;
import LogicLayer.Util.SPConst;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.discover.data.model.DiscoverData;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcatlogic.FragmentCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverFragment extends AbstractBaseFragment {
	public static final String TAG = "DiscoverFragment";
	private View view;
	private Activity mContext;
	private FragmentCallback callback;
	private ListView lsvMainDiscover;
	private MainDiscoverAdapter adapter;
	/**
	 * Both the click handler and the adapter copy read this list, so positions in the list view
	 * match indexes here only after setData has copied it.
	 */
	private List<DiscoverData> mItems = new ArrayList<DiscoverData>();
	private List<DiscoverData> mLocalItems = new ArrayList<DiscoverData>();
	/**
	 * JSON keys read from each element of the web config's discoveryArray.
	 */
	private static final String KEY_CONFIG_ICON_URL = "configIconUrl";
	public static final String KEY_CONFIG_NAME = "configName";
	public static final String KEY_CONFIG_URL = "configUrl";
	public static final String KEY_CONFIG_LOCAL_SRC = "configLocalSrc";
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// Throws ClassCastException if the host activity does not implement FragmentCallback.
		callback = (FragmentCallback)activity;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached across calls; when it is reused, it is first detached from
		// its old parent, because a view with a parent cannot be added to another container.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_discover, null);
			init();
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		// Returning true consumes every touch on the root view, so touches do not fall through to
		// views underneath this fragment.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return view;
	}

	private void init() {
		lsvMainDiscover = (ListView)view.findViewById(R.id.lsv_main_discover);
		lsvMainDiscover.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Indexes mItems, not the adapter's own copy; both hold the same order once
				// setData has run.
				DiscoverData item = mItems.get(position);
				callback.onFragmentCallback(item.mCode, item);
			}
		});
		// Passing null leaves the adapter empty, since setData ignores null.
		adapter = new MainDiscoverAdapter(mContext, null);
		lsvMainDiscover.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Local entries are always placed first; web entries are appended after them when the
		// config reply arrives.
		mItems.clear();
		initLocalItem();
		mItems.addAll(mLocalItems);
		adapter.setData(mItems);
		adapter.notifyDataSetChanged();
		getWebConfig();
	}

	private void initLocalItem() {
		Resources res = mContext.getResources();
		mLocalItems.clear();
		String name = res.getString(R.string.main_discover_item_convenience);
		DiscoverData item = instanceDiscoverItem(name, R.drawable.ic_discover_convenience, 0, 22);
		mLocalItems.add(item);
		name = res.getString(R.string.main_discover_item_health);
		item = instanceDiscoverItem(name, R.drawable.ic_discover_health, 0, 7);
		mLocalItems.add(item);

		//控制设备类型为6时不显示音乐
		int ctl_device_type = SPUtils.getPrefInt(SPConst.BIND_CTRL_DEVICE_TYPE,1);
		if( ctl_device_type != 6){
			name = res.getString(R.string.main_discover_item_music);
			item = instanceDiscoverItem(name, R.drawable.ic_discover_media, 0, 23);
			mLocalItems.add(item);
		}
	}

	/**
	 * Local entries pass a drawable resource id with type 0; web entries pass an icon URL string
	 * with type 1.
	 */
	public DiscoverData instanceDiscoverItem(String name, Object image, int type, int code) {
		return new DiscoverData(name, image, type, code);
	}

	private void getWebConfig() {
		CmdInterface.instance().getDiscoverItems(new ICallBackHandler() {
			@Override
			public boolean handleCallBack(short cmd, JSONObject obj) {
				Logger.d(TAG, obj.toString());
				if (isSuccess(obj)) {
					JSONArray jsonArray = obj.optJSONArray("discoveryArray");
					// A missing or empty array adds nothing, but a successful reply still
					// refreshes the adapter below.
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.optJSONObject(i);
							if (object != null) {
								initWebItem(object);
							}
						}
					}
					// getActivity() is null once the fragment is detached, and then the refresh is
					// skipped; otherwise the adapter update is posted to the UI thread.
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.setData(mItems);
								adapter.notifyDataSetChanged();
							}
						});
					}
				}
				// Returns true whether or not the reply was a success.
				return true;
			}
		});
	}

	private void initWebItem(@NonNull JSONObject obj) {
		// optString yields an empty string when a key is missing, so an incomplete entry is still
		// added with blank fields.
		String name = obj.optString(KEY_CONFIG_NAME);
		String url = obj.optString(KEY_CONFIG_ICON_URL);
		// Every web entry gets code 21, which is what the click handler passes to the host.
		DiscoverData item = instanceDiscoverItem(name, url, 1, 21);
		item.mContentUrl = obj.optString(KEY_CONFIG_URL);
		mItems.add(item);
	}
	private final class MainDiscoverAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * A private copy; later changes to mItems show up only after another setData and
		 * notifyDataSetChanged.
		 */
		private List<DiscoverData> mDatas = new ArrayList<DiscoverData>();
		public MainDiscoverAdapter(Activity activity, List<DiscoverData> datas) {
			inflater = LayoutInflater.from(activity);
			setData(datas);
		}
		@Override
		public int getCount() {
			return mDatas.size();
		}
		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The row id is the position itself, with no stable id per item.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DiscoverHolder holder;
			// A new row inflates the layout and caches its child views in a holder tag; a recycled
			// row reuses that holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_appliance_room, parent, false);
				holder = new DiscoverHolder();
				holder.txvName = (TextView)convertView.findViewById(R.id.txv_roomname);
				holder.txvCount = (TextView)convertView.findViewById(R.id.txv_count);
				holder.icon = (ImageView)convertView.findViewById(R.id.iv_icon);
				holder.icon.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (DiscoverHolder)convertView.getTag();
			}
			DiscoverData item = mDatas.get(position);
			holder.txvName.setText(item.mName);
			// The item sets its own image on the icon view, from a resource id or a URL depending
			// on how it was built.
			item.setImage(holder.icon);
			return convertView;
		}
		public void setData(List<DiscoverData> data) {
			// Null keeps the current contents; otherwise the contents are replaced, not merged.
			if (data != null) {
				mDatas.clear();
				mDatas.addAll(data);
			}
		}
	}
	private final class DiscoverHolder {
		ImageView icon;
		TextView txvName;
		TextView txvCount;
	}
}
