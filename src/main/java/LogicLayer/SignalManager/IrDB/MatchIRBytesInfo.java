/*
 * Holds one infrared entry's name, table ID and match bytes.
 */
package LogicLayer.SignalManager.IrDB;

public class MatchIRBytesInfo {
    public String name;//红外名称
    public String id;//该红外在红外表中的ID号
    public byte[] matchBytes;//匹配字符串
}
