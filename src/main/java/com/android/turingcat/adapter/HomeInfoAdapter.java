/*
 * Pages through rooms with one fragment per room, or a single placeholder page when no rooms are
 * left. Room data comes from the database minus rooms whose hintHome is 1, and refresh reloads it
 * and then redraws. Fragments the manager already holds are reused and handed the current room
 * each time they are attached, and every page is reported as changed so that the pager rebuilds
 * them.
 */
package com.android.turingcat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcat.fragment.HomeInfoItemFragment;
import com.android.turingcat.fragment.HomeInfoNoInfoFragment;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeInfoAdapter extends FragmentPagerAdapter {


	public List<RoomContent> rooms = new ArrayList<RoomContent>();

	public HomeInfoAdapter(final FragmentManager fm) {
		super(fm);
		initData();
	}

	private synchronized void initData() {
		rooms = DatabaseOperate.instance().roomsDetailQuery();
		// Removing through the iterator filters the list in place without the
		// ConcurrentModificationException that a for-each removal would raise.
		for (Iterator<RoomContent> itRooms = rooms.iterator(); itRooms.hasNext();) {
			RoomContent roomContent = itRooms.next();
			if (roomContent.hintHome == 1) {
				itRooms.remove();
			}
		}
	}

	public void refresh() {
		initData();
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(final int position) {
		// With no rooms, only position 0 exists and gets the placeholder; otherwise a page is
		// built from the room at that position.
		return rooms.size() == 0 ? new HomeInfoNoInfoFragment() : HomeInfoItemFragment.create(rooms.get(position));
	}


	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		AbstractBaseFragment fragment;
		if (rooms.size() == 0) {
			// The placeholder comes from getItem through the fragment manager, so it is added to
			// the pager.
			fragment = (AbstractBaseFragment)super.instantiateItem(container, position);
		} else {
			HomeInfoItemFragment itemFragment = (HomeInfoItemFragment)super.instantiateItem(container, position);
			// The manager can return a fragment built for an earlier room list, so the room now at
			// this position is passed to it again.
			itemFragment.updateArguments(rooms.get(position));
			fragment = itemFragment;
		}
		return fragment;
	}

	@Override
	public long getItemId(final int position) {
		// The placeholder gets its own id, so the fragment manager never hands it back for a
		// room page, nor a room page for it.
		return rooms.size() == 0 ? -1 : position;
	}

	@Override
	public int getCount() {
		return rooms.size() == 0 ? 1 : rooms.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged, so
		// refresh shows a new room order.
		return POSITION_NONE;
	}

	/**
	 * After this clear, getCount returns 1 and getItem returns the placeholder until the next
	 * refresh.
	 */
	public void release() {
		rooms.clear();
	}
}
