/*
 * Supplies the image and text for the start, failure and success states of pairing an RF wireless
 * switch panel. The three overrides are hooks of BaseStudyDialogFragment, which provides iv_image,
 * tv_title and tv_desc.
 */
package com.android.turingcat.device.dialogFragment;

import android.os.Bundle;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.SensorApplianceContent;

/**
 * Rf无线开关面板学习
 */
public class RFPanelStudyDialogFragment extends BaseStudyDialogFragment {

    /**
     * The appliance goes into the arguments under the base class's ARG_APPLIANCE key.
     */
    public static RFPanelStudyDialogFragment newInstance(SensorApplianceContent appliance) {
        RFPanelStudyDialogFragment fragment = new RFPanelStudyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_APPLIANCE, appliance);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initStudyStartView() {
        iv_image.setImageResource(R.drawable.ic_study_rf);
        tv_title.setText(getString(R.string.rf_study_title_begin));
        tv_desc.setText(getString(R.string.rf_study_desc_begin));
    }

    @Override
    protected void initStudyFailureView() {
        // Only the image and title are set here. tv_desc is left untouched, unlike the success
        // view, which clears it.
        iv_image.setImageResource(R.drawable.ic_study_rf_fail);
        tv_title.setText(getString(R.string.device_study_pair_fail));
    }

    @Override
    protected void initStudySuccessView() {
        iv_image.setImageResource(R.drawable.ic_study_rf_success);
        tv_title.setText(getString(R.string.rf_study_title_rec_succ));
        tv_desc.setText("");
    }

}
