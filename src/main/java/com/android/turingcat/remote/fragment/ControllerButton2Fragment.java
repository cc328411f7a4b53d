/*
 * Two-button controller screen: the factory passes the appliance, study flag and labels as
 * arguments, and onCreateView inflates the layout and maps both buttons to keys, while the base
 * class handles clicks, study styling and enabling.
 */
package com.android.turingcat.remote.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.SensorApplianceContent;

/**
 * 控制器，开关按键界面
 *
 */
public class ControllerButton2Fragment extends ControllerBaseFragment {
    public static ControllerButton2Fragment instance(SensorApplianceContent appliance, boolean isStudy, String[] btStrings) {
        ControllerButton2Fragment fragment = new ControllerButton2Fragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_APPLIANCE, appliance);
        args.putBoolean(ARG_IS_STUDY, isStudy);
        // A non-null btStrings needs at least two entries for initBtStrings; null skips labelling.
        args.putSerializable(ARG_BT_STRINGS, btStrings);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_controller_button_2, null);
        initData();
        initButtons();
        return view;
    }

    private void initData() {
        // Matched by index, bt_on sends 501 and bt_off sends 502, so both arrays must keep the
        // same length.
        btIds = new int[]{
                R.id.bt_on,
                R.id.bt_off,
        };

        keyTypes = new int[]{
                501,
                502
        };
    }
}
