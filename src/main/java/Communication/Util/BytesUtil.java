/*
 * Converts numbers, floats, strings, MAC and IPv4 text, BCD and hex between Java values and byte
 * arrays, and computes the CRC8 and CRC16 checks used on frames. Each getBytes overload has a
 * matching reader (getShort, getInt, getFloat, getString), and a value written by one reads back
 * unchanged through the other at the same offset. The CRC16 paths, isCRCValid included, all go
 * through CRCUtil.CRC16, so they give the same sums as frame checks done with CRCUtil directly. No
 * method keeps state between calls.
 */
package Communication.Util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Conversions between values and the bytes of every frame in the tree. All numbers are written
 * and read in network order (big-endian, most significant byte first).
 */
public class BytesUtil {

    public static byte[] getBytes(byte value) {
        return new byte[] {value};
    }

    public static byte[] getBytes(short value) {
        // The cast keeps the low 8 bits of each shift, so 0x1234 gives {0x12, 0x34} and -2
        // (0xFFFE) gives {0xFF, 0xFE}.
        return new byte[] {(byte) (value >> 8), (byte) value};
    }

    public static byte[] getBytes(int value) {
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static byte[] getBytes(float value) {
        // The float is written as its IEEE 754 bit pattern in an int, so getFloat at the same
        // offset restores the same value.
        return getBytes(Float.floatToIntBits(value));
    }

    public static byte[] getBytes(String value, String charsetName) {
        // An unknown charset name makes Charset.forName throw instead of falling back to a default
        // charset.
        return value.getBytes(Charset.forName(charsetName));
    }

    public static int getInt(byte[] bytes) {
        return getInt(bytes, 0);
    }

    public static int getInt(byte[] bytes, int offset) {
        // Each byte is masked with 0xff before shifting, otherwise a negative byte would
        // sign-extend over the higher bytes; {0x00, 0x00, 0x01, 0x80} gives 384.
        return ((bytes[offset] & 0xff) << 24) | ((bytes[offset + 1] & 0xff) << 16)
                | ((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff);
    }

    public static short getShort(byte[] bytes) {
        return getShort(bytes, 0);
    }

    public static short getShort(byte[] bytes, int offset) {
        // The int result is cut to short, so {0xFF, 0x80} reads as -128; mask the result with
        // 0xFFFF for the unsigned value.
        return (short) (((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff));
    }

    public static float getFloat(byte[] bytes, int offset) {
        return Float.intBitsToFloat(getInt(bytes, offset));
    }

    public static String getString(byte[] bytes, String charsetName) {
        return getString(bytes, 0, bytes.length, charsetName);
    }

    public static String getString(byte[] bytes, int offset, int length, String charsetName) {
        return new String(bytes, offset, length, Charset.forName(charsetName));
    }

    /**
     * Six bytes as upper-case hex pairs joined by '-', e.g. "00-00-00-00-FF-FE".
     */
    public static String macByte2String(byte[] mac) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            if (i > 0) {
                sb.append('-');
            }
            // Any array length is accepted, and masking makes a byte such as 0xFE print as "FE"
            // rather than as a negative number.
            sb.append(String.format("%02X", mac[i] & 0xff));
        }
        return sb.toString();
    }

    public static byte[] macString2Byte(String mac) {
        // Takes any number of '-'-separated hex parts; a part that is not hex makes
        // Integer.parseInt throw NumberFormatException, and a value above FF keeps only its low
        // byte.
        String[] parts = mac.split("-");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i].trim(), 16);
        }
        return bytes;
    }

    public static String byteToPrintString(byte[] bytes) {
        return byteToPrintString(bytes, 0, bytes.length);
    }

    public static String byteToPrintString(byte[] bytes, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + length; i++) {
            sb.append(String.format("%02X ", bytes[i] & 0xff));
        }
        // trim drops the trailing space, so {0x0A, 0xFF} gives "0A FF" and a zero length gives an
        // empty string.
        return sb.toString().trim();
    }

    public static boolean isEqual(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
        // Null arrays or a range running past either end give false instead of an exception, which
        // lets Header.isHead probe near the end of a buffer.
        if (a == null || b == null || a.length < aOffset + length || b.length < bOffset + length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (a[aOffset + i] != b[bOffset + i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first octet is the most significant byte, the reverse of Ip2Int(String).
     */
    public static String int2Ip(int ip) {
        return ((ip >> 24) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 8) & 0xff) + "." + (ip & 0xff);
    }

    public static int Ip2Int(String ip) {
        String[] parts = ip.split("\\.");
        int value = 0;
        for (int i = 0; i < 4 && i < parts.length; i++) {
            value = (value << 8) | (Integer.parseInt(parts[i].trim()) & 0xff);
        }
        return value;
    }

    /**
     * Reverses the byte order of an address, the form in which the login request sends iLANIp.
     */
    public static int Ip2Int(int ip) {
        // For example 0xC0A8010A becomes 0x0A01A8C0.
        return Integer.reverseBytes(ip);
    }

    public static int crc16(byte[] data, int length) {
        return CRCUtil.CRC16(data, 0, length);
    }

    public static int crc16(File file) throws IOException {
        // The whole file is read into memory before the sum is taken.
        byte[] data = Files.readAllBytes(file.toPath());
        return CRCUtil.CRC16(data, 0, data.length);
    }

    /**
     * CRC-8 with polynomial 0x07 and start value 0.
     */
    public static byte CRC8(byte[] data, int offset, int length) {
        int crc = 0;
        for (int i = offset; i < offset + length; i++) {
            crc ^= data[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                // Each step is masked to 8 bits; for the single byte 0x01, seven shifts bring the
                // bit to 0x80 and the eighth gives 0x07.
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xff : (crc << 1) & 0xff;
            }
        }
        return (byte) crc;
    }

    /**
     * True when the last two bytes are the crc16 of the bytes before them.
     */
    public static boolean isCRCValid(byte[] data) {
        if (data == null || data.length < 2) {
            return false;
        }
        int n = data.length - 2;
        // Both sides are compared as short because crc16 returns 0..65535 while getShort is
        // signed: a stored 0xABCD reads as -21555 and matches a sum of 0xABCD only after the cast.
        return getShort(data, n) == (short) crc16(data, n);
    }

    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        hex = hex.trim();
        // Two characters make one byte, so a trailing odd character is ignored and a non-hex pair
        // throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Null, empty and all-zero arrays count as empty.
     */
    public static boolean isEmptyArray(byte[] bytes) {
        if (bytes == null) {
            return true;
        }
        for (byte b : bytes) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Two decimal digits a byte, the first byte holding the most significant digits.
     */
    public static int bcd2Int(byte[] bytes, int offset, int length) {
        int value = 0;
        for (int i = offset; i < offset + length; i++) {
            // Each byte adds two decimal places: {0x12, 0x34} gives 12 * 100 + 34 = 1234.
            value = value * 100 + ((bytes[i] >> 4) & 0x0f) * 10 + (bytes[i] & 0x0f);
        }
        return value;
    }

    /**
     * The reverse of bcd2Int; a value below 100 gives one byte, e.g. 23 gives 0x23.
     */
    public static byte[] int2bcd(int value) {
        int count = 1;
        // Counts the two-digit groups: 1234 leaves 12 after one division, so two bytes; 0 still
        // gets one byte.
        for (int v = value / 100; v > 0; v /= 100) {
            count++;
        }
        byte[] bytes = new byte[count];
        // Filling from the last byte puts the most significant digits in bytes[0]: 1234 gives
        // {0x12, 0x34}.
        for (int i = count - 1; i >= 0; i--) {
            int two = value % 100;
            bytes[i] = (byte) (((two / 10) << 4) | (two % 10));
            value /= 100;
        }
        return bytes;
    }
}
