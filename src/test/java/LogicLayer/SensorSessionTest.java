package LogicLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Communication.ConstDef.ErrorDef;
import Communication.JsonProtocol.CmdDef;

import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SystemSetting.SystemSetting;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.os.Bundle;

import com.android.turingcatlogic.CtrlRetailConfigActivity;

import java.io.DataInputStream;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * On the retail controller (type 6) the phone adds sensors one after the other (12292, type 2201): each sensor's
 * NFC tag held to the controller reaches its home activity, which hands it to the add session, and the end of adding
 * (12293) carries the sensor's MAC; that end frees the NFC reader for the next add. An add begun while another add
 * holds the reader is refused at its begin.
 */
public class SensorSessionTest extends ControllerBoardTest {
    @Test
    public void sensorTagsAtTheHomeActivityReachThePhoneOneAfterTheOther() throws Exception {
        nfcAndHomeOnTop();
        ActivityController<CtrlRetailConfigActivity> home = Robolectric.buildActivity(CtrlRetailConfigActivity.class).setup();
        ControllerStartTest.awaitBoard(BOARD_SN);
        SystemSetting.getInstance().setDeviceType(6);
        try (Socket phone = ControllerStartTest.login()) {
            DataInputStream in = new DataInputStream(phone.getInputStream());
            // three: the first session (0) leaves the NFC reader free even when its end does not clear it
            for (byte last : new byte[] {0x36, 0x37, 0x38}) {
                JSONObject begin = new JSONObject().put("deviceID", 0)
                        .put("deviceType", SensorTypeDef.SENSOR_DEV_MULTI).put("roomID", 3)
                        .put("wall", 0).put("timeout", 30);
                assertEquals(0, ControllerStartTest.request(phone.getOutputStream(), in,
                        CmdDef.CMD_CTRL_SETTING_ADD_DEVICE_BEGIN_REQ, begin).getInt("errorCode"));
                home.newIntent(tagIntent(new byte[] {0x31, 0x32, 0x33, 0x34, 0x35, last},
                        (byte) SensorTypeDef.SENSOR_TEMHUM, (byte) SensorTypeDef.SENSOR_INFRARED_CHECK));
                JSONObject end = ControllerStartTest.await(in, CmdDef.CMD_CTRL_SETTING_ADD_DEVICE_END_REQ);
                assertEquals(0, end.getInt("errorCode"));
                assertTrue(end.toString(), end.toString().contains("31-32-33-34-35-3" + (last - 0x30)));
            }
            JSONObject begin = new JSONObject().put("deviceID", 0)
                    .put("deviceType", SensorTypeDef.SENSOR_DEV_MULTI).put("roomID", 3)
                    .put("wall", 0).put("timeout", 30);
            assertEquals(0, ControllerStartTest.request(phone.getOutputStream(), in,
                    CmdDef.CMD_CTRL_SETTING_ADD_DEVICE_BEGIN_REQ, begin).getInt("errorCode"));
            assertEquals(ErrorDef.ERR_NFCDEV_WRONG, ControllerStartTest.request(phone.getOutputStream(), in,
                    CmdDef.CMD_CTRL_SETTING_ADD_DEVICE_BEGIN_REQ, begin).getInt("errorCode"));
        }
    }

    /** The device: it has an NFC reader, and its launcher keeps the controller's home activity on top. */
    static void nfcAndHomeOnTop() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), CtrlRetailConfigActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
    }

    /**
     * What the NFC service sends through the foreground dispatch once it is enabled: the activity's own pending
     * intent with a MIFARE Ultralight tag whose pages 4-15 hold the sensor's NFC block (SensorNFCInfo).
     */
    static Intent tagIntent(byte[] mac, byte... subTypes) throws Exception {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 250 && shadowOf(adapter).getIntent() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        byte[] pages = new byte[64 * 4];
        pages[16] = 0x55;
        pages[17] = (byte) 0xAA;
        pages[18] = (byte) (1 + subTypes.length);
        System.arraycopy(mac, 0, pages, 19, 6);
        pages[25] = (byte) subTypes.length;
        System.arraycopy(subTypes, 0, pages, 26, subTypes.length);
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[] {INfcTag.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("transceive")) {
                        // MIFARE Ultralight: 0x30 reads four pages, 0xA2 writes one
                        byte[] cmd = (byte[]) args[1];
                        int page = cmd[1] & 0xFF;
                        byte[] read = new byte[cmd[0] == (byte) 0xA2 ? 0 : 16];
                        if (cmd[0] == (byte) 0xA2) {
                            System.arraycopy(cmd, 2, pages, page * 4, 4);
                        } else {
                            System.arraycopy(pages, page * 4, read, 0, 16);
                        }
                        return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, read);
                    }
                    if (method.getReturnType() == boolean.class) {
                        return method.getName().equals("isTagUpToDate");
                    }
                    return method.getReturnType() == int.class ? 0 : null;
                });
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0);
        nfcA.putByteArray("atqa", new byte[2]);
        Tag tag = new Tag(new byte[] {0x04, 1, 2, 3, 4, 5, 6}, new int[] {1, 9}, new Bundle[] {nfcA, new Bundle()},
                1, 0, service);
        // Robolectric's connect() leaves the tag as it is: the tag is connected as MIFARE Ultralight (9) here
        tag.setConnectedTechnology(9);
        return new Intent(shadowOf(shadowOf(adapter).getIntent()).getSavedIntent())
                .setAction(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }
}
