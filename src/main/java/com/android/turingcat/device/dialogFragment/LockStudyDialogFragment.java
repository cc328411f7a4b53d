/*
 * Supplies the lock images and texts for the start, failure and success views of the study dialog,
 * with the appliance stored under ARG_APPLIANCE.
 */
package com.android.turingcat.device.dialogFragment;

import android.os.Bundle;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class LockStudyDialogFragment extends BaseStudyDialogFragment {

    public static LockStudyDialogFragment newInstance(SensorApplianceContent appliance) {
        LockStudyDialogFragment fragment = new LockStudyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_APPLIANCE, appliance);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initStudyStartView() {
        iv_image.setImageResource(R.drawable.ic_study_lock);
        tv_title.setText(getString(R.string.lock_study_title_begin));
        tv_desc.setText(getString(R.string.lock_study_desc_begin));
    }

    @Override
    protected void initStudyFailureView() {
        // The failure view sets only the image and title, so the description keeps whatever it
        // showed before; the success view clears it.
        iv_image.setImageResource(R.drawable.ic_study_lock_fail);
        tv_title.setText(getString(R.string.device_study_pair_fail));
    }

    @Override
    protected void initStudySuccessView() {
        iv_image.setImageResource(R.drawable.ic_study_lock_success);
        tv_title.setText(getString(R.string.lock_study_title_rec_succ));
        tv_desc.setText("");
    }
}
