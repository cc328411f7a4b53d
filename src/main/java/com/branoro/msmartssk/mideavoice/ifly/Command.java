package com.branoro.msmartssk.mideavoice.ifly;

import android.content.Intent;
import android.os.Bundle;

import com.branoro.msmartssk.common.exception.ExCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A recognised voice command: appliance type, operator (what to do), operand (which function),
 * the slot values ("number", "unit", "mode", "query", …) and the text it came from.
 */
public class Command {

    /** Operand text of a command about the whole state. */
    public static final String OPERAND_ALL = "ALL";

    private int appliance;
    private int components;
    private int operand;
    private int operator;
    private String domain;
    private String plainText;
    private String applianceDesc;
    private long timeCost;
    private int asrScore;
    private Bundle value = new Bundle();
    private List<Integer> funcIds = new ArrayList<>();
    private int errorCode = ExCode.RECOGNITION_FAILED;

    public int getAppliance() {
        return appliance;
    }

    public void setAppliance(int appliance) {
        this.appliance = appliance;
    }

    public void setComponents(int components) {
        this.components = components;
    }

    public int getOperand() {
        return operand;
    }

    public void setOperand(int operand) {
        this.operand = operand;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPlainText() {
        return plainText;
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }

    public String getApplianceDesc() {
        return applianceDesc;
    }

    public void setApplianceDesc(String applianceDesc) {
        this.applianceDesc = applianceDesc;
    }

    public long getTimeCost() {
        return timeCost;
    }

    public void setTimeCost(long timeCost) {
        this.timeCost = timeCost;
    }

    public int getScore() {
        return asrScore;
    }

    public void setAsrScore(int asrScore) {
        this.asrScore = asrScore;
    }

    public Bundle getValue() {
        return value;
    }

    public void setValue(Bundle value) {
        this.value = value;
    }

    public void setFuncIds(List<Integer> funcIds) {
        this.funcIds = funcIds;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isRecognitionSuccess() {
        return errorCode == ExCode.SUCCESS;
    }

    /**
     * "ALL" for a command about the whole state (no operand, or the work state 2011), else the
     * operand as text.
     */
    public String getOperandText() {
        return operand == 0 || operand == 2011 ? OPERAND_ALL : String.valueOf(operand);
    }

    /**
     * The slot values as the "value" extra.
     */
    public Intent getIntent() {
        Intent intent = new Intent();
        intent.putExtra("value", value);
        return intent;
    }

    public String getResultJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("domain", domain);
            json.put("appliance", appliance);
            json.put("components", components);
            json.put("operator", operator);
            json.put("operand", operand);
            json.put("funcIds", funcIds.toString());
            json.put("text", plainText);
            JSONObject slots = new JSONObject();
            if (value != null) {
                for (String key : value.keySet()) {
                    slots.put(key, value.get(key));
                }
            }
            json.put("value", slots);
        } catch (JSONException e) {
            // the keys are constants and the values plain, so put does not fail
        }
        return json.toString();
    }
}
