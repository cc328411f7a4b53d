/*
 * Shows the rooms in a list, with a blank placeholder when there are none, and routes user actions
 * onward. Tapping a room passes it to the host activity through FragmentCallback, long-pressing
 * opens a room menu dialog, and the add button or placeholder image opens a room select dialog.
 * Both dialogs call back into onFragmentCallback, and for the add and delete codes the list is
 * refreshed on the UI thread. The control-device row builds a CtrlNodeContent from the bound
 * device's version info, gathers room and sensor names, and opens a detail activity. A content
 * observer on room content also triggers update while the view exists.
 */
package com.android.turingcat.device.fragment;

import LogicLayer.ConstDef.LogicDef;
import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.Domain.ProductInfo;
import LogicLayer.SystemSetting.CtrlDeviceVerInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.CommonUtil;
import LogicLayer.Util.ProductUtil;
import LogicLayer.Util.SPConst;
import LogicLayer.Util.SPUtils;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.turingcat.R;
import com.android.turingcat.adapter.ApplianceRoomAdapter;
import com.android.turingcat.device.CtrlDetailActivity;
import com.android.turingcat.device.DeviceManagerMainActivity;
import com.android.turingcat.device.dialogFragment.RoomMenuFragment;
import com.android.turingcat.device.dialogFragment.RoomSelectFragment;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间管理设置页.
 */
public class RoomManagerFragment extends AbstractBaseFragment implements FragmentCallback {

    /**
     * Callback codes that onFragmentCallback reacts to; any other code is ignored.
     */
    public static int CALLBACK_ADD_SUCCESS = 1;

    public static int CALLBACK_DELETE_SUCCESS = 2;

    private Activity context;

    private FragmentCallback callback;
    //房间列表
    private ListView lsvRoom;
    //没有房间的空布局
    private View layoutBlank;
    //房间列表适配器
    private ApplianceRoomAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FragmentCallback, otherwise attaching fails with a
        // ClassCastException naming the activity.
        try {
            callback = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }
        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_manage, null);
        init(view);

        // Registered here and unregistered in onDestroyView, so each created view has exactly one
        // registration.
        getActivity().getContentResolver().registerContentObserver(RoomContent.CONTENT_URI, true, observer);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getContentResolver().unregisterContentObserver(observer);
    }

    private void init(View view) {
        lsvRoom = (ListView) view.findViewById(R.id.lsv_main_appliance_room);
        layoutBlank = view.findViewById(R.id.layout_blank);
        // The placeholder image and the add button share one listener, so both open the room
        // select dialog.
        layoutBlank.findViewById(R.id.no_device_tip_image).setOnClickListener(addClickListener);

        view.findViewById(R.id.bt_add).setOnClickListener(addClickListener);
        view.findViewById(R.id.layout_ctrl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtrlDeviceVerInfo ctrlDeviceVerInfo = SystemSetting.getInstance().getMbBindCtrlDeviceVerInfo();

                CtrlNodeContent ctrlNodeContent = new CtrlNodeContent();
                //需设置的Content
                ProductInfo productInfo = ProductUtil.ParseSN(ctrlDeviceVerInfo.shortSN);
                // A name is set only for the two control product types; any other type leaves the
                // name as CtrlNodeContent sets it.
                switch (productInfo.devType) {
                    case LogicDef.PRODUCT_CTRL:
                        ctrlNodeContent.name = getString(R.string.device_ctrl);
                        break;
                    case LogicDef.PRODUCT_CTRL_RETAIL:
                        ctrlNodeContent.name = getString(R.string.device_ctrl_retail);
                        break;
                    default:
                        break;
                }
                ctrlNodeContent.hardVersion = ctrlDeviceVerInfo.hardVersion;
                ctrlNodeContent.deviceSN = ctrlDeviceVerInfo.shortSN;
                ctrlNodeContent.systemVersion = ctrlDeviceVerInfo.systemVersion;
                ctrlNodeContent.softVersion = Integer.valueOf(ctrlDeviceVerInfo.softVersion);
                ctrlNodeContent.softVersionName = CommonUtil.versionCodeToVersionName
                        (ctrlDeviceVerInfo.softVersion);
                ctrlNodeContent.mac = ctrlDeviceVerInfo.mac;
                // The device id is fixed at 0 and is then used as the control-node id for the room
                // query below.
                ctrlNodeContent.deviceID = 0;
                ctrlNodeContent.deviceIP = SPUtils.getPrefString(SPConst.CTRL_IP, "");

                //需传递的数据
                ArrayList<String> rooms = new ArrayList<String>();
                ArrayList<String> sensors = new ArrayList<String>();
                // Room names are collected in room order, and the sensor names of all those rooms
                // are put together in one flat list.
                List<RoomContent> listRoom = DatabaseOperate.instance().roomQueryByCtrlNode(ctrlNodeContent.deviceID);
                for (RoomContent roomContent : listRoom) {
                    rooms.add(roomContent.name);
                    List<SensorApplianceContent> listSensors = DatabaseOperate.instance().sensorApplianceQuery(roomContent.roomId, 0);
                    for (SensorApplianceContent sensor : listSensors) {
                        sensors.add(sensor.name);
                    }
                }

                Intent intent = new Intent();
                intent.setClass(context, CtrlDetailActivity.class);
                // The node, the room names and the sensor names are passed as extras under the
                // keys "ctrlNode", "rooms" and "sensors".
                intent.putExtra("ctrlNode", ctrlNodeContent);
                intent.putExtra("rooms", rooms);
                intent.putExtra("sensors", sensors);
                context.startActivity(intent);
            }
        });

        adapter = new ApplianceRoomAdapter(context, false);
        lsvRoom.setAdapter(adapter);

        //点击事件
        lsvRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Room room = (Room) adapter.getItem(position);
                // The tapped room goes to the host activity under CALLBACK_ROOM_DEVICE_LIST.
                callback.onFragmentCallback(DeviceManagerMainActivity.CALLBACK_ROOM_DEVICE_LIST, room);
            }
        });
        lsvRoom.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Room room = (Room) adapter.getItem(position);
                RoomMenuFragment dialog = RoomMenuFragment.newInstance(room);
                dialog.setFragmentCallback(RoomManagerFragment.this);
                dialog.show(getChildFragmentManager(), "");
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        update();
    }

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RoomSelectFragment dialog = new RoomSelectFragment();
            dialog.show(getFragmentManager(), "roomSelect");
            // The dialog gets this fragment as its callback, so a successful add comes back
            // through onFragmentCallback.
            dialog.setFragmentCallback(RoomManagerFragment.this);
        }
    };

    @Override
    public void onFragmentCallback(int code, Object data) {
        if (code == CALLBACK_ADD_SUCCESS || code == CALLBACK_DELETE_SUCCESS) {
            // Posted through runOnUiThread so that update touches the views on the UI thread,
            // whatever thread delivers the callback.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update();
                }
            });
        }
    }


    /**
     * Reloads the adapter, then shows either the list or the blank layout: a count of 0 hides the
     * list and shows the placeholder.
     */
    private void update() {
        adapter.updateData();
        if (adapter.getCount() == 0) {
            lsvRoom.setVisibility(View.GONE);
            layoutBlank.setVisibility(View.VISIBLE);
        } else {
            lsvRoom.setVisibility(View.VISIBLE);
            layoutBlank.setVisibility(View.GONE);
        }
    }

    /**
     * The handler is created when the fragment is constructed, and change notifications are
     * delivered on that handler's thread before update runs.
     */
    ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            update();
        }
    };
}
