/*
 * Pager of control pages, one per appliance, where ControllerManager.getControllerFragment builds
 * each page's fragment. As a FragmentStatePagerAdapter, it destroys pages far from the current one
 * with their state saved, and getItem is called again when they come back.
 */
package com.android.turingcat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.android.turingcat.remote.ControllerManager;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.List;

/**
 * 房间内电器的控制页，每个电器一页（ControllerManager 给出控制 Fragment）
 */
public class ControlAdapter extends FragmentStatePagerAdapter {
    private final List<SensorApplianceContent> mAppliances;

    public ControlAdapter(FragmentManager fm, List<SensorApplianceContent> appliances) {
        super(fm);
        mAppliances = appliances;
    }

    @Override
    public Fragment getItem(int position) {
        return ControllerManager.getControllerFragment(mAppliances.get(position), false);
    }

    @Override
    public int getCount() {
        return mAppliances == null ? 0 : mAppliances.size();
    }
}
