/*
 * Holds one saved rule's fields as a plain mutable record and lets Android pass it between
 * components through a Parcel. Callers fill it through the no-argument constructor and the
 * setters. writeToParcel flattens every field in a fixed order, and CREATOR rebuilds a copy
 * through the Parcel constructor, which reads the fields back in that same order. toString lists
 * each field for logging only.
 */
package com.android.turingcat.smartlink.bean.atom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 已保存的规则
 */

public class AtomSavedRuleBean implements Parcelable {
    private int mapID;
    private int index;
    private String ruleName;
    private String ruleconditionDesc;
    private String ruleTaskDesc;
    private int usable;
    private int enable;
    /**
     * Kept as a double and sent with writeDouble, so fractional values survive a Parcel round
     * trip; changing its type means changing both the write and the read call.
     */
    private double delay;
    private int defend;
    //icon
    private int icon;
    private int shortcutEnable;
    private int shortcutIndex;
    private int hasToastExceptionHint;
    private int creator;
    private int modifyer;

    public int getHasToastExceptionHint() {
        return hasToastExceptionHint;
    }

    public void setHasToastExceptionHint(int hasToastExceptionHint) {
        this.hasToastExceptionHint = hasToastExceptionHint;
    }

    public int getShortcutEnable() {
        return shortcutEnable;
    }

    public void setShortcutEnable(int shortcutEnable) {
        this.shortcutEnable = shortcutEnable;
    }

    public int getShortcutIndex() {
        return shortcutIndex;
    }

    public void setShortcutIndex(int shortcutIndex) {
        this.shortcutIndex = shortcutIndex;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getMapID() {
        return mapID;
    }

    public void setMapID(int mapID) {
        this.mapID = mapID;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getRuleconditionDesc() {
        return ruleconditionDesc;
    }

    public void setRuleconditionDesc(String ruleconditionDesc) {
        this.ruleconditionDesc = ruleconditionDesc;
    }

    public String getRuleTaskDesc() {
        return ruleTaskDesc;
    }

    public void setRuleTaskDesc(String ruleTaskDesc) {
        this.ruleTaskDesc = ruleTaskDesc;
    }

    public int getUsable() {
        return usable;
    }

    public void setUsable(int usable) {
        this.usable = usable;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public double getDelay() {
        return delay;
    }

    public void setDelay(double delay) {
        this.delay = delay;
    }

    public int getDefend() {
        return defend;
    }

    public void setDefend(int defend) {
        this.defend = defend;
    }

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public int getModifyer() {
        return modifyer;
    }

    public void setModifyer(int modifyer) {
        this.modifyer = modifyer;
    }

    @Override
    public String toString() {
        return "AtomSavedRuleBean{" +
                "mapID=" + mapID +
                ", index=" + index +
                ", ruleName='" + ruleName + '\'' +
                ", ruleconditionDesc='" + ruleconditionDesc + '\'' +
                ", ruleTaskDesc='" + ruleTaskDesc + '\'' +
                ", usable=" + usable +
                ", enable=" + enable +
                ", delay=" + delay +
                ", defend=" + defend +
                ", icon=" + icon +
                ", shortcutEnable=" + shortcutEnable +
                ", shortcutIndex=" + shortcutIndex +
                ", hasToastExceptionHint=" + hasToastExceptionHint +
                ", creator=" + creator +
                ", modifyer=" + modifyer +
                '}';
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores values by position only, so these fifteen writes must match the reads in
        // the Parcel constructor exactly: mapID, index, three strings, usable, enable, delay, then
        // seven ints. Inserting or reordering a field on one side shifts every later value.
        dest.writeInt(this.mapID);
        dest.writeInt(this.index);
        // Any of the three string fields may be null; writeString records that, and readString
        // returns null on the other side.
        dest.writeString(this.ruleName);
        dest.writeString(this.ruleconditionDesc);
        dest.writeString(this.ruleTaskDesc);
        dest.writeInt(this.usable);
        dest.writeInt(this.enable);
        dest.writeDouble(this.delay);
        dest.writeInt(this.defend);
        dest.writeInt(this.icon);
        dest.writeInt(this.shortcutEnable);
        dest.writeInt(this.shortcutIndex);
        dest.writeInt(this.hasToastExceptionHint);
        dest.writeInt(this.creator);
        dest.writeInt(this.modifyer);
    }

    /**
     * Every int and the double start at 0 and every string starts as null until a setter runs.
     */
    public AtomSavedRuleBean() {
    }

    /**
     * Only CREATOR calls this constructor. It must read in the order writeToParcel wrote, so a new
     * field has to go in the same position in both methods.
     */
    protected AtomSavedRuleBean(Parcel in) {
        this.mapID = in.readInt();
        this.index = in.readInt();
        this.ruleName = in.readString();
        this.ruleconditionDesc = in.readString();
        this.ruleTaskDesc = in.readString();
        this.usable = in.readInt();
        this.enable = in.readInt();
        this.delay = in.readDouble();
        this.defend = in.readInt();
        this.icon = in.readInt();
        this.shortcutEnable = in.readInt();
        this.shortcutIndex = in.readInt();
        this.hasToastExceptionHint = in.readInt();
        this.creator = in.readInt();
        this.modifyer = in.readInt();
    }

    /**
     * Android looks up this public static final field named CREATOR when it reads this class from
     * a Parcel. Renaming or removing it breaks unparceling.
     */
    public static final Creator<AtomSavedRuleBean> CREATOR = new Creator<AtomSavedRuleBean>() {
        @Override
        public AtomSavedRuleBean createFromParcel(Parcel source) {
            return new AtomSavedRuleBean(source);
        }

        @Override
        public AtomSavedRuleBean[] newArray(int size) {
            // Returns a typed array of the requested size with every slot null, for Parcel to fill
            // when it reads arrays of this bean.
            return new AtomSavedRuleBean[size];
        }
    };
}
