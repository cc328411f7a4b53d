/*
 * Keeps per-device air conditioner state in memory, plus a fresh-air map that lives only in
 * memory; both maps are keyed by device ID. init loads the air conditioner state from the airkey
 * table, and each later change is written back through the database operator. init must run before
 * changes are persisted: until then save finds no operator and only the cache is updated. Every
 * public method is synchronized on the instance.
 */
package LogicLayer.SignalManager;

import LogicLayer.SignalManager.CodeLib.FreshAirInfo;
import LogicLayer.SignalManager.IrDB.AirKeysInfo;
import LogicLayer.SignalManager.IrDB.SignalDBOprator;

import java.util.HashMap;
import java.util.Map;

/**
 * 空调与新风的当前状态缓存，空调状态同时保存在airkey表
 */
public class AirConStatusManager {
    private final Map<Integer, AirKeysInfo> airConStatus = new HashMap<Integer, AirKeysInfo>();
    private final Map<Integer, FreshAirInfo> freshAirInfos = new HashMap<Integer, FreshAirInfo>();
    private SignalDBOprator signalDBOprator;

    public synchronized void init(SignalDBOprator signalDBOprator) {
        this.signalDBOprator = signalDBOprator;
        // Clearing first means devices gone from the table since the last init also vanish from
        // the cache; freshAirInfos is left as it is.
        airConStatus.clear();
        airConStatus.putAll(signalDBOprator.getAllAirKeysInfos());
    }

    /**
     * 返回缓存中的状态对象；没有时建立一个默认状态（关机、制冷、26度）
     */
    public synchronized AirKeysInfo getAirConditionStatus(int deviceID) {
        AirKeysInfo info = airConStatus.get(deviceID);
        if (info == null) {
            info = new AirKeysInfo();
            info.applianceID = deviceID;
            // The default object is cached but not saved, and this same instance is returned, so
            // callers who modify it change the cache directly.
            airConStatus.put(deviceID, info);
        }
        return info;
    }

    /**
     * 以info的副本作为设备的当前状态
     */
    public synchronized void changeAirCondition(AirKeysInfo info) {
        if (info == null) {
            return;
        }
        // Storing a copy keeps later edits to the caller's object out of the cache; the flag is
        // cleared on the copy only.
        AirKeysInfo status = new AirKeysInfo(info);
        status.stableChangeFlag = false;
        airConStatus.put(status.applianceID, status);
        save(status);
    }

    /**
     * 云端或情景设定的恒温值写入当前状态
     */
    public synchronized void setCloudAirCondition(AirKeysInfo info) {
        if (info == null) {
            return;
        }
        AirKeysInfo status = getAirConditionStatus(info.applianceID);
        // stable is always taken, even 0, while roomID is taken only when positive and modelID
        // only when non-null, so other cached fields keep their values.
        status.stable = info.stable;
        if (info.roomID > 0) {
            status.roomID = info.roomID;
        }
        if (info.modelID != null) {
            status.modelID = info.modelID;
        }
        save(status);
    }

    public synchronized void removeAirCondition(int deviceID) {
        airConStatus.remove(deviceID);
        freshAirInfos.remove(deviceID);
        if (signalDBOprator != null) {
            signalDBOprator.deleteAirKeysInfo(deviceID);
        }
    }

    public synchronized void addFreshAirInfos(int deviceID, FreshAirInfo freshAirInfo) {
        freshAirInfos.put(deviceID, freshAirInfo);
    }

    public synchronized FreshAirInfo getFreshAirInfo(int deviceID) {
        return freshAirInfos.get(deviceID);
    }

    private void save(AirKeysInfo info) {
        if (signalDBOprator != null) {
            signalDBOprator.saveAirKeysInfo(info);
        }
    }
}
