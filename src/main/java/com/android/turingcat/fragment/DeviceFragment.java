/*
 * Shows a sectioned device list read from the database, with a header row before each non-empty
 * group: devices from queryTuringCatDevices first, then those from queryCommonDevices. onAttach
 * builds the adapter from a first query. onCreate registers a content observer on the
 * sensor/appliance URI, so each change rebuilds the rows and refreshes the adapter, and onDestroy
 * removes it. initView inflates the layout and wires the list, whose scroll listener allows
 * pull-down only while the first row sits at the top. Rows are flat DeviceData entries tagged as
 * header or device, and the adapter picks a layout per tag.
 */
package com.android.turingcat.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.constant.Const;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;
import java.util.List;

public class DeviceFragment extends BaseDropdownFragment
{
    
    /**
     * Row tag for a header row; DeviceData.title holds its text and content stays null.
     */
    private static final int TYPE_CATEGORY = 0;
    
    /**
     * Row tag for a device row; DeviceData.content holds the record and title stays null. For any
     * other tag value, getView returns convertView unchanged.
     */
    private static final int TYPE_APPLIANCE = 2;
    
    /**
     * Set in onAttach; getData reads header strings through it, so getData must not run before
     * attach.
     */
    private Activity mAct;
    
    private DatabaseOperate operate;
    
