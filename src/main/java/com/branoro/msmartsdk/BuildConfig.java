package com.branoro.msmartsdk;

/**
 * Build switches of the SDK. Only the family implementations exist in this tree, so the family
 * type is on; LAN and cloud transport are both allowed.
 */
public final class BuildConfig {
    public static boolean isFamilyType = true;
    public static boolean isSupportLan = true;
    public static boolean isSupportWan = true;
    public static boolean isSupportPlugin = true;
}
