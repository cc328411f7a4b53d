/*
 * Contract for a 485 device handler that stores a panel device, sets its detailed type from data,
 * and processes command data.
 */
package LogicLayer.DataReport.Dev485;

public interface IDev485Handler {
    // 保存设备
    boolean saveDevice(int panelId, int groupId, byte[] panelAddress);

    // 解析和设置当前详细类型
    void selectType(int panelId, byte[] data);

    // 处理数据
    boolean handleData(byte[] password, byte cmdType, byte[] data, int length);
}
