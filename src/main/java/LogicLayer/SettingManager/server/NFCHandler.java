/*
 * Reads and writes Mifare Ultralight NFC tags on sensors during pairing, as a process-wide
 * singleton tied to one Activity. init captures the Activity, the default NFC adapter and a
 * pending intent that delivers tag intents back to that Activity. startNFCDataIO opens a session
 * for one appliance and enables foreground dispatch. handleDataIO takes a tag intent and reads the
 * sensor's data from pages 4 to 15. For a sensor not yet known, it writes the controller's address
 * and frequency from page 16 and stores the sensor's MAC and ability in the appliance.
 * stopNFCDataIO clears the session.
 */
package LogicLayer.SettingManager.server;

import Communication.ConstDef.ErrorDef;
import Communication.Util.BytesUtil;
import Communication.log.Logger;

import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Domain.CtrlNFCInfo;
import LogicLayer.Domain.SensorNFCInfo;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class NFCHandler {
    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;
    private Activity context;
    private static NFCHandler singleton = new NFCHandler();
    /**
     * -1 means no session; startNFCDataIO refuses to start while the stored value is positive, and
     * stopNFCDataIO resets it.
     */
    public int sessionID = -1;
    /**
     * Set by handleDataIO to the room of a sensor that is already registered; reset to -1 at each
     * session start.
     */
    public int existRoomID = -1;
    /**
     * Appliance being paired in the current session; null outside a session, which makes
     * handleDataIO return ERR_NFCDEV_WRONG.
     */
    public SensorApplianceContent appliance;

    public static NFCHandler instance() {
        return singleton;
    }

    /**
     * The adapter, pending intent and context used by the other methods are only set here.
     */
    public void init(Activity con) {
        this.context = con;
        nfcAdapter = NfcAdapter.getDefaultAdapter(con);
        // FLAG_ACTIVITY_SINGLE_TOP makes a discovered tag reach the running instance of the
        // Activity instead of starting a new one.
        nfcPendingIntent = PendingIntent.getActivity(con, 0,
            new Intent(con, con.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    private boolean isRetailTop() {
        // device type 6: retail controller
        if (6 != SystemSetting.getInstance().getDeviceType())
            return false;

        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top activity of the most recent task is checked, and its class name is matched
        // by substring.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        if (cn.getClassName().contains("CtrlRetailConfigActivity"))
            return true;
        else
            return false;
    }

    public boolean startNFCDataIO(SensorApplianceContent appliance, int sessionID) {
        boolean ret = true;
        if (this.sessionID > 0)
            ret = false;
        else {
            this.appliance = appliance;
            this.sessionID = sessionID;
            enableTagWriteMode();
            existRoomID = -1;
            // The task runs once, 500 ms after the session starts, on the timer's own thread and
            // turns off reader mode for the Activity.
            new Timer().schedule(new TimerTask() {
                public void run() {
                    if (context != null) {
                        nfcAdapter.disableReaderMode(context);
                    }
                }
            }, 500);
        }

        return ret;
    }

    public void stopNFCDataIO() {
        appliance = null;
        // Foreground dispatch is turned off only on a retail controller (type 6) whose top screen
        // is the retail config activity; otherwise it stays enabled after the session ends.
        if (isRetailTop()) {
            disableTagWriteMode();
        }
        sessionID = -1;
    }

    /**
     * Returns 0 on success or an ErrorDef code. The appliance must be a multi-sensor or one of the
     * two lock types, and the intent must be ACTION_TAG_DISCOVERED; otherwise the result is
     * ERR_NFCDEV_WRONG. An unreadable tag, data not recognised as sensor info, or an empty source
     * address leave the result at ERR_READ_FAILED.
     */
    public int handleDataIO(Intent intent, boolean needSave) {
        int result = ErrorDef.ERR_READ_FAILED;
        if (appliance != null
            && (appliance.type == SensorTypeDef.SENSOR_DEV_MULTI
            || appliance.type == SensorTypeDef.SENSOR_DEV_SMART_LOCK
            || appliance.type == SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK)
            && NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            Tag detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            SensorNFCInfo sensorNFCInfo = readTag(detectedTag);
            if (null != sensorNFCInfo && sensorNFCInfo.isNFCInfo()) {
                if (BytesUtil.isEmptyArray(sensorNFCInfo.srcAddID)) {
                    Logger.d("read NFC error");
                }
                else {
                    byte[] sensorMac = sensorNFCInfo.srcAddID;
                    CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
                    SensorDevInfo sensor_db = ctrlDeviceInfo.getSensorDevInfoByMac(sensorMac);
                    // In test mode a sensor already in the device list is written again instead of
                    // being rejected as existing.
                    if (null != sensor_db && !SystemSetting.getInstance().isTestMode()) {
                        existRoomID = sensor_db.getRoomID();
                        result = ErrorDef.ERR_DEVICE_EXIST;
                    }
                    else {
                        // Controller data is written from page 16, just after the 48 bytes of
                        // sensor data that readTag reads from pages 4 to 15.
                        if (writeTag(detectedTag, getWriteData(), 16)) {
                            appliance.SN = BytesUtil.macByte2String(sensorMac);
                            if (appliance.type == SensorTypeDef.SENSOR_DEV_SMART_LOCK
                                || appliance.type == SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK)
                                appliance.modelId = "0";
                            appliance.sensorAbility = sensorNFCInfo.sensorAbility;
                            // With needSave false the appliance is filled in but not persisted
                            // here.
                            if (needSave) {
                                appliance.saveAppliance();
                            }
                            result = 0;
                        }
                        else
                            result = ErrorDef.ERR_WRITE_FAILED;
                    }
                }
            }
        }
        else
            result = ErrorDef.ERR_NFCDEV_WRONG;

        return result;
    }

    private byte[] getWriteData() {
        // Builds the controller record written to the tag, with the appliance's wall in wallStat
        // and a destination MAC and frequency. When the room is missing or has no control node
        // (0), the central controller's own MAC and frequency spot are used. Otherwise those of
        // the room's control node are used.
        RoomContent room = DatabaseOperate.instance().roomQueryFromRoomId(appliance.roomId);
        CtrlNFCInfo ctrlNFCInfo = new CtrlNFCInfo();
        ctrlNFCInfo.wallStat = (byte)appliance.wall;
        if (null == room || 0 == room.ctrlNode) {
            CtrlDeviceInfo ccInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
            System.arraycopy(ccInfo.getMacByte(), 0, ctrlNFCInfo.dstAddID, 0, 6);
            ctrlNFCInfo.Frequency = (short)ccInfo.getFrequencySpot();
        }
        else {
            CtrlNodeContent ctrlNode = DatabaseOperate.instance().queryCtrlNode(room.ctrlNode);
            byte[] mac = BytesUtil.macString2Byte(ctrlNode.mac);
            // If the node's MAC string does not convert, dstAddID and Frequency keep the values
            // CtrlNFCInfo was constructed with.
            if (mac != null) {
                System.arraycopy(mac, 0, ctrlNFCInfo.dstAddID, 0, 6);
                ctrlNFCInfo.Frequency = (short)ctrlNode.frequenceSpot;
            }
        }

        return ctrlNFCInfo.toByte();
    }

    /**
     * 写入标签数据
     */
    public boolean writeTag(Tag tag, byte[] bytes_write, int page_start) {
        boolean written = false;
        MifareUltralight ultralight = MifareUltralight.get(tag);
        try {
            ultralight.connect();
            // Pages are 4 bytes each, so the data length is rounded up to whole pages: 10 bytes
            // give (10-1)/4+1 = 3 pages, the last holding 10-8 = 2 bytes.
            int page_count = (bytes_write.length - 1) / 4 + 1;
            byte[] bytes_page = new byte[4];
            for (int i = 0; i < page_count; i++) {
                if (i == page_count - 1) {
                    // The reused page buffer is zeroed before the last copy, so bytes past the end
                    // of the data are written as 0.
                    cleanBytes(bytes_page);
                    System
                        .arraycopy(bytes_write, i * 4, bytes_page, 0, bytes_write.length - i * 4);
                }
                else {
                    System.arraycopy(bytes_write, i * 4, bytes_page, 0, bytes_page.length);
                }
                ultralight.writePage(i + page_start, bytes_page);
            }
            // Any exception while writing leaves written false; the tag is closed in every case.
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                ultralight.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return written;
    }

    private void cleanBytes(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = 0;
    }


    /**
     * 读取数据
     */
    public SensorNFCInfo readTag(Tag tag) {
        MifareUltralight mifare = MifareUltralight.get(tag);
        SensorNFCInfo info = null;
        try {
            mifare.connect();
            // readPages returns four pages (16 bytes) per call, so reads at pages 4, 8 and 12 fill
            // the 48-byte buffer at offsets 0, 16 and 32.
            byte[] bytes_sensor = new byte[48];
            byte[] bytes_pages = mifare.readPages(4);
            byte valid = bytes_pages[2];
            System.arraycopy(bytes_pages, 0, bytes_sensor, 0, bytes_pages.length);
            bytes_pages = mifare.readPages(8);
            System.arraycopy(bytes_pages, 0, bytes_sensor, 16, bytes_pages.length);
            bytes_pages = mifare.readPages(12);
            System.arraycopy(bytes_pages, 0, bytes_sensor, 32, bytes_pages.length);
            // Any failure before this point returns null rather than a partly filled
            // SensorNFCInfo.
            info = new SensorNFCInfo(bytes_sensor);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        finally {
            try {
                if (mifare != null)
                    mifare.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    private void enableTagWriteMode() {
        // Foreground dispatch must be enabled on the main thread while the Activity is in front,
        // hence the post to the UI thread and the top-activity check.
        ThreadPoolManager.getInstance().postTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
                IntentFilter[] mWriteTagFilters = new IntentFilter[] {tagDetected};
                if (null != context && null != nfcPendingIntent && App.isTopAct(context))
                    nfcAdapter.enableForegroundDispatch(context, nfcPendingIntent,
                        mWriteTagFilters, null);
            }
        });
    }
    private void disableTagWriteMode() {
        // Disabling is also posted to the UI thread, matching how dispatch was enabled.
        ThreadPoolManager.getInstance().postTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                nfcAdapter.disableForegroundDispatch(context);
            }
        });
    }
}
