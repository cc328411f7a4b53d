/*
 * Lists the ways to add a health accessory, read from a string array resource, and passes the
 * index of a tapped row to the host activity. The activity is cast to FragmentCallback on attach.
 * Each click sends CALLBACK_DISCOVER_ADD with the row position, so the host decides what each
 * index means.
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

/**
 * 发现-健康-添加配件:选择添加方式,位置 0 为输入设备码,1 为第三方账号授权
 */
public class DiscoverHealthAddListFragment extends Fragment {

    private FragmentCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement FragmentCallback; the
        // click handler needs this field set.
        callback = (FragmentCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_health_add_list, null);
        ListView listView = (ListView) view.findViewById(R.id.lsv_discover_health_add);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.discover_health_add_types)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position follows the order of discover_health_add_types, so reordering that
                // array changes which add flow each row starts.
                callback.onFragmentCallback(MainActivity.CALLBACK_DISCOVER_ADD, position);
            }
        });
        return view;
    }
}
