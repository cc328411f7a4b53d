/*
 * Supplies the image and text for the start, failure and success states of pairing a wireless
 * sensor. The overrides are hooks of BaseStudyDialogFragment, which provides iv_image, tv_title
 * and tv_desc.
 */
package com.android.turingcat.device.dialogFragment;

import android.os.Bundle;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.SensorApplianceContent;

/**
 * Sensor无线传感器学习
 */
public class SensorStudyDialogFragment extends BaseStudyDialogFragment {

    /**
     * The appliance goes into the arguments under ARG_APPLIANCE, which the base class defines.
     */
    public static SensorStudyDialogFragment newInstance(SensorApplianceContent appliance) {
        SensorStudyDialogFragment fragment = new SensorStudyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_APPLIANCE, appliance);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initStudyStartView() {
        iv_image.setImageResource(R.drawable.ic_study_sensor);
        tv_title.setText(getString(R.string.sensor_study_title_begin));
        tv_desc.setText(getString(R.string.sensor_study_desc_begin));
    }

    @Override
    protected void initStudyFailureView() {
        // The description is not changed here, while the success view clears it to an empty
        // string.
        iv_image.setImageResource(R.drawable.ic_study_sensor_fail);
        tv_title.setText(getString(R.string.device_study_pair_fail));
    }

    @Override
    protected void initStudySuccessView() {
        iv_image.setImageResource(R.drawable.ic_study_sensor_success);
        tv_title.setText(getString(R.string.sensor_study_title_rec_succ));
        tv_desc.setText("");
    }
}
