/*
 * Builds an expandable list of rooms and their sensors from the database for multi-selection. The
 * constructor queries all rooms and keeps only those for which sensorApplianceQuery(roomId, 0)
 * returns entries. Those rooms are stored in order, with their sensor lists keyed by roomId, and
 * every group or child lookup goes from rooms to the map. Selection is a set of sensor objects:
 * selectItem toggles an entry, unSelectGroup removes a room's sensors, and getChildView reads the
 * set to draw each checkbox. getSensorSelected hands the set to callers.
 */
package com.android.turingcat.smartlink.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SensorListAdapter extends BaseExpandableListAdapter {

    private Context           context;
    private LayoutInflater    inflater;
    /**
     * Keyed by roomId and filled only with non-empty lists, so every group here has at least one
     * child.
     */
    private Map<Integer, List<SensorApplianceContent>> roomSensors;
    private List<RoomContent> rooms;
    /**
     * Membership follows the equals and hashCode of SensorApplianceContent.
     */
    private Set<SensorApplianceContent> sensorSelected;

    public SensorListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        List<RoomContent> roomsAll = DatabaseOperate.instance()
                .roomsDetailQuery();

        roomSensors = new HashMap();
        rooms = new ArrayList();
        sensorSelected = new HashSet();
        for (RoomContent room : roomsAll) {
            List<SensorApplianceContent> list = DatabaseOperate.instance()
                    .sensorApplianceQuery(room.roomId, 0);
            // Rooms without sensors get no group, so group positions count only rooms that have
            // sensors.
            if (list.size() > 0) {
                rooms.add(room);
                roomSensors.put(room.roomId, list);
            }
        }
    }

    public Set<SensorApplianceContent> getSensorSelected() {
        // Returns the live set, so callers see later toggles and their changes affect the adapter.
        return sensorSelected;
    }

    public void selectGroup(int groupPosition) {

    }

    public void unSelectGroup(int groupPosition) {
        // Removes every sensor of the room at this group position from the selection, then
        // redraws.
        sensorSelected.removeAll(roomSensors.get(rooms.get(groupPosition).roomId));
        notifyDataSetChanged();
    }

    public void selectItem(int groupPosition, int childPosition) {
        // Toggles membership: a first tap on a sensor adds it, and a second tap removes it.
        if (sensorSelected.contains(getChild(groupPosition, childPosition))) {
            sensorSelected.remove(getChild(groupPosition, childPosition));
        } else {
            sensorSelected.add(getChild(groupPosition, childPosition));
        }
        notifyDataSetChanged();
    }

    public boolean isItemSelected(int groupPosition, int childPosition) {
        return sensorSelected.contains(getChild(groupPosition, childPosition));
    }

    @Override
    public int getGroupCount() {
        return rooms.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return roomSensors.get(rooms.get(groupPosition).roomId).size();
    }

    @Override
    public RoomContent getGroup(int i) {
        return rooms.get(i);
    }

    @Override
    public SensorApplianceContent getChild(int groupPosition, int childPosition) {
        // Resolves the group position to a roomId, then indexes into that room's sensor list.
        return roomSensors.get(rooms.get(groupPosition).roomId).get(childPosition);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // A fresh view is inflated on each call instead of reusing the recycled one.
        view = inflater.inflate(R.layout.item_sensor_select, null);

        ImageView imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
        TextView title = (TextView) view.findViewById(R.id.title);

        // Group rows share the sensor row layout, but their check icon is hidden while still
        // taking up its space.
        imgCheck.setVisibility(View.INVISIBLE);

        RoomContent room = getGroup(groupPosition);
        title.setText(room.name);

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view,
                             ViewGroup viewGroup) {
        view = inflater.inflate(R.layout.item_sensor_select, null);

        ImageView imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
        TextView title = (TextView) view.findViewById(R.id.title);

        SensorApplianceContent sensor = getChild(groupPosition, childPosition);
        title.setText(sensor.name);
        // The check icon is recomputed from the selection set on every call, so it tracks
        // selectItem and unSelectGroup after notifyDataSetChanged.
        if (isItemSelected(groupPosition, childPosition)) {
            imgCheck.setImageResource(R.drawable.checkbox_on);
        } else {
            imgCheck.setImageResource(R.drawable.checkbox_off);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
