/*
 * Data holder for one weather reading, filled by fastjson from the nested weather object of a
 * WeatherResult response. Each field's JSONField name ties it to a JSON key, and its ordinal fixes
 * the key order when serialized. Renaming a Java field leaves the wire format as it is, but
 * changing a name attribute breaks parsing of existing responses.
 */
package com.android.turingcatlogic.weather;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 查询天气的返回
 */
public class Weather {

    /**
     * Int fields whose keys are absent stay 0 after parsing, which cannot be told apart from a
     * real 0.
     */
    @JSONField(ordinal = 0, name = "cond")
    private String cond;

    @JSONField(ordinal = 1, name = "tmp")
    private int tmp;

    @JSONField(ordinal = 2, name = "l_tmp")
    private int lTmp;

    @JSONField(ordinal = 3, name = "h_tmp")
    private int hTmp;

    @JSONField(ordinal = 4, name = "icon_id")
    private int iconId;

    @JSONField(ordinal = 5, name = "icon_url")
    private String iconURL;

    @JSONField(ordinal = 6, name = "icon_md5")
    private String iconMD5;

    /**
     * The no-argument constructor lets fastjson create the object before it sets the fields.
     */
    public Weather() {
    }

    public Weather(String cond, int tmp, int lTmp, int hTmp, int iconId, String iconURL, String iconMD5) {
        this.cond = cond;
        this.tmp = tmp;
        this.lTmp = lTmp;
        this.hTmp = hTmp;
        this.iconId = iconId;
        this.iconURL = iconURL;
        this.iconMD5 = iconMD5;
    }

    public String getCond() {
        return cond;
    }

    public void setCond(String cond) {
        this.cond = cond;
    }

    public int getTmp() {
        return tmp;
    }

    public void setTmp(int tmp) {
        this.tmp = tmp;
    }

    public int getlTmp() {
        return lTmp;
    }

    public void setlTmp(int lTmp) {
        this.lTmp = lTmp;
    }

    public int gethTmp() {
        return hTmp;
    }

    public void sethTmp(int hTmp) {
        this.hTmp = hTmp;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public String getIconMD5() {
        return iconMD5;
    }

    public void setIconMD5(String iconMD5) {
        this.iconMD5 = iconMD5;
    }

    /**
     * Prints all fields in declaration order for logging, with null strings shown as null.
     */
    @Override
    public String toString() {
        return "Weather{" +
                "cond='" + cond + '\'' +
                ", tmp=" + tmp +
                ", lTmp=" + lTmp +
                ", hTmp=" + hTmp +
                ", iconId=" + iconId +
                ", iconURL='" + iconURL + '\'' +
                ", iconMD5='" + iconMD5 + '\'' +
                '}';
    }
}
