/*
 * Three-button controller screen: the factory passes the appliance, study flag and labels as
 * arguments, and onCreateView inflates the layout and maps the buttons to keys, while the base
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
public class ControllerButton3Fragment extends ControllerBaseFragment {
    public static ControllerButton3Fragment instance(SensorApplianceContent appliance, boolean isStudy, String[] btStrings) {
        ControllerButton3Fragment fragment = new ControllerButton3Fragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_APPLIANCE, appliance);
        args.putBoolean(ARG_IS_STUDY, isStudy);
        // A non-null btStrings needs at least three entries for initBtStrings; null skips
        // labelling.
        args.putSerializable(ARG_BT_STRINGS, btStrings);
        fragment.setArguments(args);
        return fragment;
    }

    private void initData() {
        btIds = new int[]{
                R.id.bt_on,
                R.id.bt_stop,
                R.id.bt_off
        };

        // Matched by index, bt_on sends 501, bt_stop 503 and bt_off 502, so the key order differs
        // from the numeric order.
        keyTypes = new int[]{
                501,
                503,
                502
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_controller_button_3, null);
        // initData must run before initButtons, which reads btIds and keyTypes.
        initData();
        initButtons();
        return view;
    }
}
