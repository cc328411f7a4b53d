/*
 * Hosts the controller fragment for an appliance and opens a study dialog for one key whenever the
 * fragment reports a key press. The "is_send_by_controller" extra decides which of two dialog
 * types is used. When a study succeeds, the updated appliance is handed back to the controller
 * fragment, and a device-added broadcast is sent if the appliance had no id yet.
 */
package com.android.turingcat.device;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.dialogFragment.KeyStudyByCtrlSendDialogFragment;
import com.android.turingcat.device.dialogFragment.KeyStudyDialogFragment;
import com.android.turingcat.remote.ControllerManager;
import com.android.turingcat.remote.fragment.ControllerBaseFragment;
import com.android.turingcat.widget.TopTitleView;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class KeyStudyActivity extends BaseActivity implements FragmentCallback {
    public static final int CALLBACK_KEY_STUDY = 1;
    public static final int CALLBACK_STUDY_SUCCESS = 2;
    
    protected TopTitleView mTopTitleView;
    private SensorApplianceContent mAppliance;
    private boolean isSendByController;

    @Override
    protected void init() {
        setContentView(R.layout.activity_base_fragment_container);
        mAppliance = (SensorApplianceContent) getIntent()
                .getSerializableExtra("appliance");
        isSendByController = getIntent().getBooleanExtra("is_send_by_controller", false);
        initView();
        
        Fragment fragment = null;
        fragment = ControllerManager.getControllerFragment(mAppliance, true);
        replaceFragment(R.id.fragment_container, fragment);
    }
    
    private void initView() {
        mTopTitleView = (TopTitleView) findViewById(R.id.top_title);
        mTopTitleView.setTitle(R.string.key_study);
        mTopTitleView.setBackListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intentBack = new Intent();
                // Back always returns result 1 with an empty intent before closing.
                setResult(1,intentBack);
                finish();    
            }
        });
    }

    @Override
    public void onFragmentCallback(int callback, Object value) {
        if (CALLBACK_KEY_STUDY == callback) {
            DialogFragment dialogFragment = null;
            // For this code, value must be an Integer button type.
            int buttonType = (Integer) value;
            if (isSendByController) {
                dialogFragment = KeyStudyByCtrlSendDialogFragment.newInstance(mAppliance, buttonType);
            }else {
                dialogFragment = KeyStudyDialogFragment.newInstance(mAppliance, buttonType);
            }
            dialogFragment.show(getSupportFragmentManager(), "study");
        }
        else if (CALLBACK_STUDY_SUCCESS == callback) {
        	
        	// The -1 check runs before mAppliance is replaced, so it tests the appliance as it was
        	// before this study.
        	if (mAppliance.sensorApplianceId == -1) {
				sendBroadcast(new Intent("com.turingcat.device.added"));
			}
        	
            mAppliance = (SensorApplianceContent) value;
            // The fragment list is indexed by the back stack entry count, so with 0 entries the
            // first fragment is taken; learnSuccess is called only if that fragment is a
            // ControllerBaseFragment.
            int count = getSupportFragmentManager().getBackStackEntryCount();
            Fragment fragment = getSupportFragmentManager().getFragments().get(count);
            
        	if (fragment instanceof ControllerBaseFragment) {
                ((ControllerBaseFragment) fragment).learnSuccess(mAppliance);
			}
        }
    }
}
