/*
 * Builds and parses a 14-byte NFC frame. The frame holds two sync bytes, a length byte, a six-byte
 * address, a two-byte frequency, a wall-state byte and a two-byte checksum. The no-argument
 * constructor presets the sync bytes and length. The array constructor reads the first 12 bytes
 * into the fields. toByte writes the fields in the same order and appends a CRC-16 that crc16
 * computes over those 12 bytes. BytesUtil sets the byte order of the two-byte fields.
 */
package LogicLayer.Domain;

import Communication.Util.BytesUtil;

public class CtrlNFCInfo {

    public byte[] syncTag = new byte[2];
    public byte length;
    public byte[] dstAddID=new byte[6];
    public short Frequency;
    public byte wallStat;
    public short crc;


    public CtrlNFCInfo()
    {
        syncTag[0] = (byte) 0x55;
        syncTag[1] = (byte) 0xAA;
        length = (byte) 14;
    }

    /**
     * A null or short buffer leaves every field at its default. The checksum in bytes 12-13 is
     * neither read nor checked here.
     */
    public CtrlNFCInfo(byte[] buff)
    {

        // sync tag, length, address, frequency and wall state take 12 bytes
        if (null != buff && buff.length >= 12)
        {
            int offset = 0;

            System.arraycopy(buff, offset, syncTag, 0, 2);
            offset+=2;

            length=buff[offset];
            ++offset;

            System.arraycopy(buff, offset, dstAddID, 0, 6);
            offset += 6;

            Frequency = BytesUtil.getShort(buff,offset);
            offset += 2;

            wallStat = buff[offset];

        }
    }

    public byte[] toByte()
    {
        // The frame is 12 data bytes plus the 2-byte checksum, so offset reaches 12 just before
        // the checksum is written into bytes 12-13.
        int ligth=14;
        byte[] data = new byte[ligth];


        int offset=0;
        System.arraycopy(syncTag,0,data,offset,2);
        offset += 2;

        data[offset] = length;
        offset +=1;

        System.arraycopy(dstAddID,0,data,offset,6);
        offset += 6;

        System.arraycopy(BytesUtil.getBytes(Frequency),0,data,offset,2);
        offset += 2;

        data[offset]=wallStat;
        offset += 1;

        // The checksum covers only bytes 0-11, which is everything written so far, and it is also
        // kept in the crc field.
        crc=getCrc(data,12);

        System.arraycopy(BytesUtil.getBytes(crc),0,data,offset,2);

        return data;

    }

    public short getCrc(byte[] src, int len)
    {
        return (short) crc16(src, len);
    }

    /**
     * Runs a shift-based CRC-16 that starts from 0. For each byte it swaps the high and low bytes
     * of the running value, XORs the unsigned byte in, then mixes the value with shifts of 4, 12
     * and 5, masking to 16 bits. Only the first size bytes are read, so size must not exceed
     * buffer.length, and a size of 0 returns 0.
     */
    public static int crc16(byte[] buffer, int size)
    {
        int crc = 0;
        for (int j = 0; j < size; j++)
        {
            crc = (crc >>> 8 | crc << 8) & 0xffff;
            crc ^= (buffer[j] & 0xff);//byte to int, trunc sign
            crc ^= ((crc & 0xff) >> 4);
            crc ^= (crc << 12) & 0xffff;
            crc ^= ((crc & 0xFF) << 5) & 0xffff;
        }
        crc &= 0xffff;
        return crc;
    }
}
