/*
 * Shows the appliance's group members in a grid through DeviceGroupAdapter, with layout numbers
 * chosen from the appliance type.
 */
package com.android.turingcat.remote.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.turingcat.R;
import com.android.turingcat.remote.adapter.DeviceGroupAdapter;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class ControllerGroupFragment extends ControllerBaseFragment {
    private GridView gridView;

    public static ControllerGroupFragment instance(SensorApplianceContent mAppliance) {
        ControllerGroupFragment fragment = new ControllerGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("appliance", mAppliance);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_controller_group, null);
        gridView = (GridView) view.findViewById(R.id.gridView);
        int row;
        int column;
        // The appliance is read directly from the arguments; if it is missing, the grid is left
        // without an adapter.
        SensorApplianceContent mAppliance = (SensorApplianceContent) getArguments().getSerializable("appliance");
        if (mAppliance != null) {
            // 401: light sensor controller
            boolean isLightSensor = mAppliance.type == 401;
            // Type 401 gets column 2 and row 2, and any other type gets column 3 and row 1; the
            // adapter receives the column value.
            column = isLightSensor ? 2 : 3;
            row = isLightSensor ? 2 : 1;
            DeviceGroupAdapter adapter = new DeviceGroupAdapter(getActivity(), mAppliance.group, column);
            gridView.setNumColumns(row);
            gridView.setAdapter(adapter);
        }
        return view;
    }
}
