/*
 * Supplies the start, failure and success views for pairing a smart outlet on top of
 * BaseStudyDialogFragment. On success it can also offer to bind devices. If
 * DataHelper.getBindableDevice returns devices for the paired appliance, the second bottom button
 * is shown. Tapping it closes the dialog and passes the appliance and the device list to the host
 * through mCallback.
 */
package com.android.turingcat.device.dialogFragment;

import android.os.Bundle;
import android.view.View;

import com.android.turingcat.R;
import com.android.turingcat.device.DeviceManagerMainActivity;
import com.android.turingcat.device.util.DataHelper;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 智能插座配对
 */
public class SmartOutletStudyDialogFragment extends BaseStudyDialogFragment {

    public static SmartOutletStudyDialogFragment newInstance(SensorApplianceContent appliance) {
        SmartOutletStudyDialogFragment fragment = new SmartOutletStudyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_APPLIANCE, appliance);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initStudyStartView() {
        iv_image.setImageResource(R.drawable.ic_study_smart_outlet_nor);
        tv_title.setText(getString(R.string.smart_outlet_study_title_begin));
        tv_desc.setText(getString(R.string.smart_outlet_study_desc_begin));
    }

    @Override
    protected void initStudyFailureView() {
        iv_image.setImageResource(R.drawable.ic_study_smart_outlet_fail);
        tv_title.setText(getString(R.string.device_study_pair_fail));
    }

    @Override
    protected void initStudySuccessView() {
        iv_image.setImageResource(R.drawable.ic_study_smart_outlet_suc);
        tv_title.setText(getString(R.string.smart_outlet_study_title_rec_succ));
        tv_desc.setText("");
        // Declared final so the click listener can capture it. When it is null or empty, btBottom2
        // is not touched here.
        final List<SensorApplianceContent> bindableDeviceList = DataHelper.getBindableDevice(appliance);
        if (bindableDeviceList != null && bindableDeviceList.size() > 0) {
            btBottom2.setVisibility(View.VISIBLE);
            btBottom2.setText(R.string.bind_device);
            btBottom2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //绑定设备
                    dismiss();
                    // The receiver of CALLBACK_DEVICE_BIND must read exactly the keys "appliance"
                    // and "deviceList".
                    Map<String, Object> map = new HashMap<>();
                    map.put("appliance", appliance);
                    map.put("deviceList", bindableDeviceList);
                    mCallback.onFragmentCallback(DeviceManagerMainActivity.CALLBACK_DEVICE_BIND, map);
                }
            });
        }
    }
}
