package com.android.turingcatlogic.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与文件夹的复制、删除和改名。
 */
public class FileOperatorUtil {

    /**
     * 把文件 src 复制到文件夹 dstDir 下，文件名不变；文件夹不存在时先创建。
     *
     * @return 复制成功时返回 true
     */
    public static boolean copyFile(String src, String dstDir) {
        File srcFile = new File(src);
        if (!srcFile.isFile()) {
            return false;
        }
        File dir = new File(dstDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        return copy(srcFile, new File(dir, srcFile.getName()));
    }

    /**
     * 把文件夹 src 的内容（含子文件夹）复制到文件夹 dst。
     *
     * @return 全部复制成功时返回 true
     */
    public static boolean copyFolder(String src, String dst) {
        File srcDir = new File(src);
        if (!srcDir.isDirectory()) {
            return false;
        }
        File dstDir = new File(dst);
        if (!dstDir.exists() && !dstDir.mkdirs()) {
            return false;
        }
        File[] children = srcDir.listFiles();
        if (children == null) {
            return false;
        }
        for (File child : children) {
            File target = new File(dstDir, child.getName());
            boolean ok = child.isDirectory()
                    ? copyFolder(child.getPath(), target.getPath())
                    : copy(child, target);
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** 删除文件夹及其内容；path 是文件时删除该文件。 */
    public static void delFolder(String path) {
        delete(new File(path));
    }

    /** 文件夹改名；newPath 已存在时先删除它。 */
    public static void renameDirectory(String oldPath, String newPath) {
        File oldDir = new File(oldPath);
        if (!oldDir.exists()) {
            return;
        }
        File newDir = new File(newPath);
        if (newDir.exists()) {
            delete(newDir);
        }
        oldDir.renameTo(newDir);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static boolean copy(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
