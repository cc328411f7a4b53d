/*
 * Holds one device's batch-update state. The sensor image path and version are fixed at
 * construction, while the device's parameter message and two flags are set later.
 * BatchUpdateThread looks these models up by MAC in SensorUpdateHandler.batchUpdateModelMap and
 * sends a file only when the message is set and isUpdate is still false.
 */
package LogicLayer.UpdateManager;

import Communication.ByteProtocol.SensorParamMsg;

/**
 * 批量升级实体类
 */
public class BatchUpdateModel {
    /**
     * Stays null until set; BatchUpdateThread sends nothing while it is null.
     */
    private SensorParamMsg sensorParamMsg;//wifi设备实体类
    private String path;                  //传感器版本所在路径
    private String version;               //传感器版本号
    private boolean isWifiRecv = false;    //是否存在于wifi设备列表
    /**
     * Set true by BatchUpdateThread after a transfer attempt, so later passes do not send the same
     * image again.
     */
    private boolean isUpdate = false;     //是否已经开始升级

    public BatchUpdateModel(String path, String version) {
        this.path = path;
        this.version = version;
    }

    public void setSensorParamMsg(SensorParamMsg sensorParamMsg) {
        this.sensorParamMsg = sensorParamMsg;
    }

    public SensorParamMsg getSensorParamMsg() {
        return sensorParamMsg;
    }

    public String getPath() {
        return path;
    }

    public String getVersion() {
        return version;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean isWifiRecv() {
        return isWifiRecv;
    }

    public void setIsWifiRecv(boolean isWifiRecv) {
        this.isWifiRecv = isWifiRecv;
    }

    @Override
    public String toString() {
        return "BatchUpdateModel{" +
                "sensorParamMsg=" + sensorParamMsg +
                ", path='" + path + '\'' +
                ", version='" + version + '\'' +
                ", isWifiRecv=" + isWifiRecv +
                ", isUpdate=" + isUpdate +
                '}';
    }
}
