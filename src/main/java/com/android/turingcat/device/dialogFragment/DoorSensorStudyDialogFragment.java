/*
 * Adds a door sensor on top of BaseStudyDialogFragment and, once the add succeeds, asks the user
 * to choose one of two door types. The success view inflates a two-item layout into the container
 * with the second item preselected, and item clicks move the selection and doorType between the
 * two items. The OK button writes the chosen doorType into appliance.property as JSON, sends
 * modifyDevice and dismisses right away, without waiting for the reply.
 */
package com.android.turingcat.device.dialogFragment;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.widget.SwitchRfItemView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 门磁学习界面
 */

public class DoorSensorStudyDialogFragment extends BaseStudyDialogFragment {
    private SwitchRfItemView itemType1;
    private SwitchRfItemView itemType2;
    private ViewGroup layoutContainer;
    /**
     * Either 0 or 1, following the selected item; the success view sets the default to 1, which
     * matches the preselected second item.
     */
    private int doorType;

    public static DoorSensorStudyDialogFragment newInstance(SensorApplianceContent applianceContent){
        DoorSensorStudyDialogFragment fragment = new DoorSensorStudyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_APPLIANCE,applianceContent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initStudyStartView() {
        iv_image.setImageResource(R.drawable.ic_study_door_sensor);
        tv_title.setText(getString(R.string.device_door_sensor_adding));
        tv_desc.setText(R.string.device_door_sensor_adding_tip);
    }

    @Override
    protected void initStudyFailureView() {
        iv_image.setImageResource(R.drawable.ic_study_door_sensor_fail);
        tv_title.setText(R.string.device_add_fail_retry);
    }

    @Override
    protected void initStudySuccessView() {
        iv_image.setImageResource(R.drawable.ic_study_door_sensor_success);
        tv_title.setText(R.string.device_door_sensor_select);
        tv_desc.setVisibility(View.GONE);
        btBottom.setText(getString(R.string.button_ok));
        btBottom.setVisibility(View.VISIBLE);
        layoutContainer = (ViewGroup) view.findViewById(R.id.layout_container);
        View layout = getActivity().getLayoutInflater().inflate(R.layout.layout_study_door_sensor, null);
        itemType1 = (SwitchRfItemView) layout.findViewById(R.id.device_271_0);
        itemType2 = (SwitchRfItemView) layout.findViewById(R.id.device_271_1);
        // Preselects the second item and sets doorType to match, so pressing OK without a click
        // saves doorType 1.
        itemType2.setSelected(true);
        doorType = 1;
        itemType1.setOnClickListener(mItemOnClickListener);
        itemType2.setOnClickListener(mItemOnClickListener);
        layoutContainer.addView(layout);
        layoutContainer.setVisibility(View.VISIBLE);
        btBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject json = new JSONObject();
                try {
                    // With the first item chosen, property becomes {"doorType":0}, and this
                    // replaces any earlier property string of the appliance.
                    json.put("doorType",doorType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                appliance.property = json.toString();
                CtrlSettingCmdInterface.instance().modifyDevice(appliance, new MyCallbackHandler(){
                    @Override
                    public boolean handleCallBack(short cmd, JSONObject json) {
                        super.handleCallBack(cmd, json);
                        return true;
                    }
                });
                // Dismisses right after sending; the reply handler only passes the reply to super,
                // so no result of modifyDevice reaches this dialog.
                dismiss();
            }
        });
    }

    private View.OnClickListener mItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any click that does not come from the second item is treated as a click on the first
            // item, which sets doorType to 0.
            if(v.getId() == R.id.device_271_1){
                itemType2.setSelected(true);
                itemType1.setSelected(false);
                doorType = 1;
            }else{
                itemType1.setSelected(true);
                itemType2.setSelected(false);
                doorType = 0;
            }

        }
    };
}
