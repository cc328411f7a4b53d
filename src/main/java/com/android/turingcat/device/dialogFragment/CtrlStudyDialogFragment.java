/*
 * Controller pairing dialog built on BaseStudyDialogFragment that only supplies the image and text
 * for its start, failure and success states. Start and success clear tv_desc, while failure leaves
 * the description as it was.
 */
package com.android.turingcat.device.dialogFragment;

import android.os.Bundle;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.SensorApplianceContent;

/**
 * @Description: 控制器学习
 */

public class CtrlStudyDialogFragment extends BaseStudyDialogFragment {

    /**
     * Stores the appliance under the base class's ARG_APPLIANCE key.
     */
    public static CtrlStudyDialogFragment newInstance(SensorApplianceContent applianceContent){
        CtrlStudyDialogFragment fragment = new CtrlStudyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_APPLIANCE,applianceContent);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initStudyStartView() {
        iv_image.setImageResource(R.drawable.ic_study_sensor);
        tv_title.setText(getString(R.string.ctrl_study_title_begin));
        tv_desc.setText("");
    }

    @Override
    protected void initStudyFailureView() {
        iv_image.setImageResource(R.drawable.ic_study_sensor_fail);
        tv_title.setText(getString(R.string.device_study_pair_fail));
    }

    @Override
    protected void initStudySuccessView() {
        iv_image.setImageResource(R.drawable.ic_study_sensor_success);
        tv_title.setText(getString(R.string.ctrl_study_title_rec_succ));
        tv_desc.setText("");
    }
}
