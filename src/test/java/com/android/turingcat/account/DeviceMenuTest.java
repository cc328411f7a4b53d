/*
 * Exercises device-management screens under Robolectric, one flow per test. The flows are deleting
 * from a device's long-press menu, renaming a room, listing cameras for study, and loading
 * floor-heating panels. Some tests seed the DatabaseOperate singleton or drive CtrlSettingClient
 * and the CommunicationService singleton directly. Each test idles the main looper after a UI
 * action so that posted fragment transactions and handlers run before the next lookup. The
 * floor-heating test also opens a loopback server socket and a daemon thread that answers the
 * client's framed requests, and closes both in a finally block.
 */
package com.android.turingcat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Communication.CommunicationService;
import Communication.JsonProtocol.CmdDef;
import Communication.JsonProtocol.Header;
import Communication.JsonProtocol.JsonMessage;

import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SettingManager.client.CtrlSettingClient;
import LogicLayer.SystemSetting.SystemSetting;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.device.DeviceManagerMainActivity;
import com.android.turingcat.device.KeyStudyActivity;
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

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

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
        // Seeds room 7 and a TV appliance whose sixth constructor argument is also 7, so that the
        // device appears in that room's device list.
        db.insertRoomContent(Collections.singletonList(
                new RoomContent(7, 1, "", "Living room", "Living room", 0, "")));
        db.sensorApplianceInsert(Collections.singletonList(
                new SensorApplianceContent(70, "TV", "SN70", SensorTypeDef.SENSOR_DEV_TV, 1, 7, 0, -1, "")));
        DeviceManagerMainActivity activity = Robolectric.buildActivity(DeviceManagerMainActivity.class).setup().get();
        // Calls the activity's fragment callback directly, so the room-list step is skipped and
        // room 7's device list is opened.
        activity.onFragmentCallback(DeviceManagerMainActivity.CALLBACK_ROOM_DEVICE_LIST, db.roomQueryByRoomId(7));
        ShadowLooper.idleMainLooper();
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(list instanceof RoomDeviceListFragment);

        GridView grid = list.getView().findViewById(R.id.grid_devices);
        // The grid is given a 480x800 size so that it creates child views; getChildAt(0) would be
        // null without this.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // Invokes the long-click listener by hand with position 0, the only seeded device.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();

        FragmentManager childFm = list.getChildFragmentManager();
        // The device menu is expected to be the first fragment in the list fragment's child
        // manager, not in the activity's.
        DeviceMenuFragment menu = (DeviceMenuFragment) childFm.getFragments().get(0);
        menu.getView().findViewById(R.id.menu_delete).performClick();
        ShadowLooper.idleMainLooper();

        Fragment confirm = null;
        // The confirmation dialog is searched for in the activity's fragment manager, which shows
        // that the delete was handed up from the menu to the activity.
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
        // Room 7 is passed in without a controller connection, so any rename request has to fail.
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

        // Reopening the rename dialog shows the name the room currently holds; "Kitchen" means the
        // refused "Study" was not written to the room.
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
        // Reports one camera through the setting client itself. After idling, the study list must
        // hold exactly that entry and not the one from the broadcast.
        new CtrlSettingClient(app).discoverIPC(5, "u5", "Hall camera", "http://127.0.0.1/onvif/device_service");
        ShadowLooper.idleMainLooper();

        ListView cameras = study.getView().findViewById(R.id.listView);
        assertEquals(1, cameras.getAdapter().getCount());
        assertEquals("Hall camera", ((CameraConfigContent) cameras.getAdapter().getItem(0)).deviceModel);
    }

    @Test
    public void floorHeatingPanelsComeFromAStatusReplyThatArrivesBeforeTheScreenShows() throws Exception {
        // the controller on the LAN answers the status request with two panels
        ServerSocket controller = null;
        // Tries ports upward from 20000 on the loopback address until one binds. The backlog of 1
        // is enough because only one client connects.
        for (int port = 20000; controller == null; port++) {
            try {
                controller = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                // taken, try the next one
            }
        }
        ServerSocket lan = controller;
        Thread answer = new Thread(() -> {
            try (Socket phone = lan.accept()) {
                DataInputStream in = new DataInputStream(phone.getInputStream());
                // Each frame is a fixed-length header followed by header.msgLen body bytes. The
                // header is read first, and the array is then grown to hold the body. Frames with
                // any other command are read and dropped.
                while (true) {
                    byte[] frame = new byte[Header.HEADER_LENGTH];
                    in.readFully(frame);
                    Header header = new Header(frame, 0);
                    frame = Arrays.copyOf(frame, Header.HEADER_LENGTH + header.msgLen);
                    in.readFully(frame, Header.HEADER_LENGTH, header.msgLen);
                    if (header.commandID == CmdDef.CMD_GET_DEVICES_STATE) {
                        JSONArray panels = new JSONArray()
                                .put(new JSONObject().put("subId", 1).put("tmp", 235).put("enviTmp", 210))
                                .put(new JSONObject().put("subId", 2).put("tmp", 240).put("enviTmp", 220));
                        JSONObject ack = new JSONObject().put("errorCode", 0).put("deviceState",
                                new JSONObject().put("state", new JSONObject().put("array", panels)));
                        Header ackHeader = new Header("#XRPC#", (byte) 1, (byte) 1, CmdDef.CMD_GET_DEVICES_STATE_ACK,
                                0, (byte) 0, 0);
                        // The reply copies the request's cookie so that the client can pair the
                        // answer with its status request.
                        int cookie = new JsonMessage(header, frame, Header.HEADER_LENGTH).getCookieInt();
                        phone.getOutputStream().write(new JsonMessage(ackHeader, cookie, ack).getBytes());
                    }
                }
            } catch (Exception e) {
                // closed
            }
        });
        // As a daemon, the thread cannot keep the JVM alive if the socket is never closed.
        answer.setDaemon(true);
        answer.start();
        CtrlSettingClient lanClient = new CtrlSettingClient(RuntimeEnvironment.getApplication());
        try {
            lanClient.connectToCtrl("127.0.0.1", (short) lan.getLocalPort(), null);
            CommunicationService.getInstance().start();
            // The test waits for the connection before marking the LAN status as connected, so the
            // activity's status request goes over the socket.
            CloudAccount.waitFor(() -> CommunicationService.getInstance().isConnected(5));
            SystemSetting.getInstance().getMobileDeviceInfo().setLanConnectStatus(1);

            // the screen's view is made (and the status asked for) but not shown yet
            KeyStudyActivity activity = Robolectric.buildActivity(KeyStudyActivity.class, new Intent().putExtra("appliance",
                    new SensorApplianceContent(72, "Floor heating", "SN72", SensorTypeDef.SENSOR_DEV_485_FLOOR_HEATING,
                            1, 7, 0, -1, ""))).create().start().get();
            ViewGroup tabs = activity.findViewById(R.id.panelContainer);
            CloudAccount.waitFor(() -> tabs.getChildCount() == 2);
            // the first panel is selected: its target temperature shows
            assertEquals("23.5\u2103", ((TextView) activity.findViewById(R.id.temp_setting)).getText().toString());
        } finally {
            lanClient.disconnect();
            CommunicationService.getInstance().stop();
            lan.close();
        }
    }
}
