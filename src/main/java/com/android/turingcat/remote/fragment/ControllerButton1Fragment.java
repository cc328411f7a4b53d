/*
 * Single-button controller screen: the factory packs the appliance, study flag and optional labels
 * into arguments, and onCreateView inflates the one-button layout, maps that button to key 501 and
 * lets the base class wire and style it.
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
 * 控制器，开按键界面
 *
 */
public class ControllerButton1Fragment extends ControllerBaseFragment {
    /**
     * If btStrings is given it needs at least one entry; a null entry keeps the layout's label.
     */
    public static ControllerButton1Fragment instance(SensorApplianceContent appliance, boolean is_study, String[] btStrings) {
        ControllerButton1Fragment fragment = new ControllerButton1Fragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_APPLIANCE, appliance);
        args.putBoolean(ARG_IS_STUDY, is_study);
        args.putSerializable(ARG_BT_STRINGS, btStrings);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_controller_button_1, null);
        initData();
        initButtons();
        return view;
    }

    private void initData() {
        // bt_on is index 0 and so sends keyTypes[0], which is 501.
        btIds = new int[]{
                R.id.bt_on
        };

        keyTypes = new int[]{
                501
        };
    }
}
