/*
 * Specializes the pairing dialog for cameras. Instead of waiting for a single add-end result, it
 * listens through LocalBroadcastManager for camera discovery broadcasts. Each broadcast updates
 * the session and adds a camera to a list that is built when the first camera is found. Picking an
 * entry turns the bottom button into a confirm action, which hands the session and the chosen
 * camera to CameraConnectActivity and closes the dialog without cancelling the session. Because
 * the base receiver is replaced, this flow never reaches onAddSuccess.
 */
package com.android.turingcat.device.dialogFragment;

import LogicLayer.SettingManager.client.CtrlSettingClient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.turingcat.R;
import com.android.turingcat.device.CameraConnectActivity;
import com.android.turingcat.device.adapter.CameraItemAdapter;
import com.android.turingcatlogic.database.CameraConfigContent;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class CameraStudyDialogFragment extends BaseStudyDialogFragment {
    private ViewGroup layoutContainer;
    private ListView listView;
    private CameraItemAdapter adapter;

    /**
     * The appliance travels as a Serializable argument so initData can read it back; a null
     * appliance leaves the dialog idle.
     */
    public static CameraStudyDialogFragment newInstance(SensorApplianceContent appliance) {
        CameraStudyDialogFragment fragment = new CameraStudyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_APPLIANCE, appliance);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (CtrlSettingClient.SETTING_ACTION_DISCOVER_IPC.equals(intent.getAction())) {
                        try {
                            Bundle bundle = intent.getExtras();
                            // Each discovery overwrites session with that broadcast's sessionID,
                            // so the last value seen is the one cancelled or forwarded. Missing
                            // extras throw inside the try, and that discovery is dropped.
                            session = bundle.getInt("sessionID");
                            String uuid = bundle.getString("uuid");
                            String name = bundle.getString("IPCName");
                            String url = bundle.getString("url");
                            CameraConfigContent camera = new CameraConfigContent();
                            camera.uuid = uuid;
                            camera.deviceModel = name;
                            camera.url = url;
                            onCameraSearched(camera);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CtrlSettingClient.SETTING_ACTION_DISCOVER_IPC);
        // Registration goes through LocalBroadcastManager, so the unRegisterReceiver override
        // below must stay paired with it; the base versions use the context instead.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void unRegisterReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void onCameraSearched(CameraConfigContent camera) {
        // layoutContainer stays null until the first camera arrives, so the list is built once and
        // later discoveries only append to it.
        if (layoutContainer == null) {
            initCameraList();
        }
        adapter.getData().add(camera);
        adapter.notifyDataSetChanged();
        tv_desc.setText(R.string.camera_study_select);
    }

    private void initCameraList() {
        btBottom.setText(getString(R.string.cancel));
        btBottom.setVisibility(View.VISIBLE);
        // Stopping the countdown when the first camera appears means the timeout failure no longer
        // fires, and the dialog then waits for the user.
        view_countdown.stop();
        view_countdown.setVisibility(View.GONE);
        layoutContainer = (ViewGroup) view.findViewById(R.id.layout_container);
        View layout = getActivity().getLayoutInflater().inflate(R.layout.layout_study_camera, null);
        listView = (ListView) layout.findViewById(R.id.listView);
        adapter = new CameraItemAdapter(context);
        listView.setAdapter(adapter);
        layoutContainer.addView(layout);
        layoutContainer.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Every click replaces the confirm listener, so confirm always uses the most
                // recently clicked position.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                btBottom.setText(getString(R.string.confirm));
                btBottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CameraConfigContent camera = (CameraConfigContent) adapter.getData().get(position);
                        Intent intent = new Intent();
                        intent.setClass(context,CameraConnectActivity.class);
                        intent.putExtra("session",session);
                        intent.putExtra("camera",camera);
                        context.startActivity(intent);
                        // Clearing session to -1 before dismiss keeps onDismiss from cancelling
                        // the session that CameraConnectActivity now uses.
                        session = -1;
                        dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void initStudyStartView() {
        iv_image.setImageResource(R.drawable.ic_study_camera);
        tv_title.setText(getString(R.string.camera_study_title_begin));
        tv_desc.setText(R.string.camera_study_searching);
    }

    @Override
    protected void initStudyFailureView() {
        iv_image.setImageResource(R.drawable.ic_study_camera_fail);
        tv_title.setText(R.string.camera_fail_tip);
    }

    @Override
    protected void initStudySuccessView() {
        iv_image.setImageResource(R.drawable.ic_study_camera_success);
        tv_title.setText(R.string.study_success);
        tv_desc.setText("");
        // Replaces the cancel handler with a plain dismiss; whether onDismiss still cancels
        // depends only on the session value.
        btBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
