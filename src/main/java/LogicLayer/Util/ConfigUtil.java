/*
 * Buffers string and int values in memory in insertion order, and on commit writes them as a
 * SharedPreferences-style XML map to the file given by setPath. Nothing reaches disk before
 * commit, and each commit rewrites the whole file from every value put so far.
 */
package LogicLayer.Util;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 把键值写入指定路径的配置文件，格式与SharedPreferences的xml相同
 */
public class ConfigUtil {
    private String path;
    /**
     * LinkedHashMap writes entries in the order of each key's first put; putting a key again
     * replaces its value in place.
     */
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public ConfigUtil(Context context) {
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    /**
     * 写入文件，成功返回true
     */
    public boolean commit() {
        // Without setPath, nothing is written and commit reports false.
        if (path == null) {
            return false;
        }
        // FileOutputStream truncates an existing file, so keys not put into this instance are lost
        // from it.
        try (FileOutputStream out = new FileOutputStream(path)) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "utf-8");
            serializer.startDocument("utf-8", true);
            serializer.startTag(null, "map");
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                // Integers become int elements with a value attribute. Anything else becomes a
                // string element with text content, and a null value is written as the text
                // "null".
                if (entry.getValue() instanceof Integer) {
                    serializer.startTag(null, "int");
                    serializer.attribute(null, "name", entry.getKey());
                    serializer.attribute(null, "value", String.valueOf(entry.getValue()));
                    serializer.endTag(null, "int");
                } else {
                    serializer.startTag(null, "string");
                    serializer.attribute(null, "name", entry.getKey());
                    serializer.text(String.valueOf(entry.getValue()));
                    serializer.endTag(null, "string");
                }
            }
            serializer.endTag(null, "map");
            serializer.endDocument();
            // sync forces the bytes to storage before true is returned. Any failure, including a
            // bad path, is printed and reported as false.
            out.getFD().sync();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
