/*
 * Decodes a product serial string into a ProductInfo. The first three characters hold a day count
 * since BASE_TIME, and fixed positions after them hold version, type and serial fields. Which
 * layout applies depends on which side of UPDATE_TIME the date falls. ParseSN reads the date with
 * the base-36 decoder first, and only if that lands after UPDATE_TIME does it re-read it with the
 * 33-symbol decoder and the newer field layout.
 */
package LogicLayer.Util;

import Communication.log.Logger;

import LogicLayer.Domain.ProductInfo;

public class ProductUtil {

    static final long BASE_TIME = 1451577600;   // 2016-01-01 00：00：00
    static final long UPDATE_TIME = 1477929600; //2016-11-01 00：00：00
    static final long NEW_33_FORMATE = 33;
    static final long OLD_36_FORMATE = 36;

    public static ProductInfo ParseSN(String strSN) {
        ProductInfo productInfo = new ProductInfo();
        try {
            if (strSN != null) {
                long dayCount = to36FormatTime(strSN);
                // Example: "H80040111001" gives H=17, 8, 0 in base 36, so 17 + 8*36 = 305 days and
                // BASE_TIME + 305*86400 = 1477929600; that equals UPDATE_TIME, and the test is
                // strictly greater, so the older layout applies.
                productInfo.date = BASE_TIME + dayCount * 24 * 3600;
                if (productInfo.date > UPDATE_TIME) {//2016年11月1日为分界点，之前和之后的SN是不一样的
                    // For "J80040111001" base 36 gives 19 + 288 = 307 days, past UPDATE_TIME, so
                    // the date is recomputed with the 33-symbol table: J is index 18, giving 18 +
                    // 8*33 = 282 days.
                    dayCount = to33FormatTime(strSN);
                    productInfo.date = BASE_TIME + dayCount * 24 * 3600;//时间最小以天为单位，直接转换成秒
                    productInfo.pcbVersion = (short) Integer.parseInt(strSN.substring(3, 5));
                    productInfo.hardwareVer = strSN.charAt(7);
                    productInfo.hardwareFixVer = strSN.charAt(8);
                } else {
                    productInfo.productor = (short) Integer.parseInt(strSN.substring(3, 5));
                    productInfo.oldHardwareVer = strSN.substring(7, 9);
                }

                // Positions 5-6 and 9 onward are read the same way in both layouts.
                productInfo.devType = (short) Integer.parseInt(strSN.substring(5, 7));
                // 获取后面的序列号，用于区分同一天产品不同区间序列号不同的设备
                productInfo.seriaCode = strSN.substring(9);
            }
        } catch (Exception e) {
            // A short string or non-numeric field is only logged; fields set before the error keep
            // their values and the rest stay at ProductInfo defaults, as they do for null input.
            Logger.d("sn parse failed");
        }

        return productInfo;
    }

    static long to33FormatTime(String strSN) {
        long dayCount = 0;
        if (strSN != null && strSN.length() >= 3) {
            int time1;
            int time2;
            int time3;
            String strDictionary = "0123456789ABCDEFGHJKLMNPQRSTUVWXY";
            time1 = strDictionary.indexOf(strSN.charAt(0));
            time2 = strDictionary.indexOf(strSN.charAt(1));
            time3 = strDictionary.indexOf(strSN.charAt(2));
            // The first character is the least significant digit.
            dayCount = time1 + time2 * NEW_33_FORMATE + time3 * NEW_33_FORMATE * NEW_33_FORMATE;
        }
        return dayCount;
    }

    static long to36FormatTime(String strSN) {
        long dayCount = 0;
        if (strSN != null && strSN.length() >= 3) {
            int time1;
            int time2;
            int time3;
            // The arithmetic maps A=10 upward and assumes uppercase letters.
            if (strSN.charAt(0) > '9') {
                time1 = strSN.charAt(0) - 'A' + 10;
            } else {
                time1 = strSN.charAt(0) - '0';
            }
            if (strSN.charAt(1) > '9') {
                time2 = strSN.charAt(1) - 'A' + 10;
            } else {
                time2 = strSN.charAt(1) - '0';
            }
            if (strSN.charAt(2) > '9') {
                time3 = strSN.charAt(2) - 'A' + 10;
            } else {
                time3 = strSN.charAt(2) - '0';
            }

            dayCount = time1 + time2 * OLD_36_FORMATE + time3 * OLD_36_FORMATE * OLD_36_FORMATE;
        }
        return dayCount;
    }

    public static int productType2DeviceType(int productType) {
        int deviceType = productType;
        // Only 1 and 2 change (to 0 and 3); 5, 6 and every other value come back unchanged.
        switch (productType) {
            case 1:
                deviceType = 0;
                break;
            case 2:
                deviceType = 3;
                break;
            case 5:
                deviceType = 5;
                break;
            case 6:
                deviceType = 6;
                break;
        }
        return deviceType;
    }

    /**
     * Runs ParseSN on sample serials and discards the results.
     */
    public static void main(String[] args) {
        String strSN = "H80040111001";
        ParseSN(strSN);
        strSN = "I80040111001";
        ParseSN(strSN);
        strSN = "J80040111001";
        ParseSN(strSN);
        strSN = "W2001010100F";
        ParseSN(strSN);
    }
}
