/*
 * Reads the last lines of a UTF-8 text file while holding no more than the requested number of
 * lines in memory.
 */
package LogicLayer.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 读取文件最后number行，按文件中的顺序返回；读取失败时返回空列表
     */
    public static List<String> readLastNumberFile(File file, int number) {
        LinkedList<String> lines = new LinkedList<String>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
                if (lines.size() > number) {
                    lines.removeFirst();
                }
            }
        } catch (IOException e) {
            // If reading fails partway, the lines gathered so far are still returned. Only a
            // failure before the first line gives an empty list.
            e.printStackTrace();
        }
        return new ArrayList<String>(lines);
    }
}
