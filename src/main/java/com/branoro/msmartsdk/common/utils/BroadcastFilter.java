/*
 * Matches scanned devices against rules and returns the ones that pass. addRules records the
 * accepted values for each rule kind in a map, and filterResults keeps a device if any single
 * recorded value matches it. Rules have to be added before filtering, and the shown code never
 * removes them.
 */
package com.branoro.msmartsdk.common.utils;

import com.branoro.msmartsdk.common.datas.DataDevice;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 扫描结果过滤规则：
 * 通过 {@code addRules} 添加过滤规则，扫描结束后通过 {@code filterResults} 对扫描结果进行过滤
 * ！注意：
 *  当需要同时设置多个相同 key 不同 value 的规则时，例如： set key=did,value=123 set key=did,value=456
 * 则扫描结果中 did = 123 和 did = 456 的设备均会被返回
 *  当需要同时设置多个不同 key 不同 value 的规则时，例如：set key=did,value=123 set key=ssid,value=456
 * 则扫描结果中 did = 123 或 ssid = 456 的设备会被返回，形成规则之间的或者关系
 */
public class BroadcastFilter {
    public static final String FILTER_DID = "DID";
    public static final String FILTER_SSID = "SSID";
    public static final String FILTER_ALL = "ALL";
    public static final String FILTER_SN = "SN";
    public static final String NO_VALUE = "";

    /**
     * Maps a rule kind to its accepted values. The ALL kind maps to an empty list because only its
     * presence matters.
     */
    private HashMap<String, List<String>> mFilterMap = new HashMap<>();

    /**
     * Only the four FILTER_ constants are accepted, compared case-sensitively; anything else is
     * logged and throws InvalidParameterException. For ALL the value is ignored. For the other
     * kinds a repeated value is not stored again, so adding DID 123 twice leaves one entry.
     */
    public void addRules(String rules, String value) {
        if (rules.equals(FILTER_DID) || rules.equals(FILTER_SSID) || rules.equals(FILTER_ALL) || rules.equals(FILTER_SN)) {
            LogUtils.d("put rules : rules = " + rules + "  value = " + value);
            if (rules.equals(FILTER_ALL)) {
                if (!mFilterMap.containsKey(rules)) {
                    mFilterMap.put(rules, new ArrayList<String>());
                }
            } else {
                if (mFilterMap.containsKey(rules)) {
                    if (!mFilterMap.get(rules).contains(value)) {
                        mFilterMap.get(rules).add(value);
                    }
                } else {
                    List<String> valueList = new ArrayList<>();
                    valueList.add(value);
                    mFilterMap.put(rules, valueList);
                }
            }
        } else {
            LogUtils.e("action is invalid");
            throw new InvalidParameterException("addRules failed : rules or value is invalid");
        }
    }

    public List<DataDevice> filterResults(List<DataDevice> resultList) {
        List<DataDevice> results = null;
        // A null input gives null. A non-null list with no rules added gives an empty list,
        // because no key is visited.
        if (resultList == null) return results;
        results = new ArrayList<>();
        // Devices are visited in input order, and the contains checks, which rely on DataDevice
        // equality, keep each device at most once. Example: with rules DID 123 and SSID abc,
        // devices A (did 123) and B (ssid ABC) give [A, B].
        for (DataDevice device : resultList) {
            for (String key : mFilterMap.keySet()) {
                if (key.equals(FILTER_DID)) {
                    for (String did : mFilterMap.get(key)) {
                        if (did.equals(device.getDecDeviceId()) && !results.contains(device)) {
                            results.add(device);
                        }
                    }
                } else if (key.equals(FILTER_SSID)) {
                    for (String ssid : mFilterMap.get(key)) {
                        // SSID is the only kind compared ignoring case; DID and SN must match
                        // exactly.
                        if (ssid.equalsIgnoreCase(device.getSSID()) && !results.contains(device)) {
                            results.add(device);
                        }
                    }
                } else if (key.equals(FILTER_SN)) {
                    for (String sn : mFilterMap.get(key)) {
                        if (sn.equals(device.getSN()) && !results.contains(device)) {
                            results.add(device);
                        }
                    }
                } else {//FILTER_ALL
                    if (!results.contains(device)) {
                        results.add(device);
                    }
                }
            }
        }

        return results;
    }
}
