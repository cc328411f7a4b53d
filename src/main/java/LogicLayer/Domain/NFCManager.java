/*
 * Picks one NFC handler from the mode when constructed and keeps it. Also offers two hex helpers:
 * one turns tag bytes into text and one reverses their byte order.
 */
package LogicLayer.Domain;

import android.app.Activity;

/**
 * 按模式选择NFC处理：0 读卡（NFCReadWriteHandle），1 推送写入（NFCWriteHandle）
 */
public class NFCManager {
    private AbstractNFCHandle nfcHandle;

    public NFCManager(Activity activity, int mode, INFCHandle handle) {
        // Only mode 1 selects the writing handler; every other value, 0 included, gets the read
        // handler.
        if (mode == 1) {
            nfcHandle = new NFCWriteHandle(activity, handle);
        } else {
            nfcHandle = new NFCReadWriteHandle(activity, handle);
        }
    }

    public AbstractNFCHandle getNfcHandle() {
        return nfcHandle;
    }

    /**
     * 字节转大写十六进制串，如 {0x04,0xA1} 为 "04A1"
     */
    public String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte such as 0xA1 into 161, so each byte prints
            // as exactly two digits.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 按字节倒序十六进制串，如 "04A1B2" 为 "B2A104"
     */
    public String flipHexStr(String hex) {
        StringBuilder sb = new StringBuilder();
        // Walks digit pairs from the end. With an odd length the first character is dropped, so
        // "ABC" gives "BC", and "" gives "".
        for (int i = hex.length() - 2; i >= 0; i -= 2) {
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }
}
