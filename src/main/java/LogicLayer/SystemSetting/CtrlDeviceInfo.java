/*
 * Holds the controller's own identity, radio, network and firmware-version settings, plus
 * in-memory caches of sensor devices, knob devices, room modes and control nodes. Most setters
 * assign the field and then persist it through CtrlDeviceInfoConfigure whenever one is attached.
 * The constructor either loads stored values into this object or stores its defaults. It then
 * fills empty version fields from a system property and the package version code, and loads knobs,
 * room modes and control nodes from DatabaseOperate. The sensor map and its companion MAC set are
 * changed together under one ReentrantLock. The knob, room-mode and node caches are plain maps
 * used without that lock.
 */
package LogicLayer.SystemSetting;

import Communication.Util.BytesUtil;

import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.DataReport.PanelController;
import LogicLayer.DeviceManager.DeviceManager;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomSetContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.UpdateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Setters that call configure write to storage only while configure is non-null. setFrequencyMode,
 * setConnectToken, setSystemProductVer, setRf433Version, setDbSavedCtrlInfo, setConfigure and the
 * knob, room-mode and node cache methods change memory only, so those values are lost with the
 * object unless saved elsewhere.
 */
public class CtrlDeviceInfo {

    //region vars
    CtrlDeviceInfoConfigure configure;
    String deviceSeriaNum = ""; // 控制器SN
    String privateSN = ""; // 私有SN

    int devOEMID = 0; // OEMID
    String bindSN = ""; // 绑定控制器的SN，（连接到云端账号的控制器）
    int bindDevID = 0; // 绑定控制器设备ID
    String deviceName; // 设备名称
    int frequencySpot; // 使用频段
    int frequencyMode = 1; // 跳频模式

    /**
     * The constructor maps any stored status other than 1 to 2, so after loading this holds 1 or
     * 2. For example, a stored 0 or 3 both become 2.
     */
    int status = 1; // 状态

    String connectToken; // 连接令牌
    short roomID; // 房间ID
    short wallID; // 侧墙ID
    int deviceID; // 控制器设备ID

    String manufacturerId;
    String productDescription;
    String hardwareDescription;
    String MACAddress;
    String productionTime;

    String hardProductionVer = "";
    String softProductionVer = "0";
    String softVersionMd5 = "";
    /**
     * Each MsgID field starts at -1. Only setSensorMsgID ignores negative values, so the other
     * MsgID setters can store -1 again.
     */
    int softMsgID = -1;

    String systemProductVer = "";
    String systemVersionMd5 = "";
    int systemMsgID = -1;

    String sensorVersion = "";
    String sensorVersionMd5 = "";
    int sensorMsgID = -1;

    String knobAppVersion = "";
    String knobAppVersionMd5 = "";
    int knobAppMsgID = -1;

    String knobSystemVersion = "";
    String knobSystemVersionMd5 = "";
    int knobSystemMsgID = -1;

    String sensorRetailVersion = "";
    String sensorRetailVersionMd5 = "";
    int sensorRetailMsgID = -1;

    String sensorPanelVersion = "";
    String sensorPanelVersionMd5 = "";
    int sensorPanelMsgID = -1;

    String outletVersion = "";
    String outletVersionMd5 = "";
    int outletMsgID = -1;

    String repeaterVersion = "";
    String repeaterVersionMd5 = "";
    int repeaterMsgID = -1;

    String ctrlASKVersion = "";
    String ctrlASKVersionMd5 = "";
    int ctrlASKMsgID = -1;

    /**
     * Unlike the other version fields this one is an int, stored through saveAerialVer with an int
     * argument, while its Md5 companion stays a String.
     */
    int aerialVersion = -1;
    String aerialVersionMd5 = "";
    int aerialMsgID = -1;

    String nodeVersionVer = "";
    String nodeVersionMd5 = "";
    int nodeMsgID = -1;

    int lastSrcIP; // 最后一次网络遥控的源IP
    int lastRFKeyIndex; // 最后一次遥控时的钥匙编号

    int publishScene = 0; // 是否发布场景 0 false 1 true
    /**
     * isRemoteReport treats any positive value as true and zero or a negative value as false.
     */
    int remoteReport = 0;

    /**
     * Every method that reads or changes sensorDevInfoMap together with macSets under this lock
     * keeps the two consistent. Being reentrant, it can be taken again by a thread that already
     * holds it.
     */
    Lock lock = new ReentrantLock();

    /**
     * Seed for obtainSensorID. With the default of 10, the first ID handed out is 11 unless
     * initSensorIDMax sets another starting point first.
     */
    short sensorIDMax = 10;

    /**
     * Sensors keyed by SensorDevInfo.getDeviceID(). Putting a sensor whose ID already exists
     * replaces the earlier entry.
     */
    Map<Short, SensorDevInfo> sensorDevInfoMap = new HashMap<>();
    /**
     * A HashSet of byte[] compares arrays by identity, not content. contains only finds the same
     * array instance, and two arrays with equal bytes can both be present. isMacExist and
     * removeSensorDevInfo therefore also compare with Arrays.equals.
     */
    Set<byte[]> macSets = new HashSet<>();//mac集合

    Map<String, KnobDevInfo> knobDevInfoMap = new HashMap<>();
    /**
     * Room ID mapped to the situationSetId read from RoomSetContent. getRoomMode supplies a
     * default for rooms missing here.
     */
    Map<Integer, Integer> roomModeCatch = new HashMap<>();
    /**
     * Control nodes keyed by CtrlNodeContent.deviceID. A later node with the same ID overwrites
     * the earlier one.
     */
    Map<Integer, CtrlNodeContent> ctrlNodeCatch = new HashMap<>();

