/*
 * Groups one saved rule with its condition list and its task list so the whole rule can cross an
 * Android Parcel as one object. Both lists hold the same element type, AtomRuleConditionTaskBean.
 * They are told apart only by which field holds them and by their order in the Parcel: conditions
 * first, then tasks.
 */
package com.android.turingcat.smartlink.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.turingcat.smartlink.bean.atom.AtomRuleConditionTaskBean;
import com.android.turingcat.smartlink.bean.atom.AtomSavedRuleBean;

import java.util.ArrayList;

public class SmartLinkMetaRuleBean implements Parcelable {

    private AtomSavedRuleBean rule;
    /**
     * Neither list is created here, so a new bean returns null from both list getters until a
     * setter runs.
     */
    private ArrayList<AtomRuleConditionTaskBean> conditionBeans;
    private ArrayList<AtomRuleConditionTaskBean> taskBeans;

    public AtomSavedRuleBean getRule() {
        return rule;
    }

    public void setRule(AtomSavedRuleBean rule) {
        this.rule = rule;
    }

    public ArrayList<AtomRuleConditionTaskBean> getConditionBeans() {
        return conditionBeans;
    }

    public void setConditionBeans(ArrayList<AtomRuleConditionTaskBean> conditionBeans) {
        this.conditionBeans = conditionBeans;
    }

    public ArrayList<AtomRuleConditionTaskBean> getTaskBeans() {
        return taskBeans;
    }

    public void setTaskBeans(ArrayList<AtomRuleConditionTaskBean> taskBeans) {
        this.taskBeans = taskBeans;
    }

    @Override
    public String toString() {
        return "SmartLinkMetaRuleBean{" +
                "rule=" + rule +
                ", conditionBeans=" + conditionBeans +
                ", taskBeans=" + taskBeans +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.rule, 0);
        // Conditions must be written before tasks. Because both lists share a type, swapping these
        // lines, or the matching reads in the constructor, would swap conditions with tasks
        // without any error.
        dest.writeTypedList(this.conditionBeans);
        dest.writeTypedList(this.taskBeans);
    }

    public SmartLinkMetaRuleBean() {
    }

    protected SmartLinkMetaRuleBean(Parcel in) {
        // A rule written as null is read back as null.
        this.rule = in.readParcelable(AtomSavedRuleBean.class.getClassLoader());
        this.conditionBeans = in.createTypedArrayList(AtomRuleConditionTaskBean.CREATOR);
        this.taskBeans = in.createTypedArrayList(AtomRuleConditionTaskBean.CREATOR);
    }

    public static final Parcelable.Creator<SmartLinkMetaRuleBean> CREATOR = new Parcelable.Creator<SmartLinkMetaRuleBean>() {
        @Override
        public SmartLinkMetaRuleBean createFromParcel(Parcel source) {
            return new SmartLinkMetaRuleBean(source);
        }

        @Override
        public SmartLinkMetaRuleBean[] newArray(int size) {
            return new SmartLinkMetaRuleBean[size];
        }
    };
}
