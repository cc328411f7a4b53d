/*
 * Hosts a DeviceWallManagerFragment for the device ids and wall id read from the launching intent,
 * and on back returns the devices the fragment reports as not deployed. The base class runs
 * initBeforeSetView before setContentOnCreate, so the fragment receives the values read here.
 */
package com.android.turingcat.engineering.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.engineering.ui.fragment.DeviceWallManagerFragment;

import java.util.ArrayList;

public class EngineeringDeployActivity extends EngineeringNormalActivity {
    private ArrayList<Integer> mIds;
    private int mWallId;

    private DeviceWallManagerFragment mFragment;

    public static String DATA = "data";
    public static String WALL_ID = "wall_id";
    public static String UN_DEPOLY_DEVICE_ID = "un_deploy_device_id";

    @Override
    protected void initBeforeSetView() {
        Intent intent = getIntent();
        mIds = intent.getIntegerArrayListExtra(DATA);
        // 9 is used when the intent carries no wall id, and mIds is null when it carries no list.
        mWallId = intent.getIntExtra(WALL_ID, 9);
    }

    @Override
    protected void initTitleViewOnCreate(ImageView topLeftV, TextView title, Button topRightV) {
        topLeftV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through this button reports RESULT_OK with whatever list the fragment
                // gives, which the caller reads under UN_DEPOLY_DEVICE_ID.
                ArrayList<Integer> ids = mFragment.getUnDeployDevice();
                Intent i = new Intent();
                i.putIntegerArrayListExtra(UN_DEPOLY_DEVICE_ID, ids);
                setResult(RESULT_OK, i);
                finish();
            }
        });
        title.setText(R.string.engineering_positon);
        topRightV.setVisibility(View.GONE);
    }

    @Override
    protected void setContentOnCreate(ViewGroup contentView) {
        mFragment = DeviceWallManagerFragment.instance(mIds, mWallId);
        replaceFragment(mFragment);
    }
}
