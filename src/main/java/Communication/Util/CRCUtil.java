package Communication.Util;

/**
 * CRC-16 with polynomial 0x1021 and start value 0, bit by bit, the same sum as
 * LogicLayer.Domain.CtrlNFCInfo.crc16. BytesUtil.crc16 uses it too.
 */
public class CRCUtil {

    public static int CRC16(byte[] data, int offset, int length) {
        int crc = 0;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xff) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xffff;
        }
        return crc;
    }
}
