/*
 * Keeps a separate private preference store named preference_setting, with the same typed get and
 * set helpers as the default store, and exports its contents for syncing. dataExport reads the
 * store's XML file straight from disk and parses each int, float, long, boolean and string entry
 * into an Item holding the name, the value as text and the type. On the receiving side,
 * Item.setData converts the text back to its type and writes it into the same store. It then
 * broadcasts ACTION_SYNC_SP with the key name in KEY_NAME. A read or parse failure yields an empty
 * list, so nothing is synced.
 */
package LogicLayer.Util;

import Communication.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Xml;

import com.android.turingcatlogic.App;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SyncSPUtils {
    /**
     * Extra under which sendBroadcast puts the changed preference name.
     */
    public static final String KEY_NAME = "key_name";//action:同步变量的key
    public static final String ACTION_SYNC_SP = "action_sync_sp";//action
    public static final String SHARE_FILE = "shared_prefs";
    /**
     * These match the element names Android writes in a SharedPreferences XML file; readContent
     * compares tag names against them.
     */
    public static final String INT = "int";
    public static final String FLOAT = "float";
    public static final String LONG = "long";
    public static final String BOOLEAN = "boolean";
    public static final String STRING = "string";
    public static final String MAP = "map";
    public static final String TAG = "SyncSPUtils";


    public static String getPrefString(String preferenceName, String defaultValue) {
        return getSyncSp().getString(preferenceName, defaultValue);
    }

    public static void setPrefString(String preferenceName, String value) {
        getSyncSp().edit().putString(preferenceName, value).apply();
    }

    public static boolean getPrefBoolean(String preferenceName, boolean value) {
        return getSyncSp().getBoolean(preferenceName, value);
    }

    public static void setPrefBoolean(String preferenceName, boolean value) {
        getSyncSp().edit().putBoolean(preferenceName, value).apply();
    }

    public static void setPrefInt(String preferenceName, int value) {
        getSyncSp().edit().putInt(preferenceName, value).apply();
    }

    public static int getPrefInt(String preferenceName, int defaultValue) {
        return getSyncSp().getInt(preferenceName, defaultValue);
    }

    public static void setPrefFloat(String preferenceName, float value) {
        getSyncSp().edit().putFloat(preferenceName, value).apply();
    }

    public static float getPrefFloat(String preferenceName, float defaultValue) {
        return getSyncSp().getFloat(preferenceName, defaultValue);
    }

    public static void setPrefLong(String preferenceName, long value) {
        getSyncSp().edit().putLong(preferenceName, value).apply();
    }

    public static long getPrefLong(String preferenceName, long defaultValue) {
        return getSyncSp().getLong(preferenceName, defaultValue);
    }

    public static Set<String> getPrefStringSet(String preferenceName, Set<String> defaultValue) {
        return getSyncSp().getStringSet(preferenceName, defaultValue);
    }

    public static void setPrefStringSet(String preferenceName, Set<String> values) {
        getSyncSp().edit().putStringSet(preferenceName, values).apply();
    }

    public static void removePref(String preferenceName) {
        SharedPreferences.Editor edit = getSyncSp().edit();
        edit.remove(preferenceName);
        edit.apply();
    }

    public static  void registerChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
        getSyncSp().registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
        getSyncSp().unregisterOnSharedPreferenceChangeListener(listener);
    }


    /**
     * Android returns the same instance for the same name within a process, so listeners
     * registered here see writes made by these setters.
     */
    private static SharedPreferences getSyncSp() {
       return App.context.getSharedPreferences("preference_setting", Context.MODE_PRIVATE);
    }

    //***************************************同步配置************************************

    //根据包名获取私有目录
    public static final String basePath = "/data/data/" + App.context.getPackageName();
    public static String separator = System.getProperty("file.separator", "/");//系统文件分隔符，默认为"/"

    /**
     * 数据导出
     */
    public static List<Item> dataExport() {
        List<Item> itemList;
        // A missing or unreadable file makes FileInputStream throw, which ends in the catch below
        // with an empty list.
        File file = getSyncFile();
        if (file != null) {
            FileInputStream fis = null;
            try {
                // Setters use apply(), whose disk write may still be pending, so the file can lag
                // behind values just set in memory.
                fis = new FileInputStream(file);
                BufferedInputStream bis = new BufferedInputStream(fis);
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                // A null encoding lets the parser take it from the XML declaration.
                parser.setInput(bis, null);
                itemList = read(parser);
            } catch (Exception e) {
                e.printStackTrace();
                //有不合法的数据，不同步
                itemList = new ArrayList<>();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            itemList = new ArrayList<>();
        }

        return itemList;
    }

    private static File getSyncFile() {
        // Resolves to basePath/shared_prefs/preference_setting.xml, the file behind the store
        // opened in getSyncSp.
        String join = basePath + separator + SHARE_FILE;
        File dir = new File(join);
        return new File(dir, "preference_setting.xml");
    }

    private static List<Item> read(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<Item> result = null;
        int eventType = parser.getEventType();
        // Skips the start-of-document event and anything before the root element, logging stray
        // end tags and text; reaching the end of the document first gives an empty list.
        while (eventType != XmlPullParser.START_TAG) {
            if (eventType == XmlPullParser.END_TAG) {
                Logger.e("Unexpected end tag at: " + parser.getName());
            } else if (eventType == XmlPullParser.TEXT) {
                Logger.e("Unexpected text: " + parser.getText());
            }
            eventType = parser.next();
            if (eventType == XmlPullParser.END_DOCUMENT) {
                Logger.e("Unexpected end of document");
                result = new ArrayList<>();
                return result;
            }
        }
        result = readContent(parser);
        return result;
    }

    private static List<Item> readContent(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<Item> result = new ArrayList<>();
        String name = parser.getName();
        // Only a root element named map is read; any other root gives an empty list.
        if (!MAP.equals(name)) {
            return result;
        }

        int eventType = parser.getEventType();
        do {
            name = parser.getName();

            // The first pass sees the map start tag itself, which matches no case and adds
            // nothing; tag names other than the five types likewise add nothing.
            if (eventType == XmlPullParser.START_TAG) {
                switch (name) {
                    case INT:
                        addContent(result, parser, INT);
                        break;
                    case FLOAT:
                        addContent(result, parser, FLOAT);
                        break;
                    case LONG:
                        addContent(result, parser, LONG);
                        break;
                    case BOOLEAN:
                        addContent(result, parser, BOOLEAN);
                        break;
                    case STRING:
                        addContent(result, parser, STRING);
                        break;
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // Stops at the closing map tag; the END_DOCUMENT test ends the loop if that tag
                // never comes.
                if (MAP.equals(name)) {
                    break;
                }
            }
            eventType = parser.next();
        } while (eventType != XmlPullParser.END_DOCUMENT);

        return result;
    }

    private static void addContent(List<Item> result, XmlPullParser parser, String type) {
        // Example: <int name="volume" value="3" /> becomes an Item with name volume, value "3" and
        // type int.
        String attName = parser.getAttributeValue(null, "name");
        String attValue = parser.getAttributeValue(null, "value");
        if (STRING.equals(type)) {
            try {
                // String entries keep their value as element text, not in a value attribute:
                // <string name="k">abc</string> gives "abc"; nextText also moves the parser to the
                // closing tag.
                attValue = parser.nextText();
            } catch (XmlPullParserException | IOException e) {
                // Wrapped so the exception can leave this method; dataExport catches it and
                // returns an empty list.
                throw new IllegalStateException(e);
            }
        }
        Item item = new Item();
        item.mName = attName;
        item.mValue = attValue;
        item.mType = type;
        result.add(item);
    }

    public static void sendBroadcast(String name) {
        // Receivers filter on ACTION_SYNC_SP and read the key from the KEY_NAME extra.
        Intent intent = new Intent(ACTION_SYNC_SP);
        intent.putExtra(KEY_NAME, name);
        App.context.sendBroadcast(intent);
    }

    public static class Item implements Serializable {
        //同步数据使用的实体类
        public String mName;
        public String mValue;
        public String mType;

        public void setData() {
            Logger.d(TAG, toString());
            // mType must be non-null, since a switch on a null String throws NullPointerException;
            // numeric text that does not parse throws NumberFormatException before anything is
            // written.
            switch (mType) {
                case INT:
                    SyncSPUtils.setPrefInt(mName, Integer.valueOf(mValue));
                    break;
                case FLOAT:
                    SyncSPUtils.setPrefFloat(mName, Float.valueOf(mValue));
                    break;
                case LONG:
                    SyncSPUtils.setPrefLong(mName, Long.valueOf(mValue));
                    break;
                case BOOLEAN:
                    // Any text other than "true", ignoring case, stores false.
                    SyncSPUtils.setPrefBoolean(mName, Boolean.valueOf(mValue));
                    break;
                case STRING:
                    SyncSPUtils.setPrefString(mName, mValue);
                    break;
            }
            // Sent even when mType matched no case and nothing was written.
            sendBroadcast(mName);
        }

        @Override
        public String toString() {
            return "mName = " + mName + " & mValue = " + mValue + " & mType = " + mType;
        }
    }


}
