/*
 * Stores the controller device's identity, binding, location, per-component version strings, MD5
 * strings and message IDs, Wi-Fi settings, and two string sets, all in one private Android
 * SharedPreferences file keyed by the constants declared below. saveConfigure writes most fields
 * of a CtrlDeviceInfo with one editor and one synchronous commit. getConfigure copies the stored
 * values back into an object the caller supplies. The many single-field save methods each update
 * one key on their own. Every method works through the one preferences instance opened in the
 * constructor, so a write from any of them is visible to later reads. The panel key groups are
 * flattened into colon-joined strings on save and parsed back on read.
 */
package LogicLayer.SystemSetting;

import Communication.Util.BytesUtil;

import LogicLayer.DeviceManager.SyncPanelInfo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class CtrlDeviceInfoConfigure {

    /**
     * Name of the preferences file. This name and the key strings below are exactly what gets
     * written to storage. Renaming any of them makes values already stored unreachable, and reads
     * then fall back to their defaults.
     */
    static final String CTRLDEV_CONFIGURE = "CtrlDeviceInfoConfig";

    static final String CTRLDEV_SN = "deviceSeriaNum";
    static final String CTRLDEV_PRIVATE_SN = "privateSN";
    static final String CTRLDEV_OEM_ID = "oemID";
    static final String CTRLDEV_DEVID = "deviceID";
    static final String CTRLDEV_BINDSN = "bindSN";
    static final String CTRLDEV_BINDDEVID = "bindDevID";
    static final String CTRLDEV_DEVICENAME = "deviceName";
    static final String CTRLDEV_STATUS = "status";
    static final String CTRLDEV_FREQSPOT = "frequencySpot";
    static final String CTRLDEV_ROOMID = "roomID";
    static final String CTRLDEV_WALLID = "wallID";
    static final String CTRLDEV_SENSORIDMAX = "sensorIDMax";
    static final String CTRLDEV_MANUFAID = "manufacturerId";
    static final String CTRLDEV_PRODSC = "productDescription";
    static final String CTRLDEV_HARDSC = "hardwareDescription";
    static final String CTRLDEV_MAC = "MACAddress";
    static final String CTRLDEV_PRODUCTTIME = "productionTime";
    static final String CTRLDEV_HARDVER = "hardProductionVer";
    static final String CTRLDEV_SOFTVER = "softProductionVer";
    static final String CTRLDEV_SOFTVERMD5 = "softVersionMd5";
    static final String CTRLDEV_SOFTMSGID = "softMsgID";
    static final String CTRLDEV_SYSTEMVER = "systemProductVer";
    static final String CTRLDEV_SYSVERMD5 = "systemVersionMd5";
    static final String CTRLDEV_SYSTEMMSGID = "systemMsgID";
    static final String CTRLDEV_SENSORVER = "sensorVersion";
    static final String CTRLDEV_SENSORVERMD5 = "sensorVersionMd5";
    static final String CTRLDEV_SENSORMSGID = "sensorMsgID";
    static final String CTRLDEV_LASTSRCIP = "lastSrcIP";
    static final String CTRLDEV_LAST_RFKEY_INDEX = "lastrfkeyindex";
    static final String CTRLDEV_KNOBSYSTEMVER = "knobSystemVersion";
    static final String CTRLDEV_KNOBSYSTEMVERMD5 = "knobSystemVersionMd5";
    static final String CTRLDEV_KNOBSYSTEMMSGID = "knobSystemMsgID";
    static final String CTRLDEV_KNOBAPPVER = "knobAppVersion";
    static final String CTRLDEV_KNOBAPPVERMD5 = "knobAppVersionMd5";
    static final String CTRLDEV_KNOBAPPMSGID = "knobAppMsgID";
    static final String CTRLDEV_SENSORRETAILVER = "sensorRetailVersion";
    static final String CTRLDEV_SENSORRETAILVERMD5 = "sensorRetailVersionMd5";
    static final String CTRLDEV_SENSORRETAILMSGID = "sensorRetailMsgID";
    static final String CTRLDEV_SENSOR_PANELVER = "sensorPanelVersion";
    static final String CTRLDEV_SENSOR_PANELVERMD5 = "sensorPanelVersionMd5";
    static final String CTRLDEV_SENSOR_PANELMSGID = "sensorPanelMsgID";
    static final String CTRLDEV_OUTLETVER = "outletVersion";
    static final String CTRLDEV_OUTLETVERMD5 = "outletVersionMd5";
    static final String CTRLDEV_OUTLETMSGID = "outloetMsgID";

    static final String CTRLDEV_CTRLASKVER = "ctrlASKVersion";
    static final String CTRLDEV_CTRLASKVERMD5 = "ctrlASKVersionMd5";
    static final String CTRLDEV_CTRLASKMSGID = "ctrlASKMsgID";

    static final String CTRLDEV_REPEATER_VER = "repeaterVersion";
    static final String CTRLDEV_REPEATER_VERMD5 = "repeaterVersionMd5";
    static final String CTRLDEV_REPEATER_MSGID = "repeaterMsgID";

    /**
     * Unlike the other version keys, the aerial version holds an int. saveConfigure, getConfigure
     * and saveAerialVer all use putInt and getInt for it. Reading it with getString would throw
     * ClassCastException, because SharedPreferences checks the stored type.
     */
    static final String CTRLDEV_AERIAL_VER = "aerialVersion";
    static final String CTRLDEV_AERIAL_VERMD5 = "aerialVersionMd5";
    static final String CTRLDEV_AERIAL_MSGID = "aerialMsgID";
    static final String CTRLDEV_NODEVER = "nodeVersionVer";
    static final String CTRLDEV_NODEMD5 = "nodeVersionMd5";
    static final String CTRLDEV_NODEMSGID = "nodeMsgID";

    static final String PUBLISH_SCENE = "publishScene";
    static final String REMOTE_REPORT = "remoteReport";
    static final String PREVIOUS_CTRL_ID = "previousCtrlId";
    static final String PREVIOUS_CTRL_SN = "previousCtrlSN";
    static final String SHOULD_RESTORE_DEVICES = "shouldRestoreDevices";

    static final String CTRLDEV_WIFI_SSID = "wifiSSID";
    static final String CTRLDEV_WIFI_PW = "wifiPw";
    static final String CTRLDEV_WIFI_MGMT = "wifiMgmt";

    /**
     * This key holds a string set rather than a single value; saveSyncFrequenceDev writes it and
     * getSyncFrequenceDev reads it.
     */
    static final String SYNC_FREQUENCE_DEVICES = "syncFrequenceDev";
    /**
     * This key holds a string set with one colon-joined entry per panel; the format is described
     * at saveResetPannelKeyGroups.
     */
    static final String RESET_PANEL_KEYS = "resetPanelKeys";

    /**
     * Opened once in the constructor and used by every read and write. It is package-private, so
     * classes in the same package can reach it directly.
     */
    SharedPreferences preferences;
    /**
     * MODE_PRIVATE limits the file to this app. Within a process, the same name returns the same
     * preferences object, so separate instances of this class share the stored state and see each
     * other's writes.
     */
    public CtrlDeviceInfoConfigure(Context context){
        preferences = context.getSharedPreferences(CTRLDEV_CONFIGURE, Context.MODE_PRIVATE);
    }

    /**
     * Returns true once any key at all has been stored, not only after saveConfigure. For example,
     * a single saveSN call on an empty file makes this true, even though every other field would
     * still read back as its default.
     */
    public boolean isInited() {
        return !preferences.getAll().isEmpty();
    }

    /**
     * All the puts go through one editor and land together at the final commit. Keys this method
     * does not put keep their current values, because an editor changes only the keys it touches.
     * These include the last RF key index and the two set keys.
     */
    public void saveConfigure(CtrlDeviceInfo ctrlDeviceInfo) {
        SharedPreferences.Editor editor = preferences.edit();
        // Putting a null string removes the key rather than storing null. getConfigure then
        // returns its default: for example, a null deviceName reads back as "".
        editor.putString(CTRLDEV_SN, ctrlDeviceInfo.deviceSeriaNum);
        editor.putString(CTRLDEV_PRIVATE_SN, ctrlDeviceInfo.privateSN);
        editor.putInt(CTRLDEV_OEM_ID, ctrlDeviceInfo.devOEMID);
        editor.putInt(CTRLDEV_DEVID, ctrlDeviceInfo.deviceID);
        editor.putString(CTRLDEV_BINDSN, ctrlDeviceInfo.bindSN);
        editor.putInt(CTRLDEV_BINDDEVID, ctrlDeviceInfo.bindDevID);
        editor.putString(CTRLDEV_DEVICENAME, ctrlDeviceInfo.deviceName);
        editor.putInt(CTRLDEV_STATUS, ctrlDeviceInfo.status);
        editor.putInt(CTRLDEV_FREQSPOT, ctrlDeviceInfo.frequencySpot);
        editor.putInt(CTRLDEV_ROOMID, ctrlDeviceInfo.roomID);
        editor.putInt(CTRLDEV_WALLID, ctrlDeviceInfo.wallID);
        editor.putInt(CTRLDEV_SENSORIDMAX, ctrlDeviceInfo.sensorIDMax);
        editor.putString(CTRLDEV_MANUFAID, ctrlDeviceInfo.manufacturerId);
        editor.putString(CTRLDEV_PRODSC, ctrlDeviceInfo.productDescription);
        editor.putString(CTRLDEV_HARDSC, ctrlDeviceInfo.hardwareDescription);
        editor.putString(CTRLDEV_MAC, ctrlDeviceInfo.MACAddress);
        editor.putString(CTRLDEV_PRODUCTTIME, ctrlDeviceInfo.productionTime);
        editor.putString(CTRLDEV_HARDVER, ctrlDeviceInfo.hardProductionVer);
        editor.putString(CTRLDEV_SOFTVER, ctrlDeviceInfo.softProductionVer);
        editor.putInt(CTRLDEV_SOFTMSGID, ctrlDeviceInfo.softMsgID);
        editor.putString(CTRLDEV_SYSTEMVER, ctrlDeviceInfo.systemProductVer);
        editor.putInt(CTRLDEV_SYSTEMMSGID, ctrlDeviceInfo.systemMsgID);
        editor.putString(CTRLDEV_SENSORVER, ctrlDeviceInfo.sensorVersion);
        editor.putString(CTRLDEV_SENSORVERMD5, ctrlDeviceInfo.sensorVersionMd5);
        editor.putInt(CTRLDEV_SENSORMSGID, ctrlDeviceInfo.sensorMsgID);
        editor.putString(CTRLDEV_SYSVERMD5, ctrlDeviceInfo.systemVersionMd5);

        editor.putString(CTRLDEV_KNOBAPPVER, ctrlDeviceInfo.knobAppVersion);
        editor.putString(CTRLDEV_KNOBAPPVERMD5, ctrlDeviceInfo.knobAppVersionMd5);
        editor.putInt(CTRLDEV_KNOBAPPMSGID, ctrlDeviceInfo.knobAppMsgID);
        editor.putString(CTRLDEV_KNOBSYSTEMVER, ctrlDeviceInfo.knobSystemVersion);
        editor.putString(CTRLDEV_KNOBSYSTEMVERMD5, ctrlDeviceInfo.knobSystemVersionMd5);
        editor.putInt(CTRLDEV_KNOBSYSTEMMSGID, ctrlDeviceInfo.knobSystemMsgID);
        editor.putString(CTRLDEV_SENSORRETAILVER, ctrlDeviceInfo.sensorRetailVersion);
        editor.putString(CTRLDEV_SENSORRETAILVERMD5, ctrlDeviceInfo.sensorRetailVersionMd5);
        editor.putInt(CTRLDEV_SENSORRETAILMSGID, ctrlDeviceInfo.sensorRetailMsgID);
        editor.putString(CTRLDEV_SENSOR_PANELVER, ctrlDeviceInfo.sensorPanelVersion);
        editor.putString(CTRLDEV_SENSOR_PANELVERMD5, ctrlDeviceInfo.sensorPanelVersionMd5);
        editor.putInt(CTRLDEV_SENSOR_PANELMSGID, ctrlDeviceInfo.sensorPanelMsgID);
        editor.putString(CTRLDEV_OUTLETVER, ctrlDeviceInfo.outletVersion);
        editor.putString(CTRLDEV_OUTLETVERMD5, ctrlDeviceInfo.outletVersionMd5);
        editor.putInt(CTRLDEV_OUTLETMSGID, ctrlDeviceInfo.outletMsgID);

        editor.putString(CTRLDEV_CTRLASKVER, ctrlDeviceInfo.ctrlASKVersion);
        editor.putString(CTRLDEV_CTRLASKVERMD5, ctrlDeviceInfo.ctrlASKVersionMd5);
        editor.putInt(CTRLDEV_CTRLASKMSGID, ctrlDeviceInfo.ctrlASKMsgID);

        editor.putString(CTRLDEV_REPEATER_VER, ctrlDeviceInfo.repeaterVersion);
        editor.putString(CTRLDEV_REPEATER_VERMD5, ctrlDeviceInfo.repeaterVersionMd5);
        editor.putInt(CTRLDEV_REPEATER_MSGID, ctrlDeviceInfo.repeaterMsgID);

        editor.putInt(CTRLDEV_AERIAL_VER, ctrlDeviceInfo.aerialVersion);
        editor.putString(CTRLDEV_AERIAL_VERMD5, ctrlDeviceInfo.aerialVersionMd5);
        editor.putInt(CTRLDEV_AERIAL_MSGID, ctrlDeviceInfo.aerialMsgID);
        editor.putInt(CTRLDEV_LASTSRCIP, ctrlDeviceInfo.lastSrcIP);

        // The previous-controller values are read through getters here. getConfigure later assigns
        // previousCtrlId, previousCtrlSN and shouldRestoreDevices as fields directly.
        editor.putInt(PREVIOUS_CTRL_ID, ctrlDeviceInfo.getPreviousCtrlId());
        editor.putString(PREVIOUS_CTRL_SN, ctrlDeviceInfo.getPreviousCtrlSN());
        editor.putBoolean(SHOULD_RESTORE_DEVICES, ctrlDeviceInfo.getShouldRestoreDevices());

        editor.putString(CTRLDEV_WIFI_SSID, ctrlDeviceInfo.wifiSsid);
        editor.putString(CTRLDEV_WIFI_PW, ctrlDeviceInfo.wifiPw);
        editor.putString(CTRLDEV_WIFI_MGMT, ctrlDeviceInfo.wifiEgmt);

        editor.putString(CTRLDEV_NODEMD5, ctrlDeviceInfo.nodeVersionMd5);
        editor.putString(CTRLDEV_NODEVER, ctrlDeviceInfo.nodeVersionVer);
        editor.putInt(CTRLDEV_NODEMSGID, ctrlDeviceInfo.nodeMsgID);

        // commit blocks until the data is written and returns whether the write succeeded. The
        // returned value is not checked here, so the caller is not told about a failed write.
        editor.commit();
    }

    /**
     * Reads the ID straight from storage, without going through a CtrlDeviceInfo; returns 0 when
     * no ID has been stored.
     */
    public int getDeviceID()
    {
        return preferences.getInt(CTRLDEV_DEVID,0);
    }

    /**
     * Overwrites the caller's object field by field. Most fields are reset to a fixed default when
     * their key is missing: "" for strings, 0 for ints, 1 for status and false for the restore
     * flag, so a fresh file gives a blank object. The Wi-Fi and node fields instead default to the
     * object's current values, so they stay unchanged when nothing was stored for them.
     */
    public void getConfigure(CtrlDeviceInfo ctrlDeviceInfo) {
        ctrlDeviceInfo.deviceSeriaNum = preferences.getString(CTRLDEV_SN, "");
        ctrlDeviceInfo.privateSN = preferences.getString(CTRLDEV_PRIVATE_SN,"");
        // This check must follow the device SN read above, because the fallback copies that value.
        // An empty stored private SN is treated the same as a missing one.
        if(ctrlDeviceInfo.privateSN.isEmpty()) {
            ctrlDeviceInfo.privateSN = ctrlDeviceInfo.deviceSeriaNum;        // no private SN stored: use the device SN
        }
        ctrlDeviceInfo.devOEMID = preferences.getInt(CTRLDEV_OEM_ID, 0);
        ctrlDeviceInfo.deviceID = preferences.getInt(CTRLDEV_DEVID, 0);
        ctrlDeviceInfo.bindSN = preferences.getString(CTRLDEV_BINDSN, "");
        ctrlDeviceInfo.bindDevID = preferences.getInt(CTRLDEV_BINDDEVID, 0);
        ctrlDeviceInfo.deviceName = preferences.getString(CTRLDEV_DEVICENAME, "");
        // Status is the only field that defaults to 1 rather than 0 when nothing is stored.
        ctrlDeviceInfo.status = preferences.getInt(CTRLDEV_STATUS, 1);
        ctrlDeviceInfo.frequencySpot = preferences.getInt(CTRLDEV_FREQSPOT, 0);
        // Room and wall IDs are stored as ints but narrowed to short here. saveRoomID and
        // saveWallID take short arguments, so their values round-trip exactly.
        ctrlDeviceInfo.roomID = (short)preferences.getInt(CTRLDEV_ROOMID, 0);
        ctrlDeviceInfo.wallID = (short)preferences.getInt(CTRLDEV_WALLID, 0);
        // saveSensorIDMax accepts a full int, but the value is narrowed to short here, and values
        // outside the short range wrap. For example, storing 70000 reads back as 70000 - 65536 =
        // 4464.
        ctrlDeviceInfo.sensorIDMax = (short)preferences.getInt(CTRLDEV_SENSORIDMAX, 0);
        ctrlDeviceInfo.manufacturerId = preferences.getString(CTRLDEV_MANUFAID, "");
        ctrlDeviceInfo.productDescription = preferences.getString(CTRLDEV_PRODSC, "");
        ctrlDeviceInfo.hardwareDescription = preferences.getString(CTRLDEV_HARDSC, "");
        ctrlDeviceInfo.MACAddress = preferences.getString(CTRLDEV_MAC, "");

        // The byte form of the MAC is derived from the string read just above. If parsing returns
        // null or fewer than six bytes, nothing is copied and the mac array keeps its previous
        // contents.
        byte[] macbyte = BytesUtil.macString2Byte(ctrlDeviceInfo.MACAddress);
        if (macbyte != null && macbyte.length >= 6)
        {
            // Copies into the existing ctrlDeviceInfo.mac rather than replacing it, so that array
            // must already exist and hold at least six bytes.
            System.arraycopy(macbyte, 0, ctrlDeviceInfo.mac, 0, 6);
        }

        ctrlDeviceInfo.productionTime = preferences.getString(CTRLDEV_PRODUCTTIME, "");
        ctrlDeviceInfo.hardProductionVer = preferences.getString(CTRLDEV_HARDVER, "");
        ctrlDeviceInfo.softProductionVer = preferences.getString(CTRLDEV_SOFTVER, "");
        ctrlDeviceInfo.softMsgID = preferences.getInt(CTRLDEV_SOFTMSGID, 0);
        ctrlDeviceInfo.systemProductVer = preferences.getString(CTRLDEV_SYSTEMVER, "");
        ctrlDeviceInfo.systemMsgID = preferences.getInt(CTRLDEV_SYSTEMMSGID, 0);
        ctrlDeviceInfo.sensorVersion = preferences.getString(CTRLDEV_SENSORVER, "");
        ctrlDeviceInfo.sensorVersionMd5 = preferences.getString(CTRLDEV_SENSORVERMD5, "");
        ctrlDeviceInfo.sensorMsgID = preferences.getInt(CTRLDEV_SENSORMSGID, 0);
        ctrlDeviceInfo.systemVersionMd5 = preferences.getString(CTRLDEV_SYSVERMD5, "");
        ctrlDeviceInfo.lastSrcIP = preferences.getInt(CTRLDEV_LASTSRCIP, 0);
        // This key is written only by saveLastRFKeyIndex, never by saveConfigure, so the stored
        // index survives a full save unchanged.
        ctrlDeviceInfo.lastRFKeyIndex = preferences.getInt(CTRLDEV_LAST_RFKEY_INDEX, 0);


        ctrlDeviceInfo.knobAppVersion = preferences.getString(CTRLDEV_KNOBAPPVER, "");
        ctrlDeviceInfo.knobAppVersionMd5 = preferences.getString(CTRLDEV_KNOBAPPVERMD5, "");
        ctrlDeviceInfo.knobAppMsgID = preferences.getInt(CTRLDEV_KNOBAPPMSGID, 0);
        ctrlDeviceInfo.knobSystemVersion = preferences.getString(CTRLDEV_KNOBSYSTEMVER, "");
        ctrlDeviceInfo.knobSystemVersionMd5 = preferences.getString(CTRLDEV_KNOBSYSTEMVERMD5, "");
        ctrlDeviceInfo.knobSystemMsgID = preferences.getInt(CTRLDEV_KNOBSYSTEMMSGID, 0);
        ctrlDeviceInfo.sensorRetailVersion= preferences.getString(CTRLDEV_SENSORRETAILVER, "");
        ctrlDeviceInfo.sensorRetailVersionMd5 = preferences.getString(CTRLDEV_SENSORRETAILVERMD5, "");
        ctrlDeviceInfo.sensorRetailMsgID = preferences.getInt(CTRLDEV_SENSORRETAILMSGID, 0);
        ctrlDeviceInfo.sensorPanelVersion = preferences.getString(CTRLDEV_SENSOR_PANELVER, "");
        ctrlDeviceInfo.sensorPanelVersionMd5 = preferences.getString(CTRLDEV_SENSOR_PANELVERMD5, "");
        ctrlDeviceInfo.sensorPanelMsgID = preferences.getInt(CTRLDEV_SENSOR_PANELMSGID, 0);

        ctrlDeviceInfo.outletVersion = preferences.getString(CTRLDEV_OUTLETVER, "");
        ctrlDeviceInfo.outletVersionMd5 = preferences.getString(CTRLDEV_OUTLETVERMD5, "");
        ctrlDeviceInfo.outletMsgID = preferences.getInt(CTRLDEV_OUTLETMSGID, 0);

        ctrlDeviceInfo.ctrlASKVersion = preferences.getString(CTRLDEV_CTRLASKVER, "");
        ctrlDeviceInfo.ctrlASKVersionMd5 = preferences.getString(CTRLDEV_CTRLASKVERMD5, "");
        ctrlDeviceInfo.ctrlASKMsgID = preferences.getInt(CTRLDEV_CTRLASKMSGID, 0);

        ctrlDeviceInfo.repeaterVersion = preferences.getString(CTRLDEV_REPEATER_VER, "");
        ctrlDeviceInfo.repeaterVersionMd5 = preferences.getString(CTRLDEV_REPEATER_VERMD5, "");
        ctrlDeviceInfo.repeaterMsgID = preferences.getInt(CTRLDEV_REPEATER_MSGID, 0);

        ctrlDeviceInfo.aerialVersion = preferences.getInt(CTRLDEV_AERIAL_VER, 0);
        ctrlDeviceInfo.aerialVersionMd5 = preferences.getString(CTRLDEV_AERIAL_VERMD5, "");
        ctrlDeviceInfo.aerialMsgID = preferences.getInt(CTRLDEV_AERIAL_MSGID, 0);


        ctrlDeviceInfo.publishScene = preferences.getInt(PUBLISH_SCENE, 0);
        ctrlDeviceInfo.remoteReport = preferences.getInt(REMOTE_REPORT, 0);

        ctrlDeviceInfo.previousCtrlId = preferences.getInt(PREVIOUS_CTRL_ID, 0);
        ctrlDeviceInfo.previousCtrlSN = preferences.getString(PREVIOUS_CTRL_SN, "");
        ctrlDeviceInfo.shouldRestoreDevices = preferences.getBoolean(SHOULD_RESTORE_DEVICES,false);

        // Passing the field's own value as the default means a missing key leaves it untouched.
        // For example, if no SSID was ever saved, whatever wifiSsid already held is kept.
        ctrlDeviceInfo.wifiSsid = preferences.getString(CTRLDEV_WIFI_SSID, ctrlDeviceInfo.wifiSsid);
        ctrlDeviceInfo.wifiPw = preferences.getString(CTRLDEV_WIFI_PW, ctrlDeviceInfo.wifiPw);
        ctrlDeviceInfo.wifiEgmt = preferences.getString(CTRLDEV_WIFI_MGMT, ctrlDeviceInfo.wifiEgmt);

        ctrlDeviceInfo.nodeVersionMd5 = preferences.getString(CTRLDEV_NODEMD5,ctrlDeviceInfo.nodeVersionMd5);
        ctrlDeviceInfo.nodeVersionVer = preferences.getString(CTRLDEV_NODEVER,ctrlDeviceInfo.nodeVersionVer);
        // The same keep-current default applies to the int message ID, so an object that already
        // holds a nodeMsgID keeps it when the key is absent.
        ctrlDeviceInfo.nodeMsgID = preferences.getInt(CTRLDEV_NODEMSGID,ctrlDeviceInfo.nodeMsgID);
    }

    /**
     * commit makes the value durable before this returns. The identity setters from here through
     * saveFrequencySpot all commit synchronously. Most setters after them use apply.
     */
    public void saveSN(String SN) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_SN, SN);
        editor.commit();
    }

    /**
     * Reads the stored device SN directly, returning "" when none has been saved.
     */
    public String getSN()
    {
        return preferences.getString(CTRLDEV_SN,"");
    }

    /**
     * Saving an empty string here makes getConfigure fall back to the device SN for privateSN.
     */
    public void savePrivateSN(String SN) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_PRIVATE_SN, SN);
        editor.commit();
    }

    /**
     * Reads storage directly; returns 0 when no OEM ID has been saved.
     */
    public int getOEMID()
    {
        return preferences.getInt(CTRLDEV_OEM_ID, 0);
    }

    public void saveDevOEMID(int ID) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_OEM_ID, ID);
        editor.commit();
    }

    public void saveDevID(int ID) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_DEVID, ID);
        editor.commit();
    }

    public void saveBindSN(String bindsn) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_BINDSN, bindsn);
        editor.commit();
    }

    public void saveBindDevID(int bindid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_BINDDEVID, bindid);
        editor.commit();
    }

    public void saveDeviceName(String name) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_DEVICENAME, name);
        editor.commit();
    }

    /**
     * If this key was never written, getConfigure reads the status as 1.
     */
    public void saveStatus(int status) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_STATUS, status);
        editor.commit();
    }

    public void saveFrequencySpot(int spot) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_FREQSPOT, spot);
        editor.commit();
    }

    /**
     * apply updates the in-memory preferences immediately, so a following getConfigure sees the
     * new value, and writes to disk in the background. The value is widened from short to int for
     * storage and narrowed back on read.
     */
    public void saveRoomID(short roomID) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_ROOMID, roomID);
        editor.apply();
    }

    public void saveWallID(short wallID) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_WALLID, wallID);
        editor.apply();
    }

    /**
     * Takes an int, although getConfigure narrows the stored value to short; see the wrap example
     * there.
     */
    public void saveSensorIDMax(int id) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_SENSORIDMAX, id);
        editor.apply();
    }

    public void saveManufacturerId(String id) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_MANUFAID, id);
        editor.apply();
    }

    public void saveProductDescription(String des) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_PRODSC, des);
        editor.apply();
    }

    public void saveHardwareDescription(String des) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_HARDSC, des);
        editor.apply();
    }

    /**
     * Only the text form is stored; getConfigure derives the six-byte array from it on each read.
     */
    public void saveMACAddress(String mac) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_MAC, mac);
        editor.apply();
    }

    public void saveProductionTime(String time) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_PRODUCTTIME, time);
        editor.apply();
    }

    /**
     * This setter commits synchronously, unlike the neighbouring version setters, which use apply.
     */
    public void saveHardProductionVer(String ver) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_HARDVER, ver);
        editor.commit();
    }

    public void saveSoftProductionVer(String ver) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_SOFTVER, ver);
        editor.apply();
    }
    /**
     * The soft version MD5 key is written only by this setter, not by saveConfigure.
     */
    public void saveSoftVersionMd5(String md5) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_SOFTVERMD5, md5);
        editor.apply();
    }
    public void saveSoftMsgID(int msgid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_SOFTMSGID, msgid);
        editor.apply();
    }

    /**
     * Each component below has a version setter, an MD5 setter and a message-ID setter, and each
     * is a separate apply. A caller that updates all three makes three independent writes, so a
     * read between them can see a mix of old and new values.
     */
    public void saveSystemProductionVer(String ver) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_SYSTEMVER, ver);
        editor.apply();
    }
    public void saveSystemVersionMd5(String md5) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_SYSVERMD5, md5);
        editor.apply();
    }
    public void saveSystemMsgID(int msgid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_SYSTEMMSGID, msgid);
        editor.apply();
    }

    public void saveSensorVer(String ver) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_SENSORVER, ver);
        editor.apply();
    }
    public void saveSensorVersionMd5(String md5) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_SENSORVERMD5, md5);
        editor.apply();
    }

    public void saveSensorMsgID(int msgid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_SENSORMSGID, msgid);
        editor.apply();
    }

    public void saveKonbSystemVer(String ver) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_KNOBSYSTEMVER, ver);
        editor.apply();
    }
    public void saveKnobSystemVersionMd5(String md5) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_KNOBSYSTEMVERMD5, md5);
        editor.apply();
    }

    public void saveKnobAppVer(String ver) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_KNOBAPPVER, ver);
        editor.apply();
    }
    public void saveKnobAppVersionMd5(String md5) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_KNOBAPPVERMD5, md5);
        editor.apply();
    }
    public void saveKnobSystemMsgID(int msgid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_KNOBSYSTEMMSGID, msgid);
        editor.apply();
    }
    public void saveKnobAppMsgID(int msgid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_KNOBAPPMSGID, msgid);
        editor.apply();
    }
    public void saveSensorRetailVer(String ver) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_SENSORRETAILVER, ver);
        editor.apply();
    }
    public void saveSensorRetailVersionMd5(String md5) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_SENSORRETAILVERMD5, md5);
        editor.apply();
    }
    public void saveSensorRetailMsgID(int msgid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_SENSORRETAILMSGID, msgid);
        editor.apply();
    }
    public void saveSensorPanelVer(String ver) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_SENSOR_PANELVER, ver);
        editor.apply();
    }
    public void saveSensorPanelVersionMd5(String md5) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_SENSOR_PANELVERMD5, md5);
        editor.apply();
    }
    public void saveSensorPanelMsgID(int msgid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_SENSOR_PANELMSGID, msgid);
        editor.apply();
    }
    public void saveOutletVer(String ver) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_OUTLETVER, ver);
        editor.apply();
    }
    public void saveOutletMsgID(int msgid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_OUTLETMSGID, msgid);
        editor.apply();
    }
    public void saveOutletVersionMd5(String md5) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_OUTLETVERMD5, md5);
        editor.apply();
    }

    public void saveRepeaterVer(String ver) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_REPEATER_VER, ver);
        editor.apply();
    }
    public void saveRepeaterVersionMd5(String md5) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_REPEATER_VERMD5, md5);
        editor.apply();
    }
    public void saveRepeaterMsgID(int msgid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_REPEATER_MSGID, msgid);
        editor.apply();
    }


    public void saveCtrlASKVer(String ver) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_CTRLASKVER, ver);
        editor.apply();
    }
    public void saveCtrlASKVersionMd5(String md5) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_CTRLASKVERMD5, md5);
        editor.apply();
    }
    public void saveCtrlASKMsgID(int msgid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_CTRLASKMSGID, msgid);
        editor.apply();
    }

    /**
     * The aerial version is an int, matching its putInt in saveConfigure and getInt in
     * getConfigure.
     */
    public void saveAerialVer(int ver) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_AERIAL_VER, ver);
        editor.apply();
    }
    public void saveAerialVerMd5(String md5) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_AERIAL_VERMD5, md5);
        editor.apply();
    }
    public void saveAerialMsgID(int msgid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_AERIAL_MSGID, msgid);
        editor.apply();
    }

    /**
     * The address is kept as an int, the same form getConfigure puts back into lastSrcIP.
     */
    public void saveLastSrcIP(int ip) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_LASTSRCIP, ip);
        editor.apply();
    }
    public void saveLastRFKeyIndex(int index) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_LAST_RFKEY_INDEX, index);
        editor.apply();
    }

    /**
     * First removes the key and commits; then, only for a non-empty set, stores the new set and
     * commits again. An empty set leaves the key absent, and the getter then returns a new empty
     * set. A null set throws NullPointerException at isEmpty, after the old set has already been
     * removed.
     */
    public void saveSyncFrequenceDev(Set<String> devices) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(SYNC_FREQUENCE_DEVICES);
        editor.commit();
        if (!devices.isEmpty()) {
            editor.putStringSet(SYNC_FREQUENCE_DEVICES, devices);
            editor.commit();
        }
    }

    /**
     * The default is a fresh empty HashSet on each call. When the key exists, the returned set can
     * be the preferences' own cached instance, so callers should copy it before modifying it.
     */
    public Set<String> getSyncFrequenceDev() {
        return preferences.getStringSet(SYNC_FREQUENCE_DEVICES, new HashSet<String>());
    }



    public void savePreviousCtrlId(int id) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREVIOUS_CTRL_ID, id);
        editor.apply();
    }

    public void savePreviousCtrlSN(String sn) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREVIOUS_CTRL_SN, sn);
        editor.apply();
    }

    /**
     * getConfigure reads this flag back with a default of false.
     */
    public void saveShouldRestoreDevices(boolean shouldRestoreDevices) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOULD_RESTORE_DEVICES, shouldRestoreDevices);
        editor.apply();
    }

    /**
     * Uses the same remove-then-write pattern as saveSyncFrequenceDev. Each panel becomes one
     * string: its mac followed by each key ID, joined by colons in the iteration order of keyIDs.
     * For example, mac "P1" with keys 3 and 7 gives "P1:3:7", and a panel with no keys gives just
     * "P1".
     */
    public void saveResetPannelKeyGroups(Set<SyncPanelInfo> needSyncPanel) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(RESET_PANEL_KEYS);
        editor.commit();
        if (!needSyncPanel.isEmpty()) {
            // The strings go into a HashSet, so two panels that produce identical text are stored
            // only once.
            Set<String> panelFormat = new HashSet<>();
            for (SyncPanelInfo panelInfo : needSyncPanel) {
                String strResetPanel = panelInfo.mac;
                for (Integer key : panelInfo.keyIDs) {
                    strResetPanel = strResetPanel + ":" + key;
                }
                panelFormat.add(strResetPanel);
            }
            editor.putStringSet(RESET_PANEL_KEYS, panelFormat);
            editor.commit();
        }
    }

    /**
     * Reverses the encoding: the first colon-separated field becomes the mac, and the remaining
     * fields are parsed as key IDs. For example, "P1:3:x:-2:3:7" yields mac "P1" with keys 3 and
     * 7: "x" fails to parse, -2 is rejected as negative, and the second 3 is a duplicate.
     */
    public Set<SyncPanelInfo> getResetPannelKeyGroups()
    {
        Set<SyncPanelInfo> syncPanelInfos = new HashSet<SyncPanelInfo>();
        Set<String> panelFormat = preferences.getStringSet(RESET_PANEL_KEYS, new HashSet<String>());
        for (String s : panelFormat) {
            String[] subStr = s.split(":");
            // split drops trailing empty fields, so an entry made only of colons gives an empty
            // array and is skipped. An empty string gives one empty field and yields a panel with
            // mac "" and no keys.
            if (subStr.length > 0) {
                SyncPanelInfo syncPanelInfo = new SyncPanelInfo();
                syncPanelInfo.mac = subStr[0];
                // The loop starts at index 1, so the mac field is never parsed as a key.
                for (int i = 1; i < subStr.length; i++) {
                    String str = subStr[i];
                    // -1 marks a failed parse. The key >= 0 check below drops it, together with
                    // any negative number that did parse.
                    int key = -1;
                    try {
                        key = Integer.valueOf(str);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (key >= 0) {
                        boolean bFind = false;
                        // A linear scan for duplicates. Comparing an Integer with an int unboxes
                        // the Integer, so this compares values rather than object identity.
                        for (Integer aKeyID : syncPanelInfo.keyIDs) {
                            if (aKeyID == key) {
                                bFind = true;
                                break;
                            }
                        }
                        if (!bFind) {
                            syncPanelInfo.keyIDs.add(key);
                        }
                    }
                }
                // The result is a HashSet, so whether two entries with the same mac merge depends
                // on how SyncPanelInfo defines equality.
                syncPanelInfos.add(syncPanelInfo);
            }
        }
        return syncPanelInfos;
    }

    /**
     * getConfigure reads the Wi-Fi values back with the object's current values as defaults, so
     * clearing one here does not blank the field on the next read.
     */
    public void saveWifiSsid(String wifissid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_WIFI_SSID, wifissid);
        editor.apply();
    }
    public void saveWifiPw(String pw) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_WIFI_PW, pw);
        editor.apply();
    }

    public void saveWifiMgmt(String mgmt) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_WIFI_MGMT, mgmt);
        editor.apply();
    }


    /**
     * The node version, MD5 and message ID are each stored by a separate apply, and getConfigure
     * keeps the object's existing values when these keys are absent.
     */
    public void saveNodeVersionVer(String ver) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_NODEVER, ver);
        editor.apply();
    }
    public void saveNodeVersionMd5(String md5) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CTRLDEV_NODEMD5, md5);
        editor.apply();
    }

    public void saveNodeMsgID(int msgid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CTRLDEV_NODEMSGID, msgid);
        editor.apply();
    }

}
