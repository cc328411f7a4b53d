/*
 * Shows a full-width long-press menu for one appliance, with detail, delete and cancel entries.
 * newInstance stores the appliance in the arguments bundle as a Serializable, and onCreate reads
 * it back into mAppliance. The single itemClickListener wired in onCreateView handles every tap.
 * Detail opens DeviceDetailActivity with the appliance as an extra. Delete dismisses and hands the
 * appliance to the callback from setFragmentCallback; if no callback was set, delete only
 * dismisses.
 */
package com.android.turingcat.device.dialogFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcat.device.DeviceDetailActivity;
import com.android.turingcat.device.DeviceManagerMainActivity;
import com.android.turingcat.dialogfragment.BaseDialogFragment;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.database.SensorApplianceContent;

/**
 * 设备长按菜单：详情、删除（交给宿主确认删除）、取消
 */
public class DeviceMenuFragment extends BaseDialogFragment {

    /**
     * The same key names the appliance both in the arguments bundle and in the extra sent to
     * DeviceDetailActivity.
     */
    private static final String ARG_APPLIANCE = "appliance";
    /**
     * A plain field that is not kept in the arguments, so after the fragment is recreated it stays
     * null until setFragmentCallback is called again.
     */
    private FragmentCallback callback;
    private SensorApplianceContent mAppliance;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_blank:
                case R.id.menu_cancel:
                    dismiss();
                    break;
                // Dismisses first, then hands the host CALLBACK_DELETEDIALOG and the appliance;
                // the menu itself deletes nothing.
                case R.id.menu_delete:
                    dismiss();
                    if (callback != null) {
                        callback.onFragmentCallback(DeviceManagerMainActivity.CALLBACK_DELETEDIALOG, mAppliance);
                    }
                    break;
                // Passes the appliance as a Serializable extra, then closes the menu.
                case R.id.menu_detail: {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DeviceDetailActivity.class);
                    intent.putExtra(ARG_APPLIANCE, mAppliance);
                    getActivity().startActivity(intent);
                    dismiss();
                    break;
                }
                default:
                    break;
            }
        }
    };

    public static DeviceMenuFragment newInstance(SensorApplianceContent appliance) {
        DeviceMenuFragment fragment = new DeviceMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_APPLIANCE, appliance);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onStart further stretches the window to the screen width.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
        mAppliance = (SensorApplianceContent) getArguments().getSerializable(ARG_APPLIANCE);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Runs in onStart because the dialog window exists by then; the width becomes the screen
        // width in pixels, and the height keeps whatever the window attributes already hold.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the root are not applied; the
        // layout_blank area acts as a tap-outside region that dismisses.
        View view = inflater.inflate(R.layout.fragment_room_menu, null);
        view.findViewById(R.id.layout_blank).setOnClickListener(itemClickListener);
        view.findViewById(R.id.menu_detail).setOnClickListener(itemClickListener);
        view.findViewById(R.id.menu_delete).setOnClickListener(itemClickListener);
        view.findViewById(R.id.menu_cancel).setOnClickListener(itemClickListener);
        return view;
    }

    public void setFragmentCallback(FragmentCallback callback) {
        this.callback = callback;
    }
}
