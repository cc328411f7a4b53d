/*
 * Collects filter rules keyed by rule name and applies them to Wi-Fi scan results, keeping a
 * result if it matches at least one rule. BSSID and SSID rules carry lists of accepted values.
 * FILTER_MIDEA and FILTER_ROUTER rules carry no values and instead test each SSID with
 * Util.isMideaDevice, keeping matching or non-matching results respectively. Rules are added with
 * addRules before filterResults is called. getRules hands out the live map itself, so changes made
 * through it affect later filtering.
 */
package com.branoro.msmartsdk.common.utils;

import android.net.wifi.ScanResult;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScanResultFilter {
    /**
     * Maps a rule name to its accepted values. FILTER_MIDEA and FILTER_ROUTER map to empty lists
     * because only the presence of their key matters.
     */
    private HashMap<String, List<String>> mFilterMap;

    /**
     * Can be passed as the value for FILTER_MIDEA or FILTER_ROUTER, where addRules ignores the
     * value anyway.
     */
    public static final String NO_VALUE = "";
    public static final String FILTER_BSSID = "BSSID";
    public static final String FILTER_SSID = "SSID";
    public static final String FILTER_MIDEA = "MIDEA";
    public static final String FILTER_ROUTER = "ROUTER";

    public ScanResultFilter(){
        mFilterMap = new HashMap<String, List<String>>();
    }

    /**
     * Rule names other than the four constants throw InvalidParameterException, and a null
     * ruleName fails on the equals call. Values are not checked, and a repeated value is not
     * stored twice. For example, addRules(FILTER_SSID, "home") twice leaves the list as ["home"].
     */
    public void addRules(String ruleName, String value) {
        if (ruleName.equals(FILTER_BSSID) || ruleName.equals(FILTER_SSID) ||
                ruleName.equals(FILTER_MIDEA) || ruleName.equals(FILTER_ROUTER)) {
            // For these two rules the value is dropped. Adding the rule again leaves the existing
            // empty list in place.
            if (ruleName.equals(FILTER_MIDEA) || ruleName.equals(FILTER_ROUTER)) {
                if (!mFilterMap.containsKey(ruleName)) {
                    mFilterMap.put(ruleName, new ArrayList<String>());
                }
            } else {
                if (mFilterMap.containsKey(ruleName)) {
                    if (!mFilterMap.get(ruleName).contains(value)) {
                        mFilterMap.get(ruleName).add(value);
                    }
                } else {
                    List<String> valueList = new ArrayList<String>();
                    valueList.add(value);
                    mFilterMap.put(ruleName, valueList);
                }
            }
        } else {
            throw new InvalidParameterException("addRules failed : rules or value is invalid");
        }
    }

    public HashMap<String, List<String>> getRules(){
        return mFilterMap;
    }

    /**
     * A null list gives null, and an empty rule map gives an empty list. Results are kept in input
     * order. The contains check means a result matched by several rules, for example by both an
     * SSID value and FILTER_MIDEA, appears only once.
     */
    public List<ScanResult> filterResults(List<ScanResult> resultList){
        List<ScanResult> filteredResultList = null;
        ScanResult result;
        if (resultList == null) {
            filteredResultList = null;
        } else {
            filteredResultList = new ArrayList<ScanResult>();
            Iterator<ScanResult> resultIter = resultList.iterator();

            while(resultIter.hasNext()) {
                result = resultIter.next();
                Iterator ruleIter = mFilterMap.keySet().iterator();
                while(ruleIter.hasNext()){
                    String key = (String)ruleIter.next();
                    if (key.equals(ScanResultFilter.FILTER_BSSID)) {
                        Iterator valueIter = mFilterMap.get(key).iterator();
                        while (valueIter.hasNext()) {
                            String value = (String)valueIter.next();
                            // BSSID matching is exact and case-sensitive.
                            if (value.equals(result.BSSID)) {
                                if (!filteredResultList.contains(result)) {
                                    filteredResultList.add(result);
                                }
                            }
                        }
                    } else if (key.equals(ScanResultFilter.FILTER_SSID)) {
                        Iterator valueIter = mFilterMap.get(key).iterator();
                        while (valueIter.hasNext()) {
                            String value = (String)valueIter.next();
                            // SSID matching ignores case, so a rule value "Home" keeps a result
                            // whose SSID is "HOME".
                            if (value.equalsIgnoreCase(result.SSID)) {
                                if (!filteredResultList.contains(result)) {
                                    filteredResultList.add(result);
                                }
                            }
                        }
                    } else if (key.equals(ScanResultFilter.FILTER_MIDEA)) {
                        if (Util.isMideaDevice(result.SSID)) {
                            if (!filteredResultList.contains(result)) {
                                filteredResultList.add(result);
                            }
                        }
                    } else {
                        if (!Util.isMideaDevice(result.SSID)) {
                            if (!filteredResultList.contains(result)) {
                                filteredResultList.add(result);
                            }
                        }
                    }
                }
            }
        }
        return filteredResultList;
    }

    /**
     * Writes one line per stored value, so FILTER_MIDEA and FILTER_ROUTER rules, whose lists are
     * empty, do not appear in the output.
     */
    @Override
    public String toString() {
        String filterStr;
        StringBuilder builder = new StringBuilder();

        Set set = mFilterMap.entrySet();
        Iterator iter = set.iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            List<String> valueList = (List<String>)entry.getValue();
            Iterator valuesIter = valueList.iterator();
            while (valuesIter.hasNext()) {
                String value = (String)valuesIter.next();
                builder.append("key = " + (String)entry.getKey());
                builder.append("   ");
                builder.append("value = " + value);
                builder.append("\n");
            }
        }
        filterStr = builder.toString();
        return filterStr;
    }
}
