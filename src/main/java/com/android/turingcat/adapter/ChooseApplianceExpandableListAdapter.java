/*
 * Expandable list for picking appliances, with one group per room that shows the room name. Under
 * each group is exactly one child row holding a GridView of that room's appliances. The rooms and
 * appliances lists are parallel, so appliances.get(i) must be the list for rooms.get(i). Each grid
 * gets a ChooseApplianceGridviewAdapter built with the fragment and the group position, so picking
 * inside a room is handled by the grid, not by this list.
 */
package com.android.turingcat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.smartlink.subFragment.DevicesFactorFragment;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.List;

/**
 * 选择电器:每个房间一组,组内一个网格列出该房间的电器(ChooseApplianceGridviewAdapter)
 */
public class ChooseApplianceExpandableListAdapter extends BaseExpandableListAdapter {

    private final DevicesFactorFragment fragment;
    private final List<Room> rooms;
    private final List<List<SensorApplianceContent>> appliances;
    private final LayoutInflater inflater;

    public ChooseApplianceExpandableListAdapter(DevicesFactorFragment fragment, List<Room> rooms,
                                                List<List<SensorApplianceContent>> appliances) {
        this.fragment = fragment;
        this.rooms = rooms;
        this.appliances = appliances;
        this.inflater = LayoutInflater.from(fragment.getActivity());
    }

    @Override
    public int getGroupCount() {
        return rooms.size();
    }

    /**
     * Always one child per group: the whole appliance list of a room is shown in a single grid
     * row, never as one row per appliance.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return rooms.get(groupPosition);
    }

    /**
     * Returns the room's full appliance list whatever childPosition is, since the single child
     * stands for all of them.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return appliances.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choose_appliance_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_room_name)).setText(rooms.get(groupPosition).name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choose_appliance_grid, parent, false);
        }
        GridView gridView = (GridView) convertView.findViewById(R.id.gridView);
        // A new grid adapter is created on every call, recycled rows included, so the grid always
        // shows the current group's appliances.
        gridView.setAdapter(new ChooseApplianceGridviewAdapter(appliances.get(groupPosition), fragment, groupPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; taps are taken by the grid cells instead.
        return false;
    }
}
