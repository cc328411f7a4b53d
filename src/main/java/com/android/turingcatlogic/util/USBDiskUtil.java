package com.android.turingcatlogic.util;

import android.content.Context;
import android.os.storage.StorageManager;

import com.android.turingcatlogic.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>USB的工具类</p>
 */

public class USBDiskUtil {

    /**
     * True if any line of /proc/mounts contains mountPoint as text; false when the file can't be
     * read.
     */
    public static boolean isMounted(String mountPoint) {
        boolean mount = false;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/mounts"));
            String strLine = "";
            while ((strLine = bufferedReader.readLine()) != null) {
                // This is a plain substring test on the whole line, so it matches the device and
                // option fields too.
                if (strLine.contains(mountPoint)) {
                    mount = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mount;
    }

    /**
     * getVolumePaths is hidden, so it is reached by reflection. Any failure returns an empty list,
     * and only paths that exist as directories are kept.
     */
    public static ArrayList<String> listAllSDcard(Context context) {
        ArrayList<String> list_sdcard = new ArrayList<String>();
        try {
            StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Class<?> storageVolumeClazz = StorageManager.class;
            Method getVolumePaths = storageVolumeClazz.getMethod("getVolumePaths");
            getVolumePaths.setAccessible(true);  // 通过反射调用隐藏方法
            Object result = getVolumePaths.invoke(mStorageManager);

            if (null != result) {
                for (String path : (String[]) result) {
                    File sd_root = new File(path);
                    if (sd_root.exists() && sd_root.isDirectory()) {
                        list_sdcard.add(path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list_sdcard;
    }


    /**
     * 获取到USB挂载的路径
     */
    public static String getUSBPath() {
        // Returns "" when nothing matches. Otherwise it returns the first readable and writable
        // volume whose folder name starts with "usbdisk", in any letter case.
        String usbPath = "";
        List<String> list = listAllSDcard(App.context);
        for (String path : list) {
            File file = new File(path);
            if (file.exists() && file.isDirectory() && file.canRead() && file.canWrite() && file.getName().toLowerCase().startsWith("usbdisk")) {
                usbPath = path;
                break;
            }
        }
        return usbPath;

    }


}
