/*
 * Caches the latest reading of each sensor factor and decides which cached readings are overdue
 * for reporting. Each record is keyed by device id and factor, and getRptDataInfo creates or
 * updates it for each incoming reading. When a record is created, it takes the report policy that
 * DataRptPolicyManager holds for its factor. Adding a policy raises a changed flag in the manager.
 * The next getTimeoutRptDatas call clears that flag and reassigns policies before comparing ages.
 * Room queries filter records by room, factor and validity, and averages also drop readings that
 * are stale or carry the error marker.
 */
package LogicLayer.DataReport;

import LogicLayer.ConstDef.LogicDef;
import LogicLayer.DeviceManager.SensorDevInfo;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 类说明： 主要用于 数据上报规则管理     和   当前各传感器最新数据缓存
 */
public class DataReportCache {

    /**
     * Supplies the policy for each factor, or a default one. Its changed flag tells
     * checkRptPolicyChanged when cached records need their policy reassigned.
     */
    DataRptPolicyManager dataRptPolicyManager = new DataRptPolicyManager();
    //保存各 传感器的当前数据
    SparseArray<RptDataInfo> mapReptDataInfo = new SparseArray<RptDataInfo>(); //所有当前数据记录 key 由 makeKey 生成

    public int quickRptTime = 5;

    /**
     * 设置上报规则配置
     */
    public void setReportPolicyConfigure(ReportPolicyConfigure policyConfigure) {
        // Passes the configure to the manager, which adopts the configure's policy map when that
        // map is non-null.
        dataRptPolicyManager.setReportPolicyConfigure(policyConfigure);//调用 dataRptPolicyManager   ，
    }

    public void addReportPolicy(byte factor, ReportPolicy reportPolicy) {
        // The manager stores the policy and sets its changed flag, so cached records pick it up at
        // the next getTimeoutRptDatas call.
        dataRptPolicyManager.addDataRptPolicy(factor, reportPolicy); //此处- 直接增加 值（接口）
    }


    /**
     * 获得一直未更新的 数据
     */
    public void getTimeoutRptDatas(long currentTime, Vector<RptDataInfo> vecRptDataInfo) {
        // Policies are refreshed first so the interval checks below use the current rules.
        checkRptPolicyChanged();
        int size = mapReptDataInfo.size();
        for (int i = 0; i < size; i++) {
            RptDataInfo dataInfo = mapReptDataInfo.valueAt(i);
            // The check is strict. For example, with an interval of 1, lastRptTime 1000 and
            // currentTime 1002, the record is added; at currentTime 1001 it is not.
            if (currentTime - dataInfo.lastRptTime > dataInfo.reportPolicy.interval) { //距上次上报超过策略间隔 就记录
                vecRptDataInfo.add(dataInfo);
            }
        }

    }


    /**
     * Shifts the device id left 8 bits and ORs in the factor. For example, device 3 with factor 5
     * gives 0x305, which is 773.
     */
    private int makeKey(short devID, byte factor) {
        return (devID << 8) | factor;
    }

    /**
     * 根据类型查询 指定房间 ，所有类型在 factor
     */
    public Vector<RptDataInfo> getRoomRptDatas(short roomID, byte factor) {
        // Returns a new vector on every call, which is empty when nothing matches. Records marked
        // invalid are left out.
        Vector<RptDataInfo> rptDataInfos = new Vector<RptDataInfo>();
        int size = mapReptDataInfo.size();
        for (int i = 0; i < size; i++) {
            RptDataInfo dataInfo = mapReptDataInfo.valueAt(i);
            if (dataInfo.roomID == roomID && dataInfo.factor == factor && dataInfo.isValid) {
                rptDataInfos.add(dataInfo);
            }
        }
        return rptDataInfos;
    }

    /**
     * 清空所有 传感器 数据
     */
    public void cleanAllSensorFactors() {
        mapReptDataInfo.clear(); //清空 mapReptDataInfo
    }


    /**
     * 清除某接收节点 传感器 数据
     */
    public void cleanSensorFactors(int deviceID, byte factor) {
        // Keys are gathered first and removed after the scan, because removing entries inside the
        // index loop would shift SparseArray positions and skip records.
        List<Integer> cleanKeys = new ArrayList<Integer>();
        int size = mapReptDataInfo.size();
        for (int i = 0; i < size; i++) {
            RptDataInfo dataInfo = mapReptDataInfo.valueAt(i);
            if (dataInfo.deviceID == deviceID) {
                // A factor of 0 or below acts as a wildcard and removes every factor of the
                // device. A positive factor removes only that one.
                if ((factor > 0 && dataInfo.factor == factor) || factor <= 0)
                    cleanKeys.add(makeKey((short) deviceID, dataInfo.factor));
            }
        }
        for (Integer key : cleanKeys) {
            mapReptDataInfo.remove(key);
        }
    }

    /**
     * 获取本房间 最近刷新时间在三分钟之内的数据均值
     */
    public int getRoomAverageData(short roomID, byte factor) {
        // The default window is 180000 ms, which is three minutes.
        return getRoomAverageData(roomID, factor, 60 * 1000 * 3);
    }

