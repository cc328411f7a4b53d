/*
 * Path names for USB data templates and the update APK. FILE_UPDATE_APK_PATH is built once, when
 * the class is initialised, so later changes to the two non-final fields it uses do not affect it.
 */
package com.android.turingcatlogic.dataTemplate;

import java.io.File;

public class USBContant {

    public static final String MOUNTS_PATH = "/proc/mounts";
    public static final String USB_NAME_PREFIX = "usbdisk";
    public static final String FILE_PARENT_DIR = "TuringCatDT";
    public static final String DEFAULT_HOUESE_NAME = "A-10";
    public static final String DATABASE_NAME = "TuringCatProvider.db";
    public static String FILE_UPDATE_APK_DIR = "TuringcatUpdate";
    public static String FILE_UPDATE_APK_NAME = "Controller-app.apk";
    public static String FILE_UPDATE_APK_PATH = File.separator
            + FILE_UPDATE_APK_DIR + File.separator + FILE_UPDATE_APK_NAME;

}
