package com.android.turingcat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SettingManager.client.CtrlSettingClient;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.turingcat.R;
import com.android.turingcat.device.DeviceManagerMainActivity;
import com.android.turingcat.device.RoomDetailActivity;
import com.android.turingcat.device.dialogFragment.CameraStudyDialogFragment;
import com.android.turingcat.device.dialogFragment.DeviceMenuFragment;
import com.android.turingcat.device.fragment.RoomDeviceListFragment;
import com.android.turingcat.dialogfragment.DeleteDialogCommonFragment;
import com.android.turingcat.smartlink.CloudAccount;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.CameraConfigContent;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * 设备管理：长按房间里的设备弹出菜单，“删除”交给设备管理页确认
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DeviceMenuTest {

    @Test
    public void deleteFromTheDeviceMenuAsksForConfirmation() {
        DatabaseOperate db = DatabaseOperate.instance();
        db.insertRoomContent(Collections.singletonList(
                new RoomContent(7, 1, "", "Living room", "Living room", 0, "")));
        db.sensorApplianceInsert(Collections.singletonList(
                new SensorApplianceContent(70, "TV", "SN70", SensorTypeDef.SENSOR_DEV_TV, 1, 7, 0, -1, "")));
        DeviceManagerMainActivity activity = Robolectric.buildActivity(DeviceManagerMainActivity.class).setup().get();
        activity.onFragmentCallback(DeviceManagerMainActivity.CALLBACK_ROOM_DEVICE_LIST, db.roomQueryByRoomId(7));
        ShadowLooper.idleMainLooper();
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(list instanceof RoomDeviceListFragment);

        GridView grid = list.getView().findViewById(R.id.grid_devices);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();

        FragmentManager childFm = list.getChildFragmentManager();
        DeviceMenuFragment menu = (DeviceMenuFragment) childFm.getFragments().get(0);
        menu.getView().findViewById(R.id.menu_delete).performClick();
        ShadowLooper.idleMainLooper();

        Fragment confirm = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeleteDialogCommonFragment) {
                confirm = f;
            }
        }
        assertNotNull(confirm);
    }

    @Test
    public void aRenameTheControllerRefusesIsNotKeptForTheRoom() throws Exception {
        Room room = new Room();
        room.roomId = 7;
        room.name = "Kitchen";
        room.typeName = "Kitchen";
        RoomDetailActivity activity = Robolectric.buildActivity(RoomDetailActivity.class,
                new Intent().putExtra("room", room)).setup().get();
        activity.findViewById(R.id.item_name).performClick();
        ShadowLooper.idleMainLooper();
        Fragment rename = activity.getSupportFragmentManager().findFragmentByTag("rename");
        ((EditText) rename.getView().findViewById(R.id.editText)).setText("Study");
        rename.getView().findViewById(R.id.positive).performClick();
        // no controller here: the rename is answered with an error
        CloudAccount.waitFor(() -> ShadowToast.getLatestToast() != null);
        rename.getView().findViewById(R.id.negative).performClick();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.item_name).performClick();
        ShadowLooper.idleMainLooper();
        rename = activity.getSupportFragmentManager().findFragmentByTag("rename");
        assertEquals("Kitchen", ((EditText) rename.getView().findViewById(R.id.editText)).getText().toString());
    }

    @Test
    public void cameraStudyListsOnlyTheCamerasTheSettingClientReports() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceManagerMainActivity activity = Robolectric.buildActivity(DeviceManagerMainActivity.class).setup().get();
        CameraStudyDialogFragment study = CameraStudyDialogFragment.newInstance(
                new SensorApplianceContent(71, "Camera", "SN71", SensorTypeDef.SENSOR_DEV_CAMERA, 1, 7, 0, -1, ""));
        study.show(activity.getSupportFragmentManager(), "CameraStudy");
        ShadowLooper.idleMainLooper();

        // a discovery broadcast from outside the app lists no camera
        app.sendBroadcast(new Intent(CtrlSettingClient.SETTING_ACTION_DISCOVER_IPC).putExtra("sessionID", 9)
                .putExtra("uuid", "u9").putExtra("IPCName", "Other").putExtra("url", "http://10.0.0.9/onvif"));
        new CtrlSettingClient(app).discoverIPC(5, "u5", "Hall camera", "http://127.0.0.1/onvif/device_service");
        ShadowLooper.idleMainLooper();

        ListView cameras = study.getView().findViewById(R.id.listView);
        assertEquals(1, cameras.getAdapter().getCount());
        assertEquals("Hall camera", ((CameraConfigContent) cameras.getAdapter().getItem(0)).deviceModel);
    }
}