    /**
     * 获得本房间 某数据的平均值--
     */
    public int getRoomAverageData(short roomID, byte factor, int timeOut) {

        // Only valid records of this room and factor reach the averaging loop.
        Vector<RptDataInfo> dataInfos = getRoomRptDatas(roomID, factor);//查询 房间里重复的参数取平均值
        int length = dataInfos.size();
        int nData = 0;
        int nSize = 0;
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < length; i++) {

            //指定时间内
            RptDataInfo dataInfo = dataInfos.get(i);
            // A timeOut of 0 or below turns off the age filter. Otherwise a record is used only
            // when it is at most timeOut ms old; with timeOut 180000, a reading 200000 ms old is
            // skipped.
            if ((timeOut <= 0) || (currentTime - dataInfo.lastRptTime <= timeOut)) {

            } else {
                continue;
            }

            int currenData = dataInfos.get(i).getCurrentData();
            // Readings equal to the error marker count toward neither the sum nor the divisor.
            if (currenData != LogicDef.DATA_REPORT_ERROR_DATA) {
                nSize++;
                nData += currenData;
            }
        }
        // Returning the error marker when nothing counted also prevents a division by zero.
        if (nSize == 0)
            return LogicDef.DATA_REPORT_ERROR_DATA;

        // Integer division truncates: readings 21, 22 and 24 sum to 67, and 67 / 3 gives 22.
        return (nData / nSize);
    }

    /**
     * 获得 某传感器 某数据
     */
    public int getSensorFactorData(short sensorID, byte factor) { //查询 某个/单个 传感器的指定参数
        // Returns the first matching record without checking isValid. The error marker is returned
        // only when no record matches.
        int size = mapReptDataInfo.size();
        for (int i = 0; i < size; i++) {
            RptDataInfo dataInfo = mapReptDataInfo.valueAt(i);
            if (dataInfo.deviceID == sensorID && dataInfo.factor == factor) {
                return dataInfo.getCurrentData();
            }
        }
        return LogicDef.DATA_REPORT_ERROR_DATA;
    }

    /**
     * 设置 sensor的所有值都 无效
     */
    public void setSensorDataInvalid(int sensorID) {
        // Records are only flagged, not removed: room queries then skip them, while
        // getSensorFactorData still reads them.
        int size = mapReptDataInfo.size();
        for (int i = 0; i < size; i++) {
            RptDataInfo dataInfo = mapReptDataInfo.valueAt(i);
            if (dataInfo.deviceID == sensorID) {
                dataInfo.setInvalid();
            }
        }
    }

    public void setSensorDataInvalid(int sensorID, int factor) {
        int size = mapReptDataInfo.size();
        for (int i = 0; i < size; i++) {
            RptDataInfo dataInfo = mapReptDataInfo.valueAt(i);
            if (dataInfo.deviceID == sensorID && dataInfo.factor == factor) {
                dataInfo.setInvalid();
            }
        }
    }

    /**
     * 获得指定的 RptDataInfo
     */
    public RptDataInfo getRptDataInfo(byte factor, long currentTime, int data, SensorDevInfo sensorDevInfo) {
        // Looks up the existing record for this device and factor, or creates one, and returns it
        // in either case.
        int key = makeKey(sensorDevInfo.getDeviceID(), factor);//生成一个ID 是两自己组成的整数 前是dev-ID 后是factor
        RptDataInfo rptDataInfo = mapReptDataInfo.get(key);
        // A new record is seeded with the reading, the time, the device's location and the
        // factor's current policy. Its rate is not set here.
        if (rptDataInfo == null) {
            rptDataInfo = new RptDataInfo();
            rptDataInfo.factor = factor;
            rptDataInfo.deviceID = sensorDevInfo.getDeviceID();//设备ID
            rptDataInfo.roomType = sensorDevInfo.getRoomType(); //房间类型
            rptDataInfo.roomID = sensorDevInfo.getRoomID();//房间ID
            rptDataInfo.wallID = sensorDevInfo.getWallID();
            rptDataInfo.lastRptTime = currentTime;//当前时间- 刷新时间
            rptDataInfo.initDataCache(data);   //定义数据组
            rptDataInfo.reportPolicy = dataRptPolicyManager.getReportPolicyByFactor(factor);

            mapReptDataInfo.put(key, rptDataInfo);

        } else {
            // For a known record, only the room and wall ids are refreshed from the device info.
            if (sensorDevInfo.getRoomID() != rptDataInfo.roomID) {    //只更新 房间ID和墙ID  不更改其他属性
                rptDataInfo.roomID = sensorDevInfo.getRoomID();
            }
            if (sensorDevInfo.getWallID() != rptDataInfo.wallID) {
                rptDataInfo.wallID = sensorDevInfo.getWallID();
            }

            // The value feedData returns is used as the change since the previous reading.
            int difData = rptDataInfo.feedData(data); //增量
            long difTime = currentTime - rptDataInfo.lastRptTime;//距上次刷新的时间差
            // The rate is the change times 100, divided by the elapsed ms. For example, a change
            // of 6 over 200 ms gives 600 / 200 = 3. An elapsed time of 0 or below yields 0 instead
            // of dividing.
            rptDataInfo.rate = difTime > 0 ? (int) (difData * 100 / difTime) : 0; //变化率
            // The time is updated only after the rate is computed, so difTime above measures from
            // the previous reading.
            rptDataInfo.lastRptTime = currentTime;//刷新时间 --更新
        }
        return rptDataInfo;
    }

    private void checkRptPolicyChanged() {
        // The flag is cleared before the reassignment. Each record then gets its factor's policy,
        // or the default one if its factor has none.
        if (dataRptPolicyManager.isRptPolicyChanged()) {
            dataRptPolicyManager.setRptPolicyChanged(false);

            int size = mapReptDataInfo.size();
            for (int i = 0; i < size; i++) {
                RptDataInfo dataInfo = mapReptDataInfo.valueAt(i);
                dataInfo.reportPolicy = dataRptPolicyManager.getReportPolicyByFactor(dataInfo.factor);  //这里 会改变 reportPolicy 的值
            }
        }
    }
}
