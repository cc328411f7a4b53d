package com.branoro.msmartsdk.common.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the text files of a plug-in folder.
 */
public class FileUtil {

    /** Settings file of a plug-in folder: one "key:value" per line. */
    public static final String PLUGIN_CONFIG_FILE = "config.txt";

    /**
     * The whole file as text, or "" when it cannot be read.
     */
    public static String ReadPropertiesFile(String file) {
        try {
            return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.e("FileUtil", "read file failed : " + file);
            return "";
        }
    }

    /**
     * The value after key (e.g. "controlPanel:") in the plug-in folder's settings file, or "".
     */
    public static String ReadPropertiesFile(String path, String key) {
        for (String line : ReadPropertiesFile(path + File.separator + PLUGIN_CONFIG_FILE).split("\\r?\\n")) {
            if (line.trim().startsWith(key)) {
                return line.trim().substring(key.length()).trim();
            }
        }
        return "";
    }
}
