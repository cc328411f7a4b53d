/*
 * Computes MD5 digests and renders them as lowercase hex, in a 32-character form and a
 * 16-character form.
 */
package com.branoro.msmartsdk.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要工具
 */
public class MD5Encoder {
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 禁用默认构造器
     */
    private MD5Encoder() {
    }

    private MD5Encoder(String s) {
    }

    /**
     * Writes two hex digits per byte, high nibble first; masking with 0x0f removes sign extension,
     * so byte -1 gives "ff".
     */
    private static String getFormattedText(byte[] bytes) {
        if (bytes == null)
            return null;
        int len = bytes.length;
        StringBuilder buf = new StringBuilder(len * 2);

        for (int j = 0; j < len; j++) {
            buf.append(HEX_DIGITS[(bytes[j] >> 4) & 0x0f]);
            buf.append(HEX_DIGITS[bytes[j] & 0x0f]);
        }

        return buf.toString();
    }

    /**
     * Returns the 16-byte digest, or null if MessageDigest throws.
     */
    public static byte[] encode32(byte[] bstr) {
        byte[] encodeByte = null;
        String algorithm = "MD5";
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(bstr);
            encodeByte = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeByte;
    }

    public static String encode32(String str) {

        // Hashes the UTF-8 bytes of the string; a null input gives null.
        return str == null ? null : getFormattedText(encode32(str.getBytes(Charset.forName("UTF-8"))));
    }

    /**
     * Takes the middle 16 characters (indices 8 to 23) of the 32-character hex digest.
     */
    public static String encode16(String plaintext) {
        return encode32(plaintext).substring(8, 24);
    }

}