    /**
     * The Handler binds to the looper of the thread that constructs this fragment, so onChange and
     * the adapter updates below run on that thread.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler())
    {
        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);
            getData();
            // Swaps in a freshly built row list; notifyDataSetChanged then makes the ListView
            // re-read the count and redraw its rows.
            adapter.setData(getData());
            adapter.notifyDataSetChanged();
        }
        
    };
    
    private ListView lsvDevice;
    
    private DeviceAdapter adapter;
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mAct = activity;
        operate = DatabaseOperate.instance();
        // The adapter is built here, before initView runs, so init can attach it to the ListView;
        // it starts from a snapshot of the current devices.
        adapter = new DeviceAdapter(activity, getData());
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // notifyForDescendants is true, so a change to any URI under CONTENT_URI also triggers a
        // reload.
        mContext.getContentResolver().registerContentObserver(SensorApplianceContent.CONTENT_URI,
                true,
                contentObserver);
    }
    
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate so the observer stops reloading once the
        // fragment is destroyed.
        mContext.getContentResolver().unregisterContentObserver(contentObserver);
    }
    
    /**
     * Builds the flat row list. Example: two devices from the first query and none from the second
     * give three rows (header, device, device); the second header is left out because its group is
     * empty. Both queries receive -1 as their first argument.
     */
    private List<DeviceData> getData()
    {
        List<DeviceData> data = new ArrayList<DeviceFragment.DeviceData>();
        List<SensorApplianceContent> sensors = operate.queryTuringCatDevices(-1, false);
        if (sensors.size() > 0)
        {
            DeviceData deviceData = new DeviceData();
            deviceData.type = TYPE_CATEGORY;
            deviceData.title = mAct.getString(R.string.device_category_turing);
            data.add(deviceData);
            
            for (SensorApplianceContent content : sensors)
            {
                deviceData = new DeviceData();
                deviceData.type = TYPE_APPLIANCE;
                deviceData.content = content;
                data.add(deviceData);
            }
        }
        
        List<SensorApplianceContent> appliances = operate.queryCommonDevices(-1);
        if (appliances.size() > 0)
        {
            DeviceData deviceData = new DeviceData();
            deviceData.type = TYPE_CATEGORY;
            deviceData.title = mAct.getString(R.string.device_category_normal);
            data.add(deviceData);
            
            for (SensorApplianceContent content : appliances)
            {
                deviceData = new DeviceData();
                deviceData.type = TYPE_APPLIANCE;
                deviceData.content = content;
                data.add(deviceData);
            }
        }
        
        return data;
    }
    
    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container)
    {
        super.initView(inflater, container);
        // Inflated without a parent, then handed to addContainView from the base class before the
        // list is wired.
        View view = inflater.inflate(R.layout.fragment_device, null);
        addContainView(view);
        init(view);
    }
    
    private void init(View view)
    {
        lsvDevice = (ListView) view.findViewById(R.id.lsv_device);
        lsvDevice.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Pull-down is only allowed while the list is scrolled to its top
                boolean enable = lsvDevice != null && lsvDevice.getChildCount() > 0 ? lsvDevice.getChildAt(0)
                        .getTop() == 0 : false;
                // Example: if the first visible child's top is 0, the list is at its start and
                // pull-down is enabled; once scrolled so that top is negative, or with no
                // children, it is disabled. The check runs only when the scroll state changes.
                setDropDownEnable(enable);
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount)
            {
            }
        });
        lsvDevice.setAdapter(adapter);
    }
    
    /**
     * One flat row: type selects header or device, and only the field matching that type is
     * filled.
     */
    private final class DeviceData
    {
        int type;
        
        String title;
        
        SensorApplianceContent content;
    }
    
    /**
     * View lookups for one row, stored as the row view's tag; content is set only for device rows.
     */
    private final class DeviceHolder
    {
        TextView title;
        
        TextView content;
        
        TextView warning;
    }
    
    private final class DeviceAdapter extends BaseAdapter
    {
        
        private LayoutInflater inflater;
        
        private List<DeviceData> data;
        
        public DeviceAdapter(Context context, List<DeviceData> data)
        {
            inflater = LayoutInflater.from(context);
            this.data = data;
        }
        
        public void setData(List<DeviceData> data)
        {
            this.data = data;
        }
        
        @Override
        public int getCount()
        {
            return data.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return data.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            DeviceData deviceData = data.get(position);
            // Dispatches on the row tag to build either a header view or a device view.
            switch (deviceData.type)
            {
                case TYPE_CATEGORY:
                    convertView = getCategory(convertView, deviceData);
                    break;
                case TYPE_APPLIANCE:
                    convertView = getContent(convertView, deviceData);
                    break;
                default:
                    break;
            }
            return convertView;
        }
        
        private View getCategory(View convertView, DeviceData deviceData)
        {
            DeviceHolder holder = new DeviceHolder();
            // A new view is inflated on every call; the passed convertView is not reused.
            View view = inflater.inflate(R.layout.item_device_category, null);
            holder.title = (TextView) view.findViewById(R.id.txv_device_category_title);
            holder.title.setText(deviceData.title);
            holder.warning = (TextView) view.findViewById(R.id.txv_device_category_warning);
            // The warning text is always hidden on header rows.
            holder.warning.setVisibility(View.GONE);
            view.setTag(holder);
            return view;
        }
        
        private View getContent(View convertView, DeviceData deviceData)
        {
            DeviceHolder holder = new DeviceHolder();
            View view = inflater.inflate(R.layout.item_device_content, null);
            holder.title = (TextView) view.findViewById(R.id.txv_device_title);
            holder.title.setText(deviceData.content.name);
            holder.content = (TextView) view.findViewById(R.id.txv_device_content);
            // Looks up the device's room by roomId for the second text line; if no room is found,
            // that line keeps its layout's default text.
            Room room = operate.roomQueryByRoomId(deviceData.content.roomId);
            if (room != null)
            {
                String position = room.name;
                // Const.WALL maps the device's wall value to a label. Example: room name Kitchen
                // with a label found gives "Kitchen_" followed by that label, while a missing
                // label leaves just Kitchen.
                String wall = Const.WALL.get(deviceData.content.wall);
                if (wall != null)
                {
                    position = room.name + "_" + wall;
                }
                holder.content.setText(position);
            }
            holder.warning = (TextView) view.findViewById(R.id.txv_device_warning);
            holder.warning.setVisibility(View.GONE);
            view.setTag(holder);
            return view;
        }
    }
}
