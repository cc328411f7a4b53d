/*
 * Computes a CRC8 over length bytes starting at offset by delegating to BytesUtil.CRC8.
 */
package com.android.turingcatlogic.third;

import Communication.Util.BytesUtil;

/**
 * 家电控制帧数据段末尾的 CRC8 校验，与项目其它 CRC8 用同一算法（BytesUtil.CRC8）。
 */
public class CRC8 {

    public static byte calcCrc8(byte[] data, int offset, int length) {
        return BytesUtil.CRC8(data, offset, length);
    }
}
