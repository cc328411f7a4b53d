/*
 * Utility functions for the voice module, grouped in one stateless class. readFile loads an app
 * asset as text, and buildDictionary turns JSON into a WordDictionary. matchObject and
 * getPrecision score device maps against recognized text by how much of each device name appears
 * in it. getDeviceType turns a two-character hex code into a byte, and getIntentDisposer maps such
 * a byte to a new handler object. parseChineseNumber converts Chinese numerals to an int, and
 * isRecognitionSupportType checks a byte against a fixed table.
 */
package com.branoro.msmartssk.mideavoice.utility;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartssk.mideavoice.ifly.AirConditionerFanIntentDisposer;
import com.branoro.msmartssk.mideavoice.ifly.AirConditionerIntentDisposer;
import com.branoro.msmartssk.mideavoice.ifly.AirDryerIntentDisposer;
import com.branoro.msmartssk.mideavoice.ifly.AirPurifierIntentDisposer;
import com.branoro.msmartssk.mideavoice.ifly.CurtainIntentDisposer;
import com.branoro.msmartssk.mideavoice.ifly.DishWasherIntentDisposer;
import com.branoro.msmartssk.mideavoice.ifly.DurmWasherIntentDisposer;
import com.branoro.msmartssk.mideavoice.ifly.ElectricFanIntentDisposer;
import com.branoro.msmartssk.mideavoice.ifly.ElectricWaterHeaterIntentDisposer;
import com.branoro.msmartssk.mideavoice.ifly.HeaterIntentDisposer;
import com.branoro.msmartssk.mideavoice.ifly.HoodIntentDisposer;
import com.branoro.msmartssk.mideavoice.ifly.HumidifierIntentDisposer;
import com.branoro.msmartssk.mideavoice.ifly.InductionCookerIntentDisposer;
import com.branoro.msmartssk.mideavoice.ifly.IntentDisposer;
import com.branoro.msmartssk.mideavoice.ifly.MicrowaveOvenIntentDisposer;
import com.branoro.msmartssk.mideavoice.ifly.MideaPlugIntentDisposer;
import com.branoro.msmartssk.mideavoice.ifly.OvenIntentDisposer;
import com.branoro.msmartssk.mideavoice.ifly.RefrigeratorIntentDisposer;
import com.branoro.msmartssk.mideavoice.ifly.RiceCookerIntentDisposer;
import com.branoro.msmartssk.mideavoice.ifly.SteamerIntentDisposer;
import com.branoro.msmartssk.mideavoice.ifly.TosterIntentDisposer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FucUtil {
    /**
     * Fixed table that only isRecognitionSupportType reads; the class never changes it.
     */
    static private byte[] supportDeviceTypes = new byte[]{
            (byte)0xAC,
            (byte)0xA1,
            (byte)0xFC,
            (byte)0xFD,
            (byte)0xFA,
            (byte)0xFB,
            (byte)0x10,
            (byte)0x14,
            (byte)0xCA,
            (byte)0xE1,
            (byte)0xB4,
            (byte)0xB6,
            (byte)0xB2,
            (byte)0xEA,
            (byte)0xE2,
            (byte)0xDB,
    };

    /**
     * Reads the whole asset file in one call, sized by available(), and decodes it with the
     * charset name in code; returns "" if opening, reading or decoding throws.
     */
    public static String readFile(Context mContext, String file, String code) {
        int len = 0;
        byte[] buf = null;
        String result = "";
        InputStream in = null;
        try {
            in = mContext.getAssets().open(file);
            len = in.available();
            buf = new byte[len];
            in.read(buf, 0, len);
            // result is assigned only after the read and the decode both succeed, so a failure at
            // any step leaves the empty string in place.
            result = new String(buf, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Errors from close() are ignored, so they cannot replace a result that was already
            // decoded.
            try {

                if (in != null) {
                    in.close();
                }

            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Keeps the maps whose "deviceType" parses to equipmentCode and groups them by a name-match
     * score of 0.5 plus half of getPrecision. Scores of at least 0.8 go in the first group and
     * scores from 0.7 up to 0.8 go in the second. Returns the first group if it has any entries,
     * otherwise the second, otherwise every same-type map. Returns null for a null or empty list
     * and an empty list when no map has the type.
     */
    public static List<Map<String, Object>> matchObject(List<Map<String, Object>> objList, String text, byte equipmentCode) {
        List<Map<String, Object>> matchObjList = null;
        if (objList != null && objList.size() != 0) {
            List<Map<String, Object>> sameTypeList = new ArrayList<>();
            matchObjList = new ArrayList<>();
            List<Map<String, Object>> secondTierList = new ArrayList<>();
            int i, j;
            for (i = 0; i < objList.size(); i++) {
                byte type = Util.hexStringToByte(objList.get(i).get("deviceType").toString());
                if (equipmentCode == type) {
                    float precision = 0.5F;
                    // getPrecision is never negative, so the score runs from 0.5 to 1.0 and every
                    // same-type map passes the check below. Example: 3 of 5 name characters
                    // matched gives 0.5 + 0.6 × 0.5 = 0.8, which lands in the first group.
                    precision += getPrecision(text, (String) objList.get(i).get("deviceName")) * 0.5;
                    if (precision >= 0.5F) {
                        objList.get(i).put("precision", precision);
                        sameTypeList.add(objList.get(i));
                    }
                }
            }

            for (j = 0; j < sameTypeList.size(); j++) {
                // The float stored by put() is autoboxed to Float, so this cast matches the value
                // stored above.
                float score = (Float) sameTypeList.get(j).get("precision");
                if (score >= 0.8F) {
                    matchObjList.add(sameTypeList.get(j));
                } else if (score < 0.8F && score >= 0.7F) {
                    secondTierList.add(sameTypeList.get(j));
                }

                // The caller's maps are changed in place, so the temporary "precision" key is
                // removed from each one once it has been used to sort.
                sameTypeList.get(j).remove("precision");
            }

            // Falls back to looser groups so that a matching device type returns candidates even
            // when no name matches well.
            if (matchObjList.size() <= 0) {
                if (secondTierList.size() > 0) {
                    matchObjList = secondTierList;
                } else {
                    matchObjList = sameTypeList;
                }
            }
        }

        return matchObjList;
    }


    /**
     * Returns the share of sPart's length covered by the longest prefix or suffix of sPart found
     * in sAll, ignoring case. The search drops one character per step and stops at the first hit.
     * Returns 0 if either string is empty or no single character matches.
     */
    public static float getPrecision(String sAll, String sPart) {
        float precision = 0.0F;
        if (!TextUtils.isEmpty(sAll) && !TextUtils.isEmpty(sPart)) {
            for (int i = 0; i < sPart.length(); ++i) {
                // The prefix and the suffix both have length sPart.length() - i, so either match
                // gives the same ratio.
                String LRStr = sPart.substring(0, sPart.length() - i);
                String RLStr = sPart.substring(i, sPart.length());
                if (sAll.toLowerCase().contains(LRStr.toLowerCase()) || sAll.toLowerCase().contains(RLStr.toLowerCase())) {
                    // Example: sAll "打开客厅空调" and sPart "卧室空调". Steps 0 and 1 fail, then step 2
                    // finds the suffix "空调", giving 2 / 4 = 0.5.
                    precision = (float) LRStr.length() / (float) sPart.length();
                    return precision;
                }
            }
        }
        return precision;
    }

    /**
     * Each listed code, compared without regard to case, returns the byte with that hex value, for
     * example "FC" gives 0xFC, which prints as -4. Any other code returns 0.
     */
    public static byte getDeviceType(String code) {
        byte type = 0;
        // equalsIgnoreCase returns false for null, so a null code also falls through to 0.
        if ("FC".equalsIgnoreCase(code)) {
            type = (byte)-4;
        } else if ("A1".equalsIgnoreCase(code)) {
            type = (byte)-95;
        } else if ("AC".equalsIgnoreCase(code)) {
            type = (byte)-84;
        } else if ("FA".equalsIgnoreCase(code)) {
            type = (byte)-6;
        } else if ("FB".equalsIgnoreCase(code)) {
            type = (byte)-5;
        } else if ("FD".equalsIgnoreCase(code)) {
            type = (byte)-3;
        } else if ("10".equalsIgnoreCase(code)) {
            type = 16;
        } else if ("14".equalsIgnoreCase(code)) {
            type = 20;
        } else if ("E2".equalsIgnoreCase(code)) {
            type = (byte)-30;
        } else if ("EB".equalsIgnoreCase(code)) {
            type = (byte)-21;
        } else if ("B1".equalsIgnoreCase(code)) {
            type = (byte)-79;
        } else if ("B4".equalsIgnoreCase(code)) {
            type = (byte)-76;
        } else if ("B0".equalsIgnoreCase(code)) {
            type = (byte)-80;
        } else if ("E1".equalsIgnoreCase(code)) {
            type = (byte)-31;
        } else if ("B2".equalsIgnoreCase(code)) {
            type = (byte)-78;
        } else if ("B3".equalsIgnoreCase(code)) {
            type = (byte)-77;
        } else if ("B6".equalsIgnoreCase(code)) {
            type = (byte)-74;
        } else if ("B7".equalsIgnoreCase(code)) {
            type = (byte)-73;
        } else if ("B8".equalsIgnoreCase(code)) {
            type = (byte)-72;
        } else if ("B9".equalsIgnoreCase(code)) {
            type = (byte)-71;
        } else if ("CA".equalsIgnoreCase(code)) {
            type = (byte)-54;
        } else if ("DA".equalsIgnoreCase(code)) {
            type = (byte)-38;
        } else if ("DB".equalsIgnoreCase(code)) {
            type = (byte)-37;
        } else if ("DC".equalsIgnoreCase(code)) {
            type = (byte)-36;
        } else if ("EA".equalsIgnoreCase(code)) {
            type = (byte)-22;
        } else if ("EC".equalsIgnoreCase(code)) {
            type = (byte)-20;
        } else if ("ED".equalsIgnoreCase(code)) {
            type = (byte)-19;
        } else if ("EF".equalsIgnoreCase(code)) {
            type = (byte)-17;
        } else if ("CD".equalsIgnoreCase(code)) {
            type = (byte)-51;
        } else if ("FE".equalsIgnoreCase(code)) {
            type = (byte)-2;
        }else if("CC".equalsIgnoreCase(code)){
            type = (byte)-52;
        }
        return type;
    }


    /**
     * Builds a new handler on each call for the byte codes that getDeviceType produces, for
     * example (byte)-6 is 0xFA. Returns null for any code without a branch that assigns one,
     * including (byte)-52.
     */
    public static IntentDisposer getIntentDisposer(byte equipmentCode) {
        IntentDisposer disposer = null;
        if (equipmentCode == (byte)0xAC) {
            disposer = new AirConditionerIntentDisposer();
        } else if (equipmentCode == (byte)0xFC) {
            disposer = new AirPurifierIntentDisposer();
        } else if (equipmentCode == (byte)-6) {
            disposer = new ElectricFanIntentDisposer();
        } else if (equipmentCode == (byte)-95) {
            disposer = new AirDryerIntentDisposer();
        } else if (equipmentCode == (byte)-3) {
            disposer = new HumidifierIntentDisposer();
        } else if (equipmentCode == (byte)-5) {
            disposer = new HeaterIntentDisposer();
        } else if (equipmentCode == (byte)-2) {  //空调扇
            disposer = new AirConditionerFanIntentDisposer();
        } else if (equipmentCode == (byte)-37) {
            disposer = new DurmWasherIntentDisposer();
        } else if (equipmentCode == (byte)-30) {
            disposer = new ElectricWaterHeaterIntentDisposer();
        } else if (equipmentCode == (byte)-80) {
            disposer = new MicrowaveOvenIntentDisposer();
        } else if (equipmentCode == (byte)-79) {
            disposer = new OvenIntentDisposer();
        } else if (equipmentCode == (byte)-76) {
            disposer = new TosterIntentDisposer();
        } else if (equipmentCode == (byte)-21) {
            disposer = new InductionCookerIntentDisposer();
        } else if (equipmentCode == (byte)-54) {
            disposer = new RefrigeratorIntentDisposer();
        } else if (equipmentCode == (byte)-31) {
            disposer = new DishWasherIntentDisposer();
        } else if (equipmentCode == (byte)-74) {
            disposer = new HoodIntentDisposer();
        } else if (equipmentCode == (byte)-22) {
            disposer = new RiceCookerIntentDisposer();
        } else if (equipmentCode == (byte)-78) {
            disposer = new SteamerIntentDisposer();
        } else if (equipmentCode == (byte)0x10) {
            disposer = new MideaPlugIntentDisposer();
        } else if (equipmentCode == (byte)-52) {
            // 凉雨房设备没有命令
        } else if (equipmentCode == (byte)0x14) {
            disposer = new CurtainIntentDisposer();
        }

        return disposer;
    }

    /**
     * Rewrites the formal numeral characters and 两 to their everyday forms so the recursive parser
     * only needs to recognise the everyday set. Starts the parse with a multiplier of 1.
     */
    public static int parseChineseNumber(String num) {
        num = num.replace("仟", "千");
        num = num.replace("佰", "百");
        num = num.replace("拾", "十");
        num = num.replace("玖", "九");
        num = num.replace("捌", "八");
        num = num.replace("柒", "七");
        num = num.replace("陆", "六");
        num = num.replace("伍", "五");
        num = num.replace("肆", "四");
        num = num.replace("叁", "三");
        num = num.replace("贰", "二");
        num = num.replace("两", "二");
        num = num.replace("壹", "一");

        return parseChineseNumber(num, 1);
    }

    /**
     * Splits the text at the largest unit it contains, multiplies the parsed left part by that
     * unit, and parses the right part with k one order lower. This lets a lone trailing digit take
     * that lower order. Example: "三千五" gives 3 × 1000 + "五" × 100 = 3500. Arithmetic is int, so
     * values beyond the int range wrap around.
     */
    private static int parseChineseNumber(String num, int k) {
        // -1 marks text that cannot be parsed; it is returned unchanged and added into any
        // enclosing sum.
        int ret = -1;
        // A leading 零 is dropped and the rest is parsed with k reset to 1, so in "一千零五" the
        // remainder "零五" counts as 5, giving 1005 rather than 1500.
        if (num.indexOf("零") == 0) {
            int ssLength = num.length();
            String last = num.substring(1, ssLength);
            ret = parseChineseNumber(last, 1);
        } else if (num.indexOf("亿") != -1) {
            int wanIndex = num.indexOf("亿");
            int ssLength = num.length();
            String first = num.substring(0, wanIndex);
            String last = num.substring(wanIndex + 1, ssLength);
            ret = parseChineseNumber(first, 1) * 100000000 + parseChineseNumber(last, 10000000);
        } else if (num.indexOf("万") != -1) {
            int wanIndex = num.indexOf("万");
            int ssLength = num.length();
            String first = num.substring(0, wanIndex);
            String last = num.substring(wanIndex + 1, ssLength);
            ret = parseChineseNumber(first, 1) * 10000 + parseChineseNumber(last, 1000);
        } else if (num.indexOf("千") != -1) {
            int wanIndex = num.indexOf("千");
            int ssLength = num.length();
            String first = num.substring(0, wanIndex);
            String last = num.substring(wanIndex + 1, ssLength);
            // An empty left part means an implied one, so "十五" gives 10 + 5 = 15.
            if ("".equals(first)) {
                ret = 1000 + parseChineseNumber(last, 100);
            } else {
                ret = parseChineseNumber(first, 1) * 1000 + parseChineseNumber(last, 100);
            }
        } else if (num.indexOf("百") != -1) {
            int wanIndex = num.indexOf("百");
            int ssLength = num.length();
            String first = num.substring(0, wanIndex);
            String last = num.substring(wanIndex + 1, ssLength);
            if ("".equals(first)) {
                ret = 100 + parseChineseNumber(last, 10);
            } else {
                ret = parseChineseNumber(first, 1) * 100 + parseChineseNumber(last, 10);
            }
        } else if (num.indexOf("十") != -1) {
            int wanIndex = num.indexOf("十");
            int ssLength = num.length();
            String first = num.substring(0, wanIndex);
            String last = num.substring(wanIndex + 1, ssLength);
            if ("".equals(first)) {
                ret = 10 + parseChineseNumber(last, 1);
            } else {
                ret = parseChineseNumber(first, 1) * 10 + parseChineseNumber(last, 1);
            }
        } else if (num.equals("一")) {
            ret = k * 1;
        } else if (num.equals("二") || num.equals("两")) {
            ret = k * 2;
        } else if (num.equals("三")) {
            ret = k * 3;
        } else if (num.equals("四")) {
            ret = k * 4;
        } else if (num.equals("五")) {
            ret = k * 5;
        } else if (num.equals("六")) {
            ret = k * 6;
        } else if (num.equals("七")) {
            ret = k * 7;
        } else if (num.equals("八")) {
            ret = k * 8;
        } else if (num.equals("九")) {
            ret = k * 9;
        } else if (num.equals("")) {
            // An empty right part adds nothing, so "二十" gives 20 and "五百" gives 500.
            ret = 0;
        }
        return ret;
    }

    /**
     * Returns true for an empty string. Character.isDigit also accepts non-ASCII Unicode digits.
     */
    public static boolean isNumeric(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Linear search of supportDeviceTypes for an exact byte match.
     */
    public static boolean isRecognitionSupportType(byte deviceType) {
        for (int i = 0; i < supportDeviceTypes.length; i++) {
            if (supportDeviceTypes[i] == deviceType) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null instead of throwing if Gson fails with any exception or error.
     */
    public static WordDictionary buildDictionary(String json) {
        WordDictionary dictionary = null;
        try {
            Gson gson = new Gson();
            dictionary = gson.fromJson(json, WordDictionary.class);
        }catch (Exception e){

        }catch (Throwable e){

        }
        return dictionary;
    }
}
