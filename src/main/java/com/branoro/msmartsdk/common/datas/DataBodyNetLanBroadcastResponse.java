/*
 * Parses a device's LAN broadcast reply: a 4-byte IP, a 4-byte port, a 32-byte SN, a one-byte SSID
 * length and the SSID, optionally followed by one identification byte. A failed length,
 * SSID-length or IP check returns null instead of this.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.Util;

import java.net.InetAddress;

/**
 * Lan
 * 设备广播消息响应
 */
@SuppressWarnings("unused")
public class DataBodyNetLanBroadcastResponse extends DataBodyNetAppliances {

    public final static int IDENTIFICATION_TYPE_DEVICE = 0;

    public final static int IDENTIFICATION_TYPE_SDK = 1;

    public final static int DEFAULT_TYPE = -1;

    public final static int DEFAULT_TIMEOUT = 0;


    public final static int LENGTH_DEVICE_SN = 32;

    public final static int LENGTH_SSID_SIZE = 1;

    public final static int LENGTH_DEVICE_IP = 4;

    public final static int LENGTH_DEVICE_PORT = 4;

    public String mDeviceIP;

    public int mDevicePort;

    public String mDeviceSN;

    public String mSSID;

    public byte mSSIDLength;

    public int identificationType = DEFAULT_TYPE;
    public int identificationTimeOut = DEFAULT_TIMEOUT;



    @Override
    public String toString() {
        return new StringBuffer().append("DataBodyNetLanBroadcastResponse").append("<")
                .append("mDeviceIP:").append(mDeviceIP)
                .append("mDevicePort:").append(mDevicePort)
                .append("mDeviceSN:").append(mDeviceSN)
                .append("mSSID:").append(mSSID)
                .append(super.toString())
                .append(">").toString();
    }

    @Override
    public byte[] toBytes() {
        return null;
    }

    @Override
    public DataBodyNetLanBroadcastResponse toObject(byte[] bytes) {
        // The minimum is 41 bytes (4 + 4 + 32 + 1), which reaches the SSID length byte.
        if (bytes == null || bytes.length < LENGTH_DEVICE_IP + LENGTH_DEVICE_PORT + LENGTH_DEVICE_SN + LENGTH_SSID_SIZE) {
            return null;
        } else {

            // DeviceIp
            if (bytes[40] <= 0 ||
                    bytes[40] > (bytes.length - 4 - 4 - 32 - 1
                    )) {
                return null;
            } else {

                try {
                    // The IP arrives in reverse order: bytes 0–3 holding 1, 0, 168, 192 give
                    // 192.168.0.1.
                    mDeviceIP = InetAddress.getByAddress(new byte[]{
                            bytes[3],
                            bytes[2],
                            bytes[1],
                            bytes[0]
                    }).getHostAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

                // DevicePort
                mDevicePort = Util.bytesToInt(new byte[]{
                        bytes[LENGTH_DEVICE_IP],
                        bytes[LENGTH_DEVICE_IP + 1],
                        bytes[LENGTH_DEVICE_IP + 2],
                        bytes[LENGTH_DEVICE_IP + 3]
                });

                // DeviceSN
                mDeviceSN = new String(bytes, LENGTH_DEVICE_IP + LENGTH_DEVICE_PORT, LENGTH_DEVICE_SN);


                //SSID
                mSSIDLength = bytes[LENGTH_DEVICE_IP + LENGTH_DEVICE_PORT + LENGTH_DEVICE_SN];
                // The SN and the SSID decode with the platform default charset. For SSID length 4
                // the SSID is bytes 41–44. The 32 SN bytes are read whole, including any zero
                // padding.
                mSSID = new String(bytes, LENGTH_DEVICE_IP
                        + LENGTH_DEVICE_PORT + LENGTH_DEVICE_SN + 1, mSSIDLength);

                // 找最后1个字节,代表设备来的说明
                if (bytes.length > (mSSIDLength + LENGTH_DEVICE_IP + LENGTH_DEVICE_PORT + LENGTH_DEVICE_SN + LENGTH_SSID_SIZE)) {

                    // When any byte follows the SSID, the last byte is read. Bit 4 gives
                    // identificationType and the low four bits give identificationTimeOut, so 0x13
                    // gives 1 and 3. Without that byte both keep their defaults, -1 and 0.
                    byte identificationByte = bytes[bytes.length - 1];
                    // 获取第4位
                    identificationType = (identificationByte >> 4) & 0x01;
                    // 获取低四位
                    identificationTimeOut = (identificationByte) & 0x0F;
                }

            }
        }
        return this;
    }

}
