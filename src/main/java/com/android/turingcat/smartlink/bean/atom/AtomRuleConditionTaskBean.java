/*
 * Holds a flat record of numeric ids and settings, display names and descriptions, a usable flag
 * and a delay, and moves it between Android components through a Parcel. writeToParcel writes 23
 * ints, then 14 strings, then a byte for usable, then delay as an int. The protected Parcel
 * constructor, reached through CREATOR, reads the same sequence back. Instances built by hand come
 * from the no-argument constructor and the setters. No setter validates or derives anything, and
 * the class keeps no state beyond its fields.
 */
package com.android.turingcat.smartlink.bean.atom;

import android.os.Parcel;
import android.os.Parcelable;

public class AtomRuleConditionTaskBean implements Parcelable {

    private int index;
    private int ctrID;
    private int triggerId;
    private int factorID;
    private int actionID;
    private int entryType;
    private int wallID;
    private int roomID;
    private int roomType;
    /**
     * sTTemplateID and sTTemplateName are kept apart and nothing links them.
     */
    private int sTTemplateID;
    private int operator;
    /**
     * minValue and maxValue are independent ints. Nothing here requires minValue to be at most
     * maxValue, so a pair such as 10 and 5 is stored and parceled as given.
     */
    private int minValue;
    private int maxValue;
    /**
     * reActType and reactWay are separate fields whose names differ mainly in letter case; each
     * has its own accessor pair.
     */
    private int reActType;
    private int reactWay;
    private int targetID;
    private int deviceID;
    private int factorType;
    /**
     * acculateTime and interValTime are plain ints with no unit or range enforced in this class.
     */
    private int acculateTime;
    private int interValTime;
    private int creator;
    private int position;
    /**
     * positionName is an int, so it is parceled with the ints rather than with the strings.
     */
    private int positionName;
    private String factorTypeName;
    private String factorName;
    private String actionName;
    private String entryTypeName;
    private String ruleName;
    private String ruleDesc;
    private String subDesc;
    private String mainDesc;
    private String roomTypeName;
    private String sTTemplateName;
    private String targetName;
    /**
     * extraContent and logicRelation are free strings; this class never parses them.
     */
    private String extraContent;
    private String logicRelation;
    /**
     * Public, unlike the other fields, so code can change modifyTime without the setter; no format
     * is checked here.
     */
    public String modifyTime;
    /**
     * usable defaults to false and travels as one byte.
     */
    private boolean usable;
    /**
     * delay is an int in this class and is the last value written to the parcel.
     */
    private int delay;

