package com.branoro.msmartsdk.common.utils;

/**
 * SHA-256 of a text as lower-case hex.
 */
public class SHA256Encoder {

    public static String encode(String text) {
        return Util.encodeSHA256(text);
    }
}
