/*
 * Callback through which a 485 type handler reports the outcome of adding a device.
 */
package LogicLayer.DataReport;

/**
 * 485设备添加结果回调
 */
public interface IDev485AddResult {
    void addResult(byte[] mac, int dev485Type,String property, boolean success);
}
