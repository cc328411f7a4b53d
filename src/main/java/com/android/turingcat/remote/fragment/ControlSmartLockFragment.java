/*
 * Shows a slide-to-unlock control for a smart lock; when the slide completes it vibrates once and
 * sends a switch command for the device type and id that were given to instance.
 */
package com.android.turingcat.remote.fragment;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcat.widget.SlideToUnlock;

public class ControlSmartLockFragment extends AbstractBaseFragment implements SlideToUnlock.OnUnlockListener {
    private static final String KEY_DEVICE_TYPE = "key_device_type";
    private static final String KEY_DEVICEID = "key_deviceId";

    SlideToUnlock slideToUnlock;

    private int device_type;
    private int deviceId;
    private Vibrator vibrator;

    /**
     * Stores the device type and id as int arguments; onAttach reads them back.
     */
    public static ControlSmartLockFragment instance(int device_type, int deviceid) {
        ControlSmartLockFragment fragment = new ControlSmartLockFragment();
        Bundle arg = new Bundle();
        arg.putInt(KEY_DEVICE_TYPE, device_type);
        arg.putInt(KEY_DEVICEID, deviceid);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle arg = getArguments();
        // getInt on a missing argument Bundle throws NullPointerException, which is rethrown
        // naming this class.
        try {
            device_type = arg.getInt(KEY_DEVICE_TYPE);
            deviceId = arg.getInt(KEY_DEVICEID);
        } catch (NullPointerException e) {
            throw new NullPointerException("There is something error on Attach the " + String.valueOf(getClass()));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_control_smart_lock,null);
        init(view);
        return view;
    }

    private void init(View view) {
        slideToUnlock = (SlideToUnlock) view.findViewById(R.id.smatlock_slidetounlock);
        slideToUnlock.setOnUnlockListener(this);
    }

    @Override
    public void onUnlock() {
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrator pattern: wait 0.05 s, vibrate 0.1 s, then an off time of 0; a repeat index of
        // -1 plays it once.
        long[] pattern = {50,100,0};
        vibrator.vibrate(pattern,-1);
        int control_id = SystemSetting.getInstance().getMobileDeviceInfo()
                .getBindCtrId();
        // Sent with room 0 and key type 501, the same code the air-con screen sends for its open
        // button.
        CmdInterface.instance().switchAppliance(control_id,0,deviceId,device_type,501,null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // vibrator is set only after a first unlock, so the null check covers a detach before any
        // unlock.
        if(vibrator != null) {
            vibrator.cancel();
        }

    }
}
