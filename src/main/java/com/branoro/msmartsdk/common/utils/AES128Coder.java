/*
 * Both string methods convert their input to bytes and pass it to the byte methods. Those share
 * one run helper that builds a fresh Cipher on each call, so no cipher state is kept between
 * calls.
 */
package com.branoro.msmartsdk.common.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/ECB/PKCS5Padding. The string forms take a 16-character key and carry the cipher text as
 * lower-case hex; every failure gives null.
 */
public class AES128Coder {

    /**
     * ECB mode takes no IV, which is why init below is given only the key.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static byte[] encode(byte[] data, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decode(byte[] data, byte[] key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    public static String encode(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        // Key bytes come from the UTF-8 form, so a 16-character ASCII key yields the 16 bytes
        // AES-128 needs; a key whose byte count is not a valid AES length fails in init and gives
        // null.
        byte[] result = encode(data.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
        // Lower-casing is applied here, so the output is lower-case whatever case bytesToHexString
        // produces.
        return result == null ? null : Util.bytesToHexString(result).toLowerCase();
    }

    public static String decode(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] result = decode(Util.hexStringToBytes(data), key.getBytes(StandardCharsets.UTF_8));
            return result == null ? null : new String(result, StandardCharsets.UTF_8);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static byte[] run(int mode, byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogUtils.e("AES128Coder", "aes failed : " + e.getMessage());
            return null;
        }
    }
}
