/*
 * Holds the fields of one Wi-Fi access point and can build one from a map whose keys are the KEY_
 * constants.
 */
package com.android.turingcatlogic.third;

import java.io.Serializable;
import java.util.Map;

public class Ap implements Serializable {
    public static final String KEY_SSID = "SSID";
    public static final String KEY_FREQUENCY = "frequency";
    public static final String KEY_CAPABILITEIES = "capabilities";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_BSSID = "BSSID";

    public String ssid;
    public String bssid;
    public String capabilities;
    public int frequency;
    public int level;
    /**
     * Neither the constructor nor toAp sets this, so it stays null until assigned; it only changes
     * what toString returns.
     */
    public String name;

    public Ap(String ssid, String bssid, String capabilities, int frequency, int level) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.capabilities = capabilities;
        this.frequency = frequency;
        this.level = level;
    }

    public static Ap toAp(Map<String, Object> map) {
        String ssid = (String)map.get(KEY_SSID);
        String bssid = (String)map.get(KEY_BSSID);
        String capabilities = (String)map.get(KEY_CAPABILITEIES);
        // Frequency and level must be present as Integer values. A missing value fails when it is
        // unboxed, and a value of another type fails the cast.
        int frequency = (int)map.get(KEY_FREQUENCY);
        int level = (int)map.get(KEY_LEVEL);
        Ap ap = new Ap(ssid, bssid, capabilities, frequency, level);
        return ap;
    }

    @Override
    public String toString() {
        // Gives "name:ssid", or only the ssid when name is null or empty.
        if (name == null || "".equals(name)) {
            return ssid;
        }
        return name + ":" + ssid;
    }
}