    /**
     * Leaves every int at 0, every string null and usable false.
     */
    public AtomRuleConditionTaskBean() {
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCtrID() {
        return ctrID;
    }

    public void setCtrID(int ctrID) {
        this.ctrID = ctrID;
    }

    public int getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(int triggerId) {
        this.triggerId = triggerId;
    }

    public int getFactorID() {
        return factorID;
    }

    public void setFactorID(int factorID) {
        this.factorID = factorID;
    }

    public int getActionID() {
        return actionID;
    }

    public void setActionID(int actionID) {
        this.actionID = actionID;
    }

    public int getEntryType() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public int getWallID() {
        return wallID;
    }

    public void setWallID(int wallID) {
        this.wallID = wallID;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    /**
     * The accessor names keep the field's lower-case s, as getsTTemplateID and setsTTemplateID, so
     * callers must use them in that form.
     */
    public int getsTTemplateID() {
        return sTTemplateID;
    }

    public void setsTTemplateID(int sTTemplateID) {
        this.sTTemplateID = sTTemplateID;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public int getMinValue() {
        return minValue;
    }

    /**
     * Accepts any int, including one above the current maxValue.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Accepts any int, including one below the current minValue.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getReActType() {
        return reActType;
    }

    public void setReActType(int reActType) {
        this.reActType = reActType;
    }

    public int getReactWay() {
        return reactWay;
    }

    public void setReactWay(int reactWay) {
        this.reactWay = reactWay;
    }

    public int getTargetID() {
        return targetID;
    }

    public void setTargetID(int targetID) {
        this.targetID = targetID;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public int getFactorType() {
        return factorType;
    }

    public void setFactorType(int factorType) {
        this.factorType = factorType;
    }

    public int getAcculateTime() {
        return acculateTime;
    }

    public void setAcculateTime(int acculateTime) {
        this.acculateTime = acculateTime;
    }

    public int getInterValTime() {
        return interValTime;
    }

    public void setInterValTime(int interValTime) {
        this.interValTime = interValTime;
    }

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPositionName() {
        return positionName;
    }

    public void setPositionName(int positionName) {
        this.positionName = positionName;
    }

    public String getFactorTypeName() {
        return factorTypeName;
    }

    public void setFactorTypeName(String factorTypeName) {
        this.factorTypeName = factorTypeName;
    }

    public String getFactorName() {
        return factorName;
    }

    public void setFactorName(String factorName) {
        this.factorName = factorName;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getEntryTypeName() {
        return entryTypeName;
    }

    public void setEntryTypeName(String entryTypeName) {
        this.entryTypeName = entryTypeName;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public void setRuleDesc(String ruleDesc) {
        this.ruleDesc = ruleDesc;
    }

    public String getSubDesc() {
        return subDesc;
    }

    public void setSubDesc(String subDesc) {
        this.subDesc = subDesc;
    }

    public String getMainDesc() {
        return mainDesc;
    }

    public void setMainDesc(String mainDesc) {
        this.mainDesc = mainDesc;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public void setRoomTypeName(String roomTypeName) {
        this.roomTypeName = roomTypeName;
    }

    public String getsTTemplateName() {
        return sTTemplateName;
    }

    public void setsTTemplateName(String sTTemplateName) {
        this.sTTemplateName = sTTemplateName;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getExtraContent() {
        return extraContent;
    }

    public void setExtraContent(String extraContent) {
        this.extraContent = extraContent;
    }

    public String getLogicRelation() {
        return logicRelation;
    }

    public void setLogicRelation(String logicRelation) {
        this.logicRelation = logicRelation;
    }

    /**
     * May return a value assigned straight to the public field rather than through setModifyTime.
     */
    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Returns false for beans built by hand until setUsable(true) is called.
     */
    public boolean isUsable() {
        return usable;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    public int getDelay() {
        return delay;
    }

    /**
     * Takes an int, so a delay beyond Integer.MAX_VALUE cannot be stored here.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Lists every field in declaration order. Strings sit inside single quotes, so a null one
     * shows as 'null'.
     */
    @Override
    public String toString() {
        return "AtomRuleConditionTaskBean{" +
                "index=" + index +
                ", ctrID=" + ctrID +
                ", triggerId=" + triggerId +
                ", factorID=" + factorID +
                ", actionID=" + actionID +
                ", entryType=" + entryType +
                ", wallID=" + wallID +
                ", roomID=" + roomID +
                ", roomType=" + roomType +
                ", sTTemplateID=" + sTTemplateID +
                ", operator=" + operator +
                ", minValue=" + minValue +
                ", maxValue=" + maxValue +
                ", reActType=" + reActType +
                ", reactWay=" + reactWay +
                ", targetID=" + targetID +
                ", deviceID=" + deviceID +
                ", factorType=" + factorType +
                ", acculateTime=" + acculateTime +
                ", interValTime=" + interValTime +
                ", creator=" + creator +
                ", position=" + position +
                ", positionName=" + positionName +
                ", factorTypeName='" + factorTypeName + '\'' +
                ", factorName='" + factorName + '\'' +
                ", actionName='" + actionName + '\'' +
                ", entryTypeName='" + entryTypeName + '\'' +
                ", ruleName='" + ruleName + '\'' +
                ", ruleDesc='" + ruleDesc + '\'' +
                ", subDesc='" + subDesc + '\'' +
                ", mainDesc='" + mainDesc + '\'' +
                ", roomTypeName='" + roomTypeName + '\'' +
                ", sTTemplateName='" + sTTemplateName + '\'' +
                ", targetName='" + targetName + '\'' +
                ", extraContent='" + extraContent + '\'' +
                ", logicRelation='" + logicRelation + '\'' +
                ", modifyTime='" + modifyTime + '\'' +
                ", usable=" + usable +
                ", delay=" + delay +
                '}';
    }

    /**
     * Returns 0 because the parcel carries only ints, strings and a byte, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flags is ignored. This order is the wire format: the Parcel constructor reads the same 23
     * ints, 14 strings, byte and int. Adding a field means inserting it at the same position in
     * both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeInt(this.ctrID);
        dest.writeInt(this.triggerId);
        dest.writeInt(this.factorID);
        dest.writeInt(this.actionID);
        dest.writeInt(this.entryType);
        dest.writeInt(this.wallID);
        dest.writeInt(this.roomID);
        dest.writeInt(this.roomType);
        dest.writeInt(this.sTTemplateID);
        dest.writeInt(this.operator);
        dest.writeInt(this.minValue);
        dest.writeInt(this.maxValue);
        dest.writeInt(this.reActType);
        dest.writeInt(this.reactWay);
        dest.writeInt(this.targetID);
        dest.writeInt(this.deviceID);
        dest.writeInt(this.factorType);
        dest.writeInt(this.acculateTime);
        dest.writeInt(this.interValTime);
        dest.writeInt(this.creator);
        dest.writeInt(this.position);
        // positionName is the last int written; the strings begin right after it.
        dest.writeInt(this.positionName);
        // writeString accepts null and readString returns null for it, so unset names stay null
        // after a round trip.
        dest.writeString(this.factorTypeName);
        dest.writeString(this.factorName);
        dest.writeString(this.actionName);
        dest.writeString(this.entryTypeName);
        dest.writeString(this.ruleName);
        dest.writeString(this.ruleDesc);
        dest.writeString(this.subDesc);
        dest.writeString(this.mainDesc);
        dest.writeString(this.roomTypeName);
        dest.writeString(this.sTTemplateName);
        dest.writeString(this.targetName);
        dest.writeString(this.extraContent);
        dest.writeString(this.logicRelation);
        dest.writeString(this.modifyTime);
        // usable becomes byte 1 or 0. Example: usable=true and delay=5 end the parcel with byte 1
        // followed by int 5.
        dest.writeByte(this.usable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.delay);
    }

    /**
     * Rebuilds a bean from a parcel in writeToParcel's order. Reading a string where an int was
     * written misaligns everything after it.
     */
    protected AtomRuleConditionTaskBean(Parcel in) {
        this.index = in.readInt();
        this.ctrID = in.readInt();
        this.triggerId = in.readInt();
        this.factorID = in.readInt();
        this.actionID = in.readInt();
        this.entryType = in.readInt();
        this.wallID = in.readInt();
        this.roomID = in.readInt();
        this.roomType = in.readInt();
        this.sTTemplateID = in.readInt();
        this.operator = in.readInt();
        this.minValue = in.readInt();
        this.maxValue = in.readInt();
        this.reActType = in.readInt();
        this.reactWay = in.readInt();
        this.targetID = in.readInt();
        this.deviceID = in.readInt();
        this.factorType = in.readInt();
        this.acculateTime = in.readInt();
        this.interValTime = in.readInt();
        this.creator = in.readInt();
        this.position = in.readInt();
        this.positionName = in.readInt();
        // The first string read, matching the first writeString, which is for factorTypeName.
        this.factorTypeName = in.readString();
        this.factorName = in.readString();
        this.actionName = in.readString();
        this.entryTypeName = in.readString();
        this.ruleName = in.readString();
        this.ruleDesc = in.readString();
        this.subDesc = in.readString();
        this.mainDesc = in.readString();
        this.roomTypeName = in.readString();
        this.sTTemplateName = in.readString();
        this.targetName = in.readString();
        this.extraContent = in.readString();
        this.logicRelation = in.readString();
        this.modifyTime = in.readString();
        // Any non-zero byte means true, so the written 1 gives true and 0 gives false.
        this.usable = in.readByte() != 0;
        // delay is read last, matching the final writeInt.
        this.delay = in.readInt();
    }

    /**
     * The framework looks up this public static field by name to create beans from a parcel.
     */
    public static final Parcelable.Creator<AtomRuleConditionTaskBean> CREATOR = new Parcelable.Creator<AtomRuleConditionTaskBean>() {
        @Override
        public AtomRuleConditionTaskBean createFromParcel(Parcel source) {
            return new AtomRuleConditionTaskBean(source);
        }

        // Returns an array of the requested size holding nulls, for the framework to fill.
        @Override
        public AtomRuleConditionTaskBean[] newArray(int size) {
            return new AtomRuleConditionTaskBean[size];
        }
    };
}
