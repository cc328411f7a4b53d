/*
 * Grid adapter for one group of devices inside DevicesFactorFragment. It keeps only the entries
 * whose devType is 1. Each cell shows a name, a wall-color label in parentheses and, if the
 * related appliance is a smart outlet, a socket icon. Selection state is kept in the fragment's
 * applianceSelected collection, not in this adapter. A tap marks the cell, opens the fragment's
 * popup, and when the popup closes, the cell state and the collection are set from the popup's
 * check result.
 */
package com.android.turingcat.adapter;

import LogicLayer.DeviceManager.SensorTypeDef;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.smartlink.subFragment.DevicesFactorFragment;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;
import java.util.List;

public class ChooseApplianceGridviewAdapter extends BaseAdapter {

    private List<SensorApplianceContent> list = new ArrayList<SensorApplianceContent>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor casts the given Fragment to this type, so only a DevicesFactorFragment can
     * be passed.
     */
    private DevicesFactorFragment fragment;
    private Resources resources;
    /**
     * The index of this grid's group, passed back to the fragment with each popup request.
     */
    private int groupPosition;

    /**
     * 设备适配器
     */
    public ChooseApplianceGridviewAdapter(List<SensorApplianceContent> list, Fragment fragment, int position) {
        this.fragment = (DevicesFactorFragment) fragment;
        this.groupPosition = position;
        // The context comes from the fragment's activity, so the fragment must be attached when
        // the adapter is built.
        context = fragment.getActivity();
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        List<SensorApplianceContent> sensorAppliances = new ArrayList<>();

        // Only entries whose devType is 1 are copied into the adapter's own list; the caller's
        // list is not changed.
        for (SensorApplianceContent sensorApplianceContent : list) {
            if (1 == sensorApplianceContent.devType) {
                sensorAppliances.add(sensorApplianceContent);
                this.list.add(sensorApplianceContent);
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_choose_appliance_child, null);
            viewHolder.tvRoomName = (TextView) convertView.findViewById(R.id.tv_room_name);
            viewHolder.tvWallColor = (TextView) convertView.findViewById(R.id.tv_wall_color);
            viewHolder.ivSocket = (ImageView) convertView.findViewById(R.id.iv_socket);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SensorApplianceContent sensorApplianceContent = list.get(position);

        String roomName = sensorApplianceContent.name;
        int type = sensorApplianceContent.type;
        int wallColor = sensorApplianceContent.wall;

        viewHolder.tvRoomName.setText(roomName);
        viewHolder.tvWallColor.setText(getWallColor(wallColor));

        boolean showSocket = false;
        // A relateId above 0 points to another appliance. It is looked up in the database on every
        // bind, and the socket icon shows only if it exists and is a smart outlet.
        if (sensorApplianceContent.relateId > 0) {
            SensorApplianceContent socket = DatabaseOperate.instance().applianceQueryById(sensorApplianceContent.relateId);
            if (socket != null && socket.type == SensorTypeDef.SENSOR_DEV_SMART_OUTLET) {
                showSocket = true;
            }
        }
        viewHolder.ivSocket.setVisibility(showSocket ? View.VISIBLE : View.GONE);

        // The activated look is taken from membership in the fragment's collection, so recycled
        // cells show the right selection.
        convertView.setActivated(fragment.applianceSelected.contains(sensorApplianceContent));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The cell is marked right away while the popup is open, and is then corrected
                // when the popup is dismissed.
                v.setActivated(true);
                fragment.showPopWindows(sensorApplianceContent, groupPosition, position, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The result comes from the fragment's popup check state. Checked adds the
                        // device to the selection. Unchecked removes it and also drops its rule
                        // condition by sensorApplianceId.
                        boolean isChecked = fragment.isActionPopChecked();
                        v.setActivated(isChecked);
                        if (isChecked) {
                            fragment.applianceSelected.add(sensorApplianceContent);
                        } else {
                            fragment.applianceSelected.remove(sensorApplianceContent);
                            fragment.removeRuleConditionTaskBean(sensorApplianceContent.sensorApplianceId);
                        }
                    }
                });
            }
        });
        
        return convertView;
    }

    /**
     * Maps wall numbers 1 to 9 to their color strings, and any other value to the blank-tips
     * string, then wraps the result in parentheses. For example, 3 gives "(" + the wall_blue text
     * + ")".
     */
    public String getWallColor(int number) {
        String string = "";
        switch (number) {
            case 1:
                string = resources.getString(R.string.wall_yellow);
                break;
            case 2:
                string = resources.getString(R.string.wall_yellowblue);
                break;
            case 3:
                string = resources.getString(R.string.wall_blue);
                break;
            case 4:
                string = resources.getString(R.string.wall_greenblue);
                break;
            case 5:
                string = resources.getString(R.string.wall_green);
                break;
            case 6:
                string = resources.getString(R.string.wall_greenred);
                break;
            case 7:
                string = resources.getString(R.string.wall_red);
                break;
            case 8:
                string = resources.getString(R.string.wall_redyellow);
                break;
            case 9:
                string = resources.getString(R.string.wall_center);
                break;
            default:
                string = resources.getString(R.string.smartlink_blank_tips);
                break;
        }
        return "(" + string + ")";
    }

    public class ViewHolder {
        TextView tvRoomName;
        TextView tvWallColor;
        ImageView ivSocket;
    }

}
