package com.branoro.msmartssk.common.util;

/**
 * Helpers of the appliance state kit.
 */
public class Util {

    /**
     * Hex text as bytes, two digits a byte ("0A1b" gives {0x0A, 0x1B}); an odd digit count gets a
     * leading 0.
     */
    public static byte[] hexStringToBytes(String hex) {
        return com.branoro.msmartsdk.common.utils.Util.hexStringToBytes(hex);
    }
}
