/*
 * Parses and checks a four-byte door sensor message. The layout is two random bytes, one CRC8 byte
 * and one index byte that carries the door state. The message counts as valid only when the CRC8
 * of the two random bytes equals the CRC byte. The index byte is mapped to a key type and to a
 * state code.
 */
package LogicLayer.SignalManager.IrDB;

import Communication.Util.BytesUtil;

public class DoorSensorMsg {
    static final int DOORSENSOR_DATA_LENGTH = 4;//门磁数据长度

    public short randomValue;           //机器人随机数
    byte[] randomData = new byte[2];   //随机数(2 字节)

    byte index;                        //序号-开关门
    byte crc;                          //CRC8校验

    public boolean isCorrectMsg = false; // 数据是否是正确的

    /**
     * If fewer than four bytes follow offset, every field keeps its default and isCorrectMsg stays
     * false.
     */
    public DoorSensorMsg(byte[] bytes, int offset) {
        if (bytes == null || bytes.length < offset + DOORSENSOR_DATA_LENGTH)
            return;

        // Reads the same two bytes that are copied into randomData below. BytesUtil decides their
        // byte order.
        randomValue = BytesUtil.getShort(bytes, offset);

        randomData[0] = bytes[offset++];
        randomData[1] = bytes[offset++];
        crc = bytes[offset++];
        index = bytes[offset++];

        byte checkCrc = BytesUtil.CRC8(randomData, 0, randomData.length);

        isCorrectMsg = checkCrc == crc;
    }

    public boolean isCorrectMsg() {
        return isCorrectMsg;
    }

    /**
     * The mask makes the byte unsigned. For example, 0xF5 is -11 as a signed byte and would pass
     * the "< 0xF0" test without it. Values 0xF0 to 0xFC and 0xFF fall through to 1302.
     */
    public static int matchKeyType(byte type) {
        // FD为门关，FE为门开
        if (type == (byte) 0xFD)
            return 502;
        else if (type == (byte) 0xFE)
            return 1301;
        else if (((int) type & 0xFF) < 0xF0)
            return 501;

        return 1302;
    }

    /**
     * Uses the same ranges as getState: 0xFD gives 502 and state 0, 0xFE gives 1301 and state 3,
     * below 0xF0 gives 501 and state 1, and anything else gives 1302 and state 2.
     */
    public int getKeyType() {
        return matchKeyType(index);
    }

    // 返回门磁状态
    public int getState() {
        // 门关
        if (index == (byte) 0xFD)
            return 0;
        else if (index == (byte) 0xFE) {
            // 门开
            return 3;
        } else if (((int) index & 0xFF) < 0xF0)
            return 1;
        else
            return 2;
    }

    /**
     * @param data1 由红外或其它设备发送的门磁数据(随机数由数据源补数据)
     * @param data2 由门磁上传经服务器发送至数据源的数据（随机数是门磁的随机数）
     * @return 是否是同一个门磁数据
     */
    public static boolean isSameDeviceSignal(byte[] data1, byte[] data2) {
        // Both arrays must hold exactly four bytes. Any other length gives false.
        if (data1 == null || data2 == null || data1.length != data2.length || data1.length != DOORSENSOR_DATA_LENGTH)
            return false;
        // 只比较前3个字节，不比较最后的门状态字节
        int len = DOORSENSOR_DATA_LENGTH - 1;
        for (int i = 0; i < len; ++i) {
            if (data1[i] != data2[i])
                return false;
        }
        return true;
    }

}
