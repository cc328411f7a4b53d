/*
 * Converts signal bytes to and from comma-separated hex text, strips the fixed header from
 * received signals, builds RF key codes and looks up codebook lines. A caller picks the folder
 * with getFolderByModelType, then asks getSignalData for either a plain key index or an air
 * conditioner state. Both routes end in readSignal, which scans the file line by line and parses
 * the hex after the first colon. No state is kept; all methods are static.
 */
package LogicLayer.SignalManager;

import LogicLayer.SignalManager.IrDB.AirKeysInfo;
import LogicLayer.SignalManager.IrDB.Brand;
import LogicLayer.Util.DeviceProcessUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 信号工具。
 * 收发的原始信号由固定长度的头（红外15字节，射频21字节）和信号内容组成。
 * 码库文件 <files>/<getFolderByModelType>/<型号ID>.txt 每行一个信号："索引:十六进制字节串"。
 * 普通按键的索引由getSignalIndex给出；空调状态的索引为"m模式t温度s风速d风向"中按keySequence
 * 位（1 模式，2 温度，4 风速，8 风向）选出的部分，例如 keySequence 3 时为 "m1t26"；关机用索引2。
 */
public class IRUtil {
    public static final int IR_HEAD_LENGTH = 15;
    public static final int RF_HEAD_LENGTH = 21;

    private static final String FOLDER_PREFIX = "irlib";

    /**
     * 字节转 "0x06,0x73" 形式的串
     */
    public static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            // The mask keeps negative bytes positive, so (byte)0xA1 prints as 0xA1 rather than
            // 0xFFFFFFA1.
            sb.append(String.format("0x%02X", bytes[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * bytesToString的逆转换，也接受不带0x和分隔符的十六进制串
     */
    public static byte[] stringToBytes(String str) {
        // Prefixes are removed first and then every non-hex character, so "0x06,0x73" becomes
        // "0673" and then {0x06,0x73}. An odd trailing digit is ignored by the integer halving.
        String hex = str.replaceAll("0[xX]", "").replaceAll("[^0-9A-Fa-f]", "");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * 去掉headLength字节的头，返回信号内容；不长于头时为空数组，data为null时为null
     */
    public static byte[] getIRSignaleData(byte[] data, int headLength) {
        if (data == null) {
            return null;
        }
        // For example, a 20-byte IR signal with head 15 yields its last 5 bytes, and exactly 15
        // bytes yields an empty array.
        if (data.length <= headLength) {
            return new byte[0];
        }
        return Arrays.copyOfRange(data, headLength, data.length);
    }

    /**
     * RF data uses the same stripping; only the head length passed in differs.
     */
    public static byte[] getRFSignaleData(byte[] data, int headLength) {
        return getIRSignaleData(data, headLength);
    }

    public static boolean isSignalEqual(byte[] signal1, byte[] signal2) {
        return Arrays.equals(signal1, signal2);
    }

    public static byte[] make315RFSignaleData(int ctrlID, short index) {
        return makeRFSignaleData(3, ctrlID, index);
    }

    public static byte[] make433RFSignaleData(int ctrlID, short index) {
        return makeRFSignaleData(5, ctrlID, index);
    }

    /**
     * 射频按键码：头的第一字节为信号类型，内容为控制ID（4字节）和按键序号（2字节），高位在前
     */
    private static byte[] makeRFSignaleData(int signalType, int ctrlID, short index) {
        // The head bytes after the first stay zero. For example, ctrlID 0x01020304 with index 7
        // gives 27 bytes ending 01 02 03 04 00 07.
        byte[] data = new byte[RF_HEAD_LENGTH + 6];
        data[0] = (byte) signalType;
        int pos = RF_HEAD_LENGTH;
        data[pos++] = (byte) (ctrlID >> 24);
        data[pos++] = (byte) (ctrlID >> 16);
        data[pos++] = (byte) (ctrlID >> 8);
        data[pos++] = (byte) ctrlID;
        data[pos++] = (byte) (index >> 8);
        data[pos] = (byte) index;
        return data;
    }

    /**
     * 有码库设备ID的家电类型使用码库文件
     */
    public static boolean isCodeLibraryType(int modelType) {
        // Types whose codebook device ID is 0 or negative are treated as having no codebook.
        return DeviceProcessUtil.getSupportDeviceId(modelType) > 0;
    }

    public static String getFolderByModelType(int modelType) {
        return FOLDER_PREFIX + DeviceProcessUtil.getSupportDeviceId(modelType);
    }

    public static List<String> getModeTypeFolders() {
        List<String> folders = new ArrayList<String>();
        // One folder per codebook device ID, from Brand.DEV_AIR_CONDITION to Brand.DEV_FRESH_AIR
        // inclusive, named with the same prefix as getFolderByModelType.
        for (int deviceId = Brand.DEV_AIR_CONDITION; deviceId <= Brand.DEV_FRESH_AIR; deviceId++) {
            folders.add(FOLDER_PREFIX + deviceId);
        }
        return folders;
    }

    /**
     * 按键在码库文件中的索引：501开为1，502关为2，其它按键为按键值
     */
    public static int getSignalIndex(int modelType, int keyType) {
        switch (keyType) {
            case 501:
                return 1;
            case 502:
                return 2;
            default:
                return keyType;
        }
    }

    public static byte[] getSignalData(String path, int index) {
        return readSignal(path, String.valueOf(index));
    }

    /**
     * The off state always reads index 2 whatever keySequence is, and with no bits set the on
     * line, index 1, is used. Parts are always added in m, t, s, d order, so keySequence 5 with
     * mode 1 and wind speed 2 gives "m1s2".
     */
    public static byte[] getSignalData(String path, AirKeysInfo airKeysInfo, int keySequence) {
        if (airKeysInfo.switchBtn == 1) {
            return getSignalData(path, 2);
        }
        StringBuilder key = new StringBuilder();
        if ((keySequence & 1) != 0) {
            key.append('m').append(airKeysInfo.modeBtn);
        }
        if ((keySequence & 2) != 0) {
            key.append('t').append(airKeysInfo.temperatureBtn);
        }
        if ((keySequence & 4) != 0) {
            key.append('s').append(airKeysInfo.windSpeedBtn);
        }
        if ((keySequence & 8) != 0) {
            key.append('d').append(airKeysInfo.windDirectBtn);
        }
        if (key.length() == 0) {
            return getSignalData(path, 1);
        }
        return readSignal(path, key.toString());
    }

    private static byte[] readSignal(String path, String index) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int sep = line.indexOf(':');
                // The text before the first colon is trimmed and compared whole, so index "1" does
                // not match "10". Lines without a colon or starting with one are skipped, and the
                // first match wins.
                if (sep > 0 && line.substring(0, sep).trim().equals(index)) {
                    return stringToBytes(line.substring(sep + 1));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null when the file is missing, no line matches, or reading fails.
        return null;
    }
}
