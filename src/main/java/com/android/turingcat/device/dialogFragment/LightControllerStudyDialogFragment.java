/*
 * Supplies the light controller images and texts for the start, failure and success views of the
 * study dialog, with the appliance stored under ARG_APPLIANCE.
 */
package com.android.turingcat.device.dialogFragment;

import android.os.Bundle;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class LightControllerStudyDialogFragment extends BaseStudyDialogFragment {
    public static LightControllerStudyDialogFragment newInstance(SensorApplianceContent appliance) {
        LightControllerStudyDialogFragment fragment = new LightControllerStudyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_APPLIANCE, appliance);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initStudyStartView() {
        iv_image.setImageResource(R.drawable.ic_study_light_controller);
        // The start title reuses the RF study string, while the description uses the light
        // controller text.
        tv_title.setText(getString(R.string.rf_study_title_begin));
        tv_desc.setText(getString(R.string.device_light_controller_adding));
    }

    @Override
    protected void initStudyFailureView() {
        iv_image.setImageResource(R.drawable.ic_study_light_controller_fail);
        tv_title.setText(getString(R.string.device_study_pair_fail));
    }
    @Override
    protected void initStudySuccessView() {
        iv_image.setImageResource(R.drawable.ic_study_light_controller_success);
        tv_title.setText(getString(R.string.device_light_controller_success));
        tv_desc.setText("");
    }
}