    /**
     * Always six bytes long. setMACAddress and setMacByte overwrite it in place, and getMacByte
     * hands out this same array, so holders of the reference see later changes.
     */
    byte[] mac = new byte[6]; //保存MAC地址，数据格式为byte形式

    String wifiSsid; // 保存当前连接的wifi ssid
    String wifiPw; // 保存当前连接的wifi pw
    String wifiEgmt; // 保存当前连接wifi的egmt

    int previousCtrlId;
    String previousCtrlSN;
    boolean shouldRestoreDevices;
    SensorApplianceContent dbSavedCtrlInfo;

    int rf433Version; //控制器433版本

    //endregion

    public CtrlDeviceInfo(Context context) {
        // These repeat the field initializers before configure exists. Stored values loaded below
        // then overwrite them.
        this.deviceSeriaNum = "";
        this.lock = new ReentrantLock();
        this.sensorIDMax = 10;

        // configure must be assigned before the setter calls further down, because
        // setHardProductionVer and setSoftProductionVer persist only when it is non-null.
        configure = new CtrlDeviceInfoConfigure(context);
        //初始化关键数据
        if (configure.isInited()) {
            configure.getConfigure(this);
            if (this.status != 1) {
                this.status = 2;
            }
            App.ctrlID = this.deviceID;
        } else {
            configure.saveConfigure(this);
        }

        if (TextUtils.isEmpty(this.systemProductVer)) {
            // Assigned directly rather than through setSystemProductionVer, so this value is not
            // written to storage here. It is re-read from the property on each construction while
            // the stored value stays empty.
            this.systemProductVer = UpdateUtil.getSystemProperty(context, "ro.build.display.id", "");
            if (TextUtils.isEmpty(this.hardProductionVer)) {
                // The version is split at the literal ".V": for "ABC.V1.2" the first element is
                // "ABC". An empty property gives one empty element, so hardProductionVer is "".
                String[] hardVer = this.systemProductVer.split("\\.V");
                // The length check covers a value made only of the separator, such as ".V", for
                // which split drops the trailing empty strings and returns an empty array.
                if (hardVer.length > 0) {
                    this.setHardProductionVer(hardVer[0]);
                }
            }
        }
        // "0" is the initial value and means no version has been recorded. The package versionCode
        // is then stored through the setter. If the package lookup throws, the value stays "0" and
        // the lookup is tried again on the next construction.
        if (this.softProductionVer.equals("0")) {
            try {
                PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                this.setSoftProductionVer(String.valueOf(packInfo.versionCode));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        DatabaseOperate operate = DatabaseOperate.instance();
        // Replaces the empty map from the field initializer with the database result. Later knob
        // lookups work on whatever map this query returns.
        knobDevInfoMap = operate.knobDeviceQuery();

        List<RoomSetContent> roomSetContents = operate.roomSetList();
        // Room modes and control nodes are merged into their caches. setCtrlNodeList has no null
        // check, so it needs queryAllCtrlNodes to return a list, possibly empty.
        this.setRoomMode(roomSetContents);

        List<CtrlNodeContent> ctrlNodeContents = operate.queryAllCtrlNodes();
        this.setCtrlNodeList(ctrlNodeContents);
    }

    public SensorDevInfo getSensorDevInfoByMac(byte[] mac) {
        // A null MAC returns null before the lock is taken.
        if (mac == null) {
            return null;
        }
        lock.lock();
        try {
            // Linear scan that compares MAC contents with Arrays.equals. If several sensors share
            // a MAC, which one is returned depends on HashMap iteration order.
            if (sensorDevInfoMap != null) {
                Iterator iter = sensorDevInfoMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    SensorDevInfo sensorDevInfo = (SensorDevInfo) entry.getValue();
                    if (Arrays.equals(sensorDevInfo.getMacAddress(), mac)) {
                        return sensorDevInfo;
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        return null;
    }

    public boolean isMacExist(byte[] mac) {
        lock.lock();
        try {
            // contains only matches the very same array instance. A freshly built array with equal
            // bytes misses it and is found by the content comparison in the loop that follows.
            if (!macSets.contains(mac)) {
                for (byte[] m : macSets) {
                    if (Arrays.equals(m, mac)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    public SensorDevInfo getSensorDevInfoByDevID(short devID) {
        lock.lock();
        try {
            // The short key is autoboxed to Short, matching the map's key type. The result is null
            // when no sensor has this ID.
            return sensorDevInfoMap.get(devID);
        } finally {
            lock.unlock();
        }
    }

    public List<SensorDevInfo> getSensorDevInfoByBindNodeID(int bindNodeID) {
        // Returns a new list, possibly empty, holding the same SensorDevInfo objects as the map.
        // Changes to those objects show up in the cache.
        List<SensorDevInfo> sensorDevInfos = new ArrayList<>();
        lock.lock();
        try {
            if (sensorDevInfoMap != null) {
                Iterator iter = sensorDevInfoMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    SensorDevInfo sensorDevInfo = (SensorDevInfo) entry.getValue();
                    if (bindNodeID == sensorDevInfo.getBindCtrlNodeID()) {
                        sensorDevInfos.add(sensorDevInfo);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        return sensorDevInfos;
    }

    public SensorDevInfo getOneSensorByRoomId(int room, int type) {
        lock.lock();
        try {
            // Returns the first sensor in the room with the given type, whatever its online status
            // and abilities. Unlike getSensorsByRoomId, it does not skip offline sensors.
            if (sensorDevInfoMap != null) {
                Iterator iter = sensorDevInfoMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    SensorDevInfo sensorDevInfo = (SensorDevInfo) entry.getValue();
                    if (sensorDevInfo.getRoomID() == room && sensorDevInfo.getSensorType() == type) {
                        return sensorDevInfo;
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        return null;
    }

    public List<SensorDevInfo> getSensorsByRoomId(int room, int funcid, int type) {
        List<SensorDevInfo> sensorDevInfos = new ArrayList<>();
        lock.lock();
        try {
            if (sensorDevInfoMap != null) {
                Iterator iter = sensorDevInfoMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    SensorDevInfo sensorDevInfo = (SensorDevInfo) entry.getValue();
                    // All four conditions must hold. An online status of 0 excludes the sensor
                    // even when room, ability and type match.
                    if (sensorDevInfo.getRoomID() == room && sensorDevInfo.hasAbility(funcid) && sensorDevInfo.getSensorType() == type
                            && sensorDevInfo.getOnlineStatus() != 0) {
                        sensorDevInfos.add(sensorDevInfo);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        return sensorDevInfos;
    }


    public List<SensorDevInfo> getSensorsByType(int type, boolean onlyOnline) {
        List<SensorDevInfo> sensorDevInfos = new ArrayList<>();
        lock.lock();
        try {
            if (sensorDevInfoMap != null) {
                Iterator iter = sensorDevInfoMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    SensorDevInfo sensorDevInfo = (SensorDevInfo) entry.getValue();
                    if (sensorDevInfo.getSensorType() == type) {
                        // With onlyOnline false every sensor of the type is kept. With it true,
                        // those whose online status is 0 are skipped.
                        if (!onlyOnline || sensorDevInfo.getOnlineStatus() != 0) {
                            sensorDevInfos.add(sensorDevInfo);
                        }
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        return sensorDevInfos;
    }

    public Map<String,SensorDevInfo> getRealPannelDevInfos(boolean onlyOnline) {
        Map<String,SensorDevInfo> sensorDevInfos = new HashMap<>();
        lock.lock();
        try {
            if (sensorDevInfoMap != null) {
                Iterator iter = sensorDevInfoMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    SensorDevInfo sensorDevInfo = (SensorDevInfo) entry.getValue();
                    // The map is keyed by SN, so two cache entries with the same SN collapse to
                    // the one iterated last.
                    if(PanelController.isPanelDevice(sensorDevInfo.getSensorType())){
                        if (!onlyOnline || sensorDevInfo.getOnlineStatus() != 0) {
                            sensorDevInfos.put(sensorDevInfo.getSN(),sensorDevInfo);
                        }
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        return sensorDevInfos;
    }

    public Map<String,SensorDevInfo> getRealSensorDevInfoByBindNodeID(int bindNodeID) {
        Map<String,SensorDevInfo> sensorDevInfos = new HashMap<>();
        lock.lock();
        try {
            if (sensorDevInfoMap != null) {
                Iterator iter = sensorDevInfoMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    SensorDevInfo sensorDevInfo = (SensorDevInfo) entry.getValue();
                    // Same selection as getSensorDevInfoByBindNodeID, but keyed by SN. Entries
                    // that share an SN leave a single value, which depends on iteration order.
                    if (bindNodeID == sensorDevInfo.getBindCtrlNodeID()) {
                        sensorDevInfos.put(sensorDevInfo.getSN(),sensorDevInfo);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        return sensorDevInfos;
    }

    public List<SensorDevInfo> getSensorsByType(int type, int func, boolean onlyOnline) {
        List<SensorDevInfo> sensorDevInfos = new ArrayList<>();
        lock.lock();
        try {
            if (sensorDevInfoMap != null) {
                Iterator iter = sensorDevInfoMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    SensorDevInfo sensorDevInfo = (SensorDevInfo) entry.getValue();
                    // Adds an ability check on top of the type and online filtering of
                    // getSensorsByType(type, onlyOnline).
                    if (sensorDevInfo.getSensorType() == type && sensorDevInfo.hasAbility(func)) {
                        if (!onlyOnline || sensorDevInfo.getOnlineStatus() != 0) {
                            sensorDevInfos.add(sensorDevInfo);
                        }
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        return sensorDevInfos;

    }

    public int getSensorSizeByType(int type, boolean onlyOnline) {
        int sensorSize = 0;
        lock.lock();
        try {
            if (sensorDevInfoMap != null) {
                Iterator iter = sensorDevInfoMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    SensorDevInfo sensorDevInfo = (SensorDevInfo) entry.getValue();
                    // Counts with the same type and online test as getSensorsByType(type,
                    // onlyOnline) without building a list. For example, three sensors of the type
                    // with one offline give 3, or 2 when onlyOnline is true.
                    if (sensorDevInfo.getSensorType() == type) {
                        if (!onlyOnline || sensorDevInfo.getOnlineStatus() != 0) {
                            sensorSize += 1;
                        }
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        return sensorSize;

    }
    //end 成员访问


    /**
     * 初始化时，提供传感器设备ID的最大值，用于新增传感器设备ID的自增
     *
     * @param sensorIDMax
     */
    public void initSensorIDMax(short sensorIDMax) {
        // Only moves the counter. Nothing is persisted until obtainSensorID runs.
        this.sensorIDMax = sensorIDMax;
    }

    /**
     * 控制器的传感器设备ID获取，需考虑与默认控制器ID的互斥
     */
    public short obtainSensorID() {
        // Pre-increment then persist, so the returned ID is also the new stored maximum. A counter
        // of 10 yields 11 and stores 11. This runs without the lock, and past 32767 the short
        // wraps to -32768.
        sensorIDMax++;
        if (configure != null) {
            configure.saveSensorIDMax(sensorIDMax);
        }
        return sensorIDMax;
    }

    public String getDeviceSeriaNum() {
        return deviceSeriaNum;
    }

    public void setDeviceSeriaNum(String deviceSeriaNum) {
        this.deviceSeriaNum = deviceSeriaNum;
        if (configure != null) {
            // Like most setters below, the field is updated first and then written through
            // configure. With no configure attached, the change lives only in memory.
            configure.saveSN(deviceSeriaNum);
        }
    }

    public String getPrivateSN() {
        return privateSN;
    }

    public void setPrivateSN(String privateSN) {
        this.privateSN = privateSN;
        if (configure != null) {
            configure.savePrivateSN(privateSN);
        }
    }

    public int getDevOEMID() {
        return devOEMID;
    }

    public void setDevOEMID(int devOEMID) {
        this.devOEMID = devOEMID;
        if (configure != null) {
            configure.saveDevOEMID(devOEMID);
        }
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
        // App.ctrlID is kept equal to deviceID here and in the constructor, so other code reading
        // App.ctrlID sees the new ID at once.
        App.ctrlID = deviceID;
        if (configure != null) {
            configure.saveDevID(deviceID);
        }
    }

    public String getBindSN() {
        return bindSN;
    }

    public void setBindSN(String bindSN) {
        this.bindSN = bindSN;
        if (configure != null) {
            configure.saveBindSN(bindSN);
        }
    }

    public int getBindDevID() {
        return bindDevID;
    }

    public void setBindDevID(int bindDevID) {
        this.bindDevID = bindDevID;
        if (configure != null) {
            configure.saveBindDevID(bindDevID);
        }
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        if (configure != null) {
            configure.saveDeviceName(deviceName);
        }
    }

    public int getFrequencySpot() {
        return frequencySpot;
    }

    public void setFrequencySpot(int frequencySpot) {
        this.frequencySpot = frequencySpot;
        if (configure != null) {
            configure.saveFrequencySpot(frequencySpot);
        }
    }

    public int getFrequencyMode() {
        return frequencyMode;
    }

    public void setFrequencyMode(int frequencyMode) {
        // Not persisted, so each construction starts again from the initializer value 1 unless
        // configure.getConfigure restores it.
        this.frequencyMode = frequencyMode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        if (configure != null) {
            configure.saveStatus(status);
        }
    }

    public String getConnectToken() {
        return connectToken;
    }

    public void setConnectToken(String connectToken) {
        // Held in memory only, with no write through configure.
        this.connectToken = connectToken;
    }

    public short getRoomID() {
        return roomID;
    }

    public void setRoomID(short roomID) {
        this.roomID = roomID;
        if (configure != null) {
            configure.saveRoomID(roomID);
        }
    }

    public short getWallID() {
        return wallID;
    }

    public void setWallID(short wallID) {
        this.wallID = wallID;
        if (configure != null) {
            configure.saveWallID(wallID);
        }
    }

    public Vector<SensorDevInfo> getSensorDevInfoList() {
        // Builds a new Vector snapshot under the lock. Later additions to the cache do not appear
        // in it, though the SensorDevInfo objects inside are shared.
        Vector<SensorDevInfo> sensorDevInfoList = new Vector<>();
        lock.lock();
        try {
            Iterator it = sensorDevInfoMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Short, SensorDevInfo> entry = (Map.Entry<Short, SensorDevInfo>) it.next();
                sensorDevInfoList.add(entry.getValue());
            }
        } finally {
            lock.unlock();
        }
        return sensorDevInfoList;
    }

    public Vector<SensorDevInfo> getOutsideSensorDevInfoList() {
        Vector<SensorDevInfo> sensorDevInfoList = new Vector<>();
        // Keeps only sensors for which isRFOnly is false. This iteration runs without taking the
        // lock.
        Iterator it = sensorDevInfoMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Short, SensorDevInfo> entry = (Map.Entry<Short, SensorDevInfo>) it.next();
            SensorDevInfo devInfo = entry.getValue();
            if (!devInfo.isRFOnly()) {
                sensorDevInfoList.add(devInfo);
            }
        }
        return sensorDevInfoList;
    }

    public Map<Short, SensorDevInfo> getSensorDevInfoMap() {
        // Returns the live map itself, not a copy. Changes made through it skip the lock and leave
        // macSets unchanged.
        return this.sensorDevInfoMap;
    }

    public void setSensorDevInfoList(Vector<SensorDevInfo> sensorDevInfoList) {
        lock.lock();
        try {
            // Merges into the existing cache without clearing it. Each sensor's MAC is added to
            // macSets as well. A null list throws NullPointerException when the loop starts.
            for (SensorDevInfo sensorDevInfo : sensorDevInfoList) {
                sensorDevInfoMap.put(sensorDevInfo.getDeviceID(), sensorDevInfo);
                macSets.add(sensorDevInfo.getMacAddress());
            }
        } finally {
            lock.unlock();
        }
    }

    public void addSensorDevInfo(SensorDevInfo sensorDevInfo) {
        lock.lock();
        try {
            // Recreates the map if it is null, so adding works even when the map is missing. The
            // later lookups check for null, but updateSensorDevInfo does not.
            if (sensorDevInfoMap == null) {
                sensorDevInfoMap = new HashMap<>();
            }
            sensorDevInfoMap.put(sensorDevInfo.getDeviceID(), sensorDevInfo);
            macSets.add(sensorDevInfo.getMacAddress());
        } finally {
            lock.unlock();
        }
    }

    public void updateSensorDevInfo(SensorDevInfo sensorDevInfo) {
        lock.lock();
        try {
            // Behaves like addSensorDevInfo but expects the map to exist. When an entry is
            // replaced, its old MAC is not removed from macSets.
            sensorDevInfoMap.put(sensorDevInfo.getDeviceID(), sensorDevInfo);
            macSets.add(sensorDevInfo.getMacAddress());
        } finally {
            lock.unlock();
        }
    }

    public void cleareSensorDevInfo() {
        lock.lock();
        try {
            // Clearing happens only when the map is non-null. The lock stays held while
            // DeviceManager and the data reporter drop their sensor state, so other cache readers
            // wait for those calls too.
            if (sensorDevInfoMap != null) {
                sensorDevInfoMap.clear();
                macSets.clear();
                DeviceManager.instance().clearSensorDevInfo();
                App.logicService.getDataReporter().cleanAllSensorFactors();
            }
        } finally {
            lock.unlock();
        }
    }

    public void removeSensorDevInfo(short devId) {
        lock.lock();
        try {
            if (sensorDevInfoMap != null) {
                // A missing devId leaves everything unchanged and makes no DeviceManager call.
                SensorDevInfo sensorDevInfo = sensorDevInfoMap.remove(devId);
                if (sensorDevInfo != null) {
                    boolean bFindInfo = false;
                    // This is the same map object, not a copy. The entry for devId is already
                    // gone, so only the remaining sensors are checked.
                    Map<Short, SensorDevInfo> sensorDevInfo2Map = sensorDevInfoMap;
                    Set<Map.Entry<Short, SensorDevInfo>> devSet = sensorDevInfo2Map.entrySet();
                    for (Map.Entry<Short, SensorDevInfo> entry : devSet) {
                        SensorDevInfo aInfo = entry.getValue();
                        // Assumes every remaining sensor has a non-null SN.
                        if (aInfo.getSN().equals(sensorDevInfo.getSN())) {
                            bFindInfo = true;
                            break;
                        }
                    }
                    // The MAC is dropped only when no remaining sensor has the same SN. For
                    // example, with sensors 11 and 12 sharing an SN, removing 11 keeps their MAC,
                    // and removing 12 afterwards removes it. Every array with equal bytes is
                    // removed, not just one.
                    if (!bFindInfo) {
                        Iterator<byte[]> macIter = macSets.iterator();
                        while (macIter.hasNext()) {
                            if (Arrays.equals(macIter.next(), sensorDevInfo.getMacAddress())) {
                                macIter.remove();
                            }
                        }
                    }
                    DeviceManager.instance().deleteSensorDevInfo(sensorDevInfo);
                    // Only multi-sensor devices have their report factors cleared, passing the
                    // removed device ID and 0.
                    if (sensorDevInfo.getSensorType() == SensorTypeDef.SENSOR_DEV_MULTI) {
                        App.logicService.getDataReporter().cleanSensorFactors(sensorDevInfo.getDeviceID(), 0);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }


    public KnobDevInfo getKnobDevInfo(String deviceID) {
        // The knob cache is keyed by the knob's String device ID. It is read and written without
        // the lock.
        return this.knobDevInfoMap.get(deviceID);
    }

    public void setKnobDevInfo(KnobDevInfo knobDevInfo) {
        this.knobDevInfoMap.put(knobDevInfo.getDeviceID(), knobDevInfo);
    }

    public String getKnobIDByRoomID(int roomId) {
        // Returns the first knob bound to the room, in HashMap iteration order, or "" when none is
        // bound. Callers cannot tell "no knob" apart from a knob whose ID is empty.
        for (KnobDevInfo knob : knobDevInfoMap.values()) {
            if (roomId == knob.getBindRoomID()) {
                return knob.getDeviceID();
            }
        }
        return "";
    }

    public void deleteKnobDevInfo(String deviceID) {
        this.knobDevInfoMap.remove(deviceID);
    }

    public void clearKnobDevice() {
        this.knobDevInfoMap.clear();
    }

    public Map<String, KnobDevInfo> getAllKnobDevInfo() {
        // Hands out the live map, so changes to it affect this cache directly.
        return this.knobDevInfoMap;
    }

    public String getManufacturerId() {
        return this.manufacturerId;
    }

    public void setManufacturerId(String manufacturerId) {
        this.manufacturerId = manufacturerId;
        if (configure != null) {
            configure.saveManufacturerId(manufacturerId);
        }
    }

    public String getProductDescription() {
        return this.productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
        if (configure != null) {
            configure.saveProductDescription(productDescription);
        }
    }

    public String getHardwareDescription() {
        return this.hardwareDescription;
    }

    public String getSystemProductionVer() {
        // Reads the same field as getSystemProductVer. Of the two setters for it, only
        // setSystemProductionVer persists.
        return systemProductVer;
    }

    public void setSystemProductionVer(String systemVer) {
        this.systemProductVer = systemVer;
        if (configure != null) {
            configure.saveSystemProductionVer(systemVer);
        }
    }

    public void setHardwareDescription(String hardwareDescription) {
        this.hardwareDescription = hardwareDescription;
        if (configure != null) {
            configure.saveHardwareDescription(hardwareDescription);
        }
    }

    public String getMACAddress() {
        return this.MACAddress;
    }

    public void setMACAddress(String macAddress)
    {
        // The string is stored even when conversion fails. The byte copy and the persisted value
        // then keep their previous state, so MACAddress and mac can disagree.
        this.MACAddress = macAddress;

        byte[] convertMac = BytesUtil.macString2Byte(macAddress);
        if (convertMac != null) {
            // Copies exactly six bytes, which requires macString2Byte to return at least six when
            // non-null.
            System.arraycopy(convertMac, 0, this.mac, 0, 6); //convert to byte

            if (configure != null) {
                configure.saveMACAddress(macAddress);
            }
        }
    }

    public byte[] getMacByte() {
        return this.mac;
    }

    public void setMacByte(byte[] mac) {
        // A null array or one shorter than six bytes changes nothing. Bytes beyond the sixth are
        // ignored by the copy, but the string is built from the whole argument array.
        if (mac != null && mac.length >= 6) {
            System.arraycopy(mac, 0, this.mac, 0, 6); //convert to byte
            this.MACAddress = BytesUtil.macByte2String(mac);

            if (configure != null) {
                configure.saveMACAddress(this.MACAddress);
            }
        }
    }

    public String getProductionTime() {
        return this.productionTime;
    }

    public void setProductionTime(String productionTime) {
        this.productionTime = productionTime;
        if (configure != null) {
            configure.saveProductionTime(productionTime);
        }
    }

    public String getHardProductionVer() {
        return hardProductionVer;
    }

    public void setHardProductionVer(String hardProductionVer) {
        this.hardProductionVer = hardProductionVer;
        if (configure != null) {
            configure.saveHardProductionVer(hardProductionVer);
        }
    }

    public String getSoftProductionVer() {
        return softProductionVer;
    }

    public void setSoftProductionVer(String softVer) {
        this.softProductionVer = softVer;
        if (configure != null) {
            configure.saveSoftProductionVer(softVer);
        }
    }

    //region remote report data
    public boolean isRemoteReport() {
        // True for any positive value, for example 1 or 2.
        return this.remoteReport > 0;
    }

    public String getSensorVersion() {
        return sensorVersion;
    }

    public void setSensorVersion(String sensorVersion) {
        this.sensorVersion = sensorVersion;
        if (configure != null) {
            configure.saveSensorVer(sensorVersion);
        }
    }

    public String getKnobAppVersion() {
        return knobAppVersion;
    }

    public void setKnobAppVersion(String knobAppVersion) {
        this.knobAppVersion = knobAppVersion;
        if (configure != null) {
            configure.saveKnobAppVer(knobAppVersion);
        }
    }

    public String getKnobSystemVersion() {
        return knobSystemVersion;
    }

    public void setKnobSystemVersion(String knobSystemVersion) {
        this.knobSystemVersion = knobSystemVersion;
        if (configure != null) {
            configure.saveKonbSystemVer(knobSystemVersion);
        }
    }


    public String getSensorRetailVersion() {
        return sensorRetailVersion;
    }

    public void setSensorRetailVersion(String sensorRetailVersion) {
        this.sensorRetailVersion = sensorRetailVersion;
        if (configure != null) {
            configure.saveSensorRetailVer(sensorRetailVersion);
        }
    }

    public String getSensorPanelVersion() {
        return sensorPanelVersion;
    }

    public void setSensorPanelVersion(String sensorPanelVersion) {
        this.sensorPanelVersion = sensorPanelVersion;
        if (configure != null) {
            configure.saveSensorPanelVer(sensorPanelVersion);
        }
    }


    public String getCtrlASKVersion() {
        return ctrlASKVersion;
    }

    public void setCtrlASKVersion(String ctrlASKVersion) {
        this.ctrlASKVersion = ctrlASKVersion;
        if (configure != null) {
            configure.saveCtrlASKVer(ctrlASKVersion);
        }
    }

    public String getRepeaterVersion() {
        return repeaterVersion;
    }

    public void setRepeaterVersion(String repeaterVersion) {
        this.repeaterVersion = repeaterVersion;
        if (configure != null) {
            configure.saveRepeaterVer(repeaterVersion);
        }
    }


    public int getAerialVersion() {
        return aerialVersion;
    }

    public void setAerialVersion(int aerialVersion) {
        // Persisted as an int, unlike the String versions of the other components.
        this.aerialVersion = aerialVersion;
        if (configure != null) {
            configure.saveAerialVer(aerialVersion);
        }
    }

    public String getKnobAppVersionMd5() {
        return knobAppVersionMd5;
    }

    public void setKnobAppVersionMd5(String knobAppVersionMd5) {
        this.knobAppVersionMd5 = knobAppVersionMd5;
        if (configure != null) {
            configure.saveKnobAppVersionMd5(knobAppVersionMd5);
        }
    }

    public String getKnobSystemVersionMd5() {
        return knobSystemVersionMd5;
    }

    public void setKnobSystemVersionMd5(String knobSystemVersionMd5) {
        this.knobSystemVersionMd5 = knobSystemVersionMd5;
        if (configure != null) {
            configure.saveKnobSystemVersionMd5(knobSystemVersionMd5);
        }
    }

    public String getSystemVersionMd5() {
        return systemVersionMd5;
    }

    public void setSystemVersionMd5(String systemVersionMd5) {
        this.systemVersionMd5 = systemVersionMd5;
        if (configure != null) {
            configure.saveSystemVersionMd5(systemVersionMd5);
        }
    }

    public String getSoftVersionMd5() {
        return softVersionMd5;
    }

    public void setSoftVersionMd5(String softVersionMd5) {
        this.softVersionMd5 = softVersionMd5;
        if (configure != null) {
            configure.saveSoftVersionMd5(softVersionMd5);
        }
    }

    public String getSensorVersionMd5() {
        return sensorVersionMd5;
    }

    public void setSensorVersionMd5(String Md5) {
        this.sensorVersionMd5 = Md5;
        if (configure != null) {
            configure.saveSensorVersionMd5(Md5);
        }
    }

    public String getSensorRetailVersionMd5() {
        return sensorRetailVersionMd5;
    }

    public void setSensorRetailVersionMd5(String Md5) {
        this.sensorRetailVersionMd5 = Md5;
        if (configure != null) {
            configure.saveSensorRetailVersionMd5(Md5);
        }
    }

    public String getSensorPanelVersionMd5() {
        return sensorPanelVersionMd5;
    }

    public void setSensorPanelVersionMd5(String Md5) {
        this.sensorPanelVersionMd5 = Md5;
        if (configure != null) {
            configure.saveSensorPanelVersionMd5(Md5);
        }
    }


    public String getCtrlASKVersionMd5() {
        return ctrlASKVersionMd5;
    }

    public void setCtrlASKVersionMd5(String Md5) {
        this.ctrlASKVersionMd5 = Md5;
        if (configure != null) {
            configure.saveCtrlASKVersionMd5(Md5);
        }
    }

    public String getRepeaterVersionMd5() {
        return repeaterVersionMd5;
    }

    public void setRepeaterVersionMd5(String Md5) {
        this.repeaterVersionMd5 = Md5;
        if (configure != null) {
            configure.saveRepeaterVersionMd5(Md5);
        }
    }

    public String getAerialVersionMd5() {
        return aerialVersionMd5;
    }

    public void setAerialVersionMd5(String aerialVersionMd5) {
        this.aerialVersionMd5 = aerialVersionMd5;
        if (configure != null) {
            configure.saveAerialVerMd5(aerialVersionMd5);
        }
    }

    public int getSoftMsgID() {
        return softMsgID;
    }

    public void setSoftMsgID(int softMsgID) {
        this.softMsgID = softMsgID;
        if (configure != null) {
            configure.saveSoftMsgID(softMsgID);
        }
    }

    public int getSystemMsgID() {
        return systemMsgID;
    }

    public void setSystemMsgID(int systemMsgID) {
        this.systemMsgID = systemMsgID;
        if (configure != null) {
            configure.saveSystemMsgID(systemMsgID);
        }
    }

    public int getSensorMsgID() {
        return sensorMsgID;
    }

    public void setSensorMsgID(int MsgID) {
        // A negative ID is ignored, leaving the cached and stored values as they were. No other
        // MsgID setter in this class filters this way.
        if (MsgID < 0) {
            return;
        }
        this.sensorMsgID = MsgID;
        if (configure != null) {
            configure.saveSensorMsgID(MsgID);
        }
    }

    public int getKnobAppMsgID() {
        return knobAppMsgID;
    }

    public void setKnobAppMsgID(int knobAppMsgID) {
        this.knobAppMsgID = knobAppMsgID;
        if (configure != null) {
            configure.saveKnobAppMsgID(knobAppMsgID);
        }
    }

    public int getKnobSystemMsgID() {
        return knobSystemMsgID;
    }

    public void setKnobSystemMsgID(int knobSystemMsgID) {
        this.knobSystemMsgID = knobSystemMsgID;
        if (configure != null) {
            configure.saveKnobSystemMsgID(knobSystemMsgID);
        }
    }

    public int getSensorRetailMsgID() {
        return sensorRetailMsgID;
    }

    public void setSensorRetailMsgID(int MsgID) {
        this.sensorRetailMsgID = MsgID;
        if (configure != null) {
            configure.saveSensorRetailMsgID(MsgID);
        }
    }

    public int getSensorPanelMsgID() {
        return sensorPanelMsgID;
    }

    public void setSensorPanelMsgID(int MsgID) {
        this.sensorPanelMsgID = MsgID;
        if (configure != null) {
            configure.saveSensorPanelMsgID(MsgID);
        }
    }

    public String getOutletVersion() {
        return outletVersion;
    }

    public void setOutletVersion(String outletVersion) {
        this.outletVersion = outletVersion;
        if (configure != null) {
            configure.saveOutletVer(outletVersion);
        }
    }

    public String getOutletVersionMd5() {
        return outletVersionMd5;
    }

    public void setOutletVersionMd5(String Md5) {
        this.outletVersionMd5 = Md5;
        if (configure != null) {
            configure.saveOutletVersionMd5(Md5);
        }
    }

    public int getOutletMsgID() {
        return outletMsgID;
    }

    public void setOutletMsgID(int MsgID) {
        this.outletMsgID = MsgID;
        if (configure != null) {
            configure.saveOutletMsgID(MsgID);
        }
    }

    public int getCtrlASKMsgID() {
        return ctrlASKMsgID;
    }

    public void setCtrlASKMsgID(int MsgID) {
        this.ctrlASKMsgID = MsgID;
        if (configure != null) {
            configure.saveCtrlASKMsgID(MsgID);
        }
    }

    public int getRepeaterMsgID() {
        return repeaterMsgID;
    }

    public void setRepeaterMsgID(int MsgID) {
        this.repeaterMsgID = MsgID;
        if (configure != null) {
            configure.saveRepeaterMsgID(MsgID);
        }
    }

    public int getAerialMsgID() {
        return aerialMsgID;
    }

    public void setAerialMsgID(int aerialMsgID) {
        this.aerialMsgID = aerialMsgID;
        if (configure != null) {
            configure.saveAerialMsgID(aerialMsgID);
        }
    }

    public String getSystemProductVer() {
        return systemProductVer;
    }

    public void setSystemProductVer(String systemProductVer) {
        // Memory-only twin of setSystemProductionVer, writing the same field without persisting
        // it.
        this.systemProductVer = systemProductVer;
    }
    //endregion

    public int getLastSrcIP() {
        return lastSrcIP;
    }

    public void setLastSrcIP(int lastSrcIP) {
        this.lastSrcIP = lastSrcIP;
        if (configure != null) {
            configure.saveLastSrcIP(lastSrcIP);
        }
    }

    public int getLastRFKeyIndex() {
        return lastRFKeyIndex;
    }

    public void setLastRFKeyIndex(int lastRFKeyIndex) {
        this.lastRFKeyIndex = lastRFKeyIndex;
        if (configure != null) {
            configure.saveLastRFKeyIndex(lastRFKeyIndex);
        }
    }

    /**
     * 场景相关操作
     */
    public int getRoomMode(int roomId) {
        // Rooms removed by deleteRoomMode or clearRoomMode, and rooms never loaded, all fall back
        // to the default below.
        Integer mode = roomModeCatch.get(roomId);
        if (mode == null) {
            // 未设置模式的房间默认为 5
            mode = 5;
        }
        return mode;
    }

    /**
     * 设置各个房间的模式
     */
    public void setRoomMode(List<RoomSetContent> roomModes) {
        // A null list is ignored. Entries are added or overwritten, and rooms absent from the list
        // keep their cached mode.
        if (roomModes != null) {
            for (RoomSetContent content : roomModes) {
                roomModeCatch.put(content.roomId, content.situationSetId);
            }
        }
    }

    public CtrlNodeContent getCtrlNode(int nodeId) {
        return ctrlNodeCatch.get(nodeId);
    }

    public void setCtrlNodeList(List<CtrlNodeContent> ctrlNodeContents) {
        // Merges by deviceID without clearing the cache first. A null list throws
        // NullPointerException.
        for (CtrlNodeContent content : ctrlNodeContents) {
            ctrlNodeCatch.put(content.deviceID, content);
        }
    }

    public Map<Integer, CtrlNodeContent> getCtrlNodeCatch() {
        // Returns the live cache, not a copy.
        return ctrlNodeCatch;
    }

    public void addCtrlNode(CtrlNodeContent ctrlNodeContent) {
        ctrlNodeCatch.put(ctrlNodeContent.deviceID, ctrlNodeContent);
    }

    public void deleteCtrlNode(int ctrlNodeId) {
        ctrlNodeCatch.remove(ctrlNodeId);
    }

    public void clearCtrlNode() {
        ctrlNodeCatch.clear();
    }

    public int getPreviousCtrlId() {
        return previousCtrlId;
    }

    public void setPreviousCtrlId(int previousCtrlId) {
        // Persisted like the other identity fields, so it survives restarts together with
        // previousCtrlSN and shouldRestoreDevices.
        this.previousCtrlId = previousCtrlId;
        if (configure != null) {
            configure.savePreviousCtrlId(previousCtrlId);
        }
    }

    public String getPreviousCtrlSN() {
        return previousCtrlSN;
    }

    public void setPreviousCtrlSN(String previousCtrlSN) {
        this.previousCtrlSN = previousCtrlSN;
        if (configure != null) {
            configure.savePreviousCtrlSN(previousCtrlSN);
        }
    }

    public boolean getShouldRestoreDevices() {
        return shouldRestoreDevices;
    }

    public void setShouldRestoreDevices(boolean shouldRestoreDevices) {
        this.shouldRestoreDevices = shouldRestoreDevices;
        if (configure != null) {
            configure.saveShouldRestoreDevices(shouldRestoreDevices);
        }
    }

    public void updateRoomMode(RoomSetContent content) {
        // Same put as one iteration of setRoomMode. Only the in-memory cache changes.
        roomModeCatch.put(content.roomId, content.situationSetId);
    }

    public void deleteRoomMode(int roomID) {
        roomModeCatch.remove(roomID);
    }

    public void clearRoomMode() {
        roomModeCatch.clear();
    }

    public int getRf433Version() {
        return rf433Version;
    }

    public void setRf433Version(int rf433Version) {
        // Kept in memory only, with no write through configure.
        this.rf433Version = rf433Version;
    }

    public SensorApplianceContent getDbSavedCtrlInfo() {
        return dbSavedCtrlInfo;
    }

    public void setDbSavedCtrlInfo(SensorApplianceContent dbSavedCtrlInfo) {
        // Held in memory only, with no persistence.
        this.dbSavedCtrlInfo = dbSavedCtrlInfo;
    }

    public CtrlDeviceInfoConfigure getConfigure() {
        return configure;
    }

    public void setConfigure(CtrlDeviceInfoConfigure configure) {
        // Replaces the persistence target for every setter. Passing null turns off all later
        // writes while leaving the in-memory values in place.
        this.configure = configure;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setWifiSsid(String ssid) {
        // The Wi-Fi SSID, password and egmt setters each write their value through configure when
        // present.
        this.wifiSsid = ssid;
        if (configure != null) {
            configure.saveWifiSsid(ssid);
        }
    }

    public String getWifiPw() {
        return wifiPw;
    }

    public void setWifiPw(String pw) {
        this.wifiPw = pw;
        if (configure != null) {
            configure.saveWifiPw(pw);
        }
    }

    public String getWifiEgmt() {
        return wifiEgmt;
    }

    public void setWifiEgmt(String egmt) {
        this.wifiEgmt = egmt;
        if (configure != null) {
            configure.saveWifiMgmt(egmt);
        }
    }

    public String getNodeVersionMd5() {
        return nodeVersionMd5;
    }

    public void setNodeVersionMd5(String nodeVersionMd5) {
        this.nodeVersionMd5 = nodeVersionMd5;
        if (configure != null) {
            configure.saveNodeVersionMd5(nodeVersionMd5);
        }
    }

    public String getNodeVersionVer() {
        return nodeVersionVer;
    }

    public void setNodeVersionVer(String nodeVersionVer) {
        this.nodeVersionVer = nodeVersionVer;
        if (configure != null) {
            configure.saveNodeVersionVer(nodeVersionVer);
        }
    }

    public int getNodeMsgID() {
        return nodeMsgID;
    }

    public void setNodeMsgID(int msgID) {
        // Unlike setSensorMsgID, any value, including a negative one, is stored and persisted.
        this.nodeMsgID = msgID;
        if (configure != null) {
            configure.saveNodeMsgID(msgID);
        }
    }
}
