/*
 * Shows a bind prompt for the appliance passed in the arguments and changes its text for smart
 * outlets. Tapping the image asks the host activity, through FragmentCallback, to show the bind
 * dialog; nothing else is sent.
 */
package com.android.turingcat.device.fragment;

import LogicLayer.DeviceManager.SensorTypeDef;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.device.ApplianceBindPluginActivity;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class InitialBindPluginFragment extends AbstractBaseFragment implements View.OnClickListener{
    private FragmentCallback callback;
    private static final String APPLIANCE = "APPLIANCE";

    private ImageView mBindIV;
    private TextView mBindTV;
    private SensorApplianceContent mSensorApplianceContent;


    /**
     * Stores the appliance under APPLIANCE; initData reads it back when the view is created.
     */
    public static InitialBindPluginFragment instance(SensorApplianceContent mSensorApplianceContent) {
        InitialBindPluginFragment fragment  = new InitialBindPluginFragment();
        Bundle args = new Bundle();
        args.putSerializable(APPLIANCE, mSensorApplianceContent);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity){

        // Checked before super.onAttach, so a host that does not implement FragmentCallback fails
        // before the fragment attaches.
        try {
            callback = (FragmentCallback) activity;
        }catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }

        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_initial_bind_plugin, null);
        // Must run before init, which reads the appliance's type.
        initData();
        init(view);

        return view;
    }

    protected void init(View view){
        mBindIV = (ImageView) view.findViewById(R.id.bind);
        mBindTV = (TextView) view.findViewById(R.id.bind_text);

        // 类型为131的设备使用不同的文字提示
        if (mSensorApplianceContent.type == SensorTypeDef.SENSOR_DEV_SMART_OUTLET){
            mBindTV.setText(R.string.bind_device);
        }
        mBindIV.setOnClickListener(this);
    }


    private void initData(){
        Bundle args = getArguments();
        if (args != null){
            mSensorApplianceContent = (SensorApplianceContent) args.getSerializable(APPLIANCE);
        }
    }


    @Override
    public void onClick(View view) {
        if (callback != null) {
            // Only sends the request code, with null data; the host activity decides what the bind
            // dialog shows.
            callback.onFragmentCallback(ApplianceBindPluginActivity.CALLBACK_SHOW_BIND_DIALOG, null);
        }
    }
}
