/*
 * Builds the health list from a fixed band row followed by each bound health device read from the
 * database, and sends taps to the host activity through FragmentCallback. The device list is read
 * once each time the view is created and kept final for the click handler, so row i (i ≥ 1) maps
 * to devices.get(i - 1).
 */
package com.android.turingcat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.turingcat.R;
import com.android.turingcat.activity.MainActivity;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.HealthDeviceContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现-健康:第一行是第三方手环(回调 14,位置 0),其后是已绑定的健康设备(回调 8,设备类型)
 */
public class DiscoverHealthListFragment extends Fragment {

    private FragmentCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (FragmentCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_health_list, container, false);
        final List<HealthDeviceContent> devices = DatabaseOperate.instance().getHealthDeviceContent();
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.discover_health_band));
        // A null result leaves only the band row, so the else branch below is never reached in
        // that case.
        if (devices != null) {
            for (HealthDeviceContent device : devices) {
                names.add(device.deviceName);
            }
        }
        ListView listView = (ListView) view.findViewById(R.id.lsv_discover_health);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (position == 0) {
                    callback.onFragmentCallback(MainActivity.CALLBACK_DISCOVER_HEALTHLIST_CLICK, 0);
                } else {
                    // Rows are shifted by one for the band row: tapping row 2 sends the type of
                    // devices.get(1). The host receives the device type, not the row index.
                    callback.onFragmentCallback(MainActivity.CALLBACK_DISCOVER_HEALTH_MORE,
                            devices.get(position - 1).type);
                }
            }
        });
        return view;
    }
}
