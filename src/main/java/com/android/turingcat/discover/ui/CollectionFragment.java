/*
 * Shows the stored remote-music entries as a list and lets the host activity play one of them.
 * onAttach requires the activity to implement Callback and creates the data operator. onCreateView
 * builds the list around an empty adapter. Each onResume checks the network and then either runs
 * MusicTask in the background or shows the network warning. MusicTask swaps in the fetched entries
 * and toggles the no-data warning. delete removes an entry and reloads. Tapping a row turns its
 * MusicInfo into a MediaDetail and passes it to the activity.
 */
package com.android.turingcat.discover.ui;

import LogicLayer.SignalManager.IrDB.MusicInfo;
import LogicLayer.database.RemoteMusicOprator;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.adapter.SimpleRecyclerAdapter;
import com.android.turingcat.discover.data.model.MediaDetail;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcat.util.RecycleViewDivider;
import com.android.turingcat.util.ViewHelper;
import com.android.turingcatlogic.util.NetworkUtil;
import com.android.turingcatlogic.util.imageLoader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends AbstractBaseFragment {

	public static final String TAG = "CollectionFragment";
	private RemoteMusicOprator mOprator;
	private CollectionAdapter mAdapter;
	private TextView mTvWarning;
	private View mWarningV;
	Callback mCallback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException when the host activity does not implement Callback, so every
		// activity hosting this fragment must implement it.
		this.mCallback = (Callback) activity;
		mOprator = new RemoteMusicOprator();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_collection, container,
				false);
		v.findViewById(R.id.initial_top_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mContext.onBackPressed();
					}
				});
		((TextView) v.findViewById(R.id.initial_top_title))
				.setText(R.string.title_collection);

		final RecyclerView ry = (RecyclerView) v
				.findViewById(R.id.ry_collection);
		ry.setLayoutManager(new LinearLayoutManager(mContext));
		ry.setHasFixedSize(true);
		ry.addItemDecoration(new RecycleViewDivider(mContext,
				LinearLayoutManager.VERTICAL,
				R.drawable.common_divide_vertical));
		// The adapter starts empty. MusicTask.onPostExecute fills it later through setDatas.
		mAdapter = new CollectionAdapter(mContext, new ArrayList<MusicInfo>());
		ry.setAdapter(mAdapter);
		mAdapter.setItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				MusicInfo info = mAdapter.getItemData(position);
				// A null entry for the tapped position is skipped, so the callback is never called
				// with null.
				if (null != info) {
					MediaDetail medei = MediaDetail.fromMusicInfo(info);
					mCallback.selectMediaFromCollectionFragment(medei);
				}
			}
		});

		mWarningV = v.findViewById(R.id.ll_warning);
		mTvWarning = (TextView) v.findViewById(R.id.tv_warning);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// When offline, no load runs, and the list keeps whatever the adapter already held.
		if (NetworkUtil.hasInternet(mContext)) {
			mWarningV.setVisibility(View.GONE);
			// The list reloads on every resume, so changes made on other screens show up when the
			// user returns.
			new MusicTask().execute();
		} else {
			mWarningV.setVisibility(View.VISIBLE);
			mTvWarning.setText(R.string.network_useless);
		}
	}

	public static Fragment instance() {
		return new CollectionFragment();
	}

	class CollectionAdapter extends SimpleRecyclerAdapter<MusicInfo> {

		public CollectionAdapter(Context context, List<MusicInfo> datas) {
			super(context, datas);
		}

		@Override
		protected void bind(ViewHelper viewHelper, MusicInfo itemData,
				int position) {
			viewHelper.setText(R.id.tv_title, itemData.m_Name).isVisible(
					R.id.iv_arrow, false);
			ImageView iv = (ImageView) viewHelper.getView(R.id.iv_icon);
			// The default icon is set before the asynchronous cover load, so a recycled row does
			// not show the previous item's cover while the new one loads.
			iv.setImageResource(R.drawable.icon_media_default_big);
			ImageLoader.getInstance(mContext).addTask(itemData.m_Cover, iv);
		}

		@Override
		protected int createLayoutId() {
			return R.layout.layout_media_item;
		}

	}

	/**
	 * The delete runs on the caller's thread. The list is then refreshed by a new background query
	 * rather than by removing the row locally.
	 */
	public void delete(int musicid) {
		mOprator.deleteRemoteMusicItem(musicid);
		// 从新加载数据
		new MusicTask().execute();
	}

	class MusicTask extends AsyncTask<Void, Void, List<MusicInfo>> {
		@Override
		protected List<MusicInfo> doInBackground(Void... params) {
			// Runs off the main thread, so the full query result is built here and handed to
			// onPostExecute.
			return mOprator.getAllRemoteMusic();
		}

		@Override
		protected void onPostExecute(List<MusicInfo> result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so views can be touched here.
			mAdapter.setDatas(result);

			// An empty result shows the warning with the no-data text. Any entries hide it.
			if (result.size() > 0) {
				mWarningV.setVisibility(View.GONE);
			} else {
				mWarningV.setVisibility(View.VISIBLE);
				mTvWarning.setText(R.string.no_data);
			}
		}
	}

	public interface Callback {
		void selectMediaFromCollectionFragment(MediaDetail medei);
	}

}
