/*
 * Static file helpers that report failure through their return value, or not at all, instead of
 * throwing. deleteFiles ignores files it cannot remove, rename returns the result of renameTo, and
 * the text read and write return null or false on IOException.
 */
package com.android.turingcatlogic.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载文件的辅助操作：清理旧文件、临时文件改名、文本文件读写(UTF-8)。
 */
public class FileDownloadUtil {

    /**
     * 删除目录下符合过滤条件的文件；filter为null时删除目录下全部文件。
     */
    public static void deleteFiles(File dir, FilenameFilter filter) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        // listFiles returns null on an I/O error, which is handled below.
        File[] files = filter == null ? dir.listFiles() : dir.listFiles(filter);
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Subdirectories are skipped, not descended into, so matching files inside them are
            // kept.
            if (f.isFile()) {
                f.delete();
            }
        }
    }

    /**
     * 将目录dir下的fromName改名为toName，已存在的toName先删除。
     */
    public static boolean rename(String dir, String fromName, String toName) {
        File from = new File(dir, fromName);
        File to = new File(dir, toName);
        if (!from.exists()) {
            return false;
        }
        // The equals check keeps a rename onto the same name from deleting the source first.
        if (to.exists() && !from.equals(to)) {
            to.delete();
        }
        return from.renameTo(to);
    }

    /**
     * 读取文本文件内容，失败返回null。
     */
    public static String getLocalString(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Bytes are decoded once, after all of them are collected, so a multi-byte UTF-8
            // character split across two 4096-byte reads stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // null also covers a missing file, since FileNotFoundException is an IOException.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将文本写入文件(覆盖)，需要时创建父目录。
     */
    public static boolean saveStringToLocal(String content, File file) {
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result of mkdirs is not checked; if the directory is still missing, the
                // FileOutputStream throws and the method returns false.
                parent.mkdirs();
            }
            // FileOutputStream truncates an existing file, so old content is fully replaced.
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            // true is decided before close; a failure while closing is only logged and does not
            // change the result.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
