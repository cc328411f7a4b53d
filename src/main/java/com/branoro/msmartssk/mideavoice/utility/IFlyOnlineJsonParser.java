/*
 * Turns a cloud grammar-recognition JSON string into a Command. The first cw object of the first
 * ws entry is bound by Gson to IFlyOnlineTemplete, and its text, score and first intent fill the
 * Command's fields plus a Bundle of slot values. The intent takes one of three exclusive paths,
 * tested in order: appliance 260 gives a music command, a quora slot gives a chat result, and any
 * other appliance gives a device control or query. Parse and number errors are caught and reported
 * through the Command's error code instead of being thrown.
 */
package com.branoro.msmartssk.mideavoice.utility;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.cloud.SpeechConstant;
import com.branoro.msmartssk.common.exception.ExCode;
import com.branoro.msmartssk.mideavoice.ifly.Command;

import org.json.JSONObject;
import org.json.JSONTokener;

public class IFlyOnlineJsonParser {

    private static final String TAG = "IFlyOnlineJsonParser";

    /**
     * Returns null only for empty json or a non-cloud engType; otherwise the returned Command
     * carries SUCCESS or RECOGNITION_FAILED as its error code.
     */
    public static Command parseGrammarResult(String json, String engType) {
        Command command = null;
        if (TextUtils.isEmpty(json) || !SpeechConstant.TYPE_CLOUD.equals(engType))
            return command;

        // Created before the try so the catch can still mark it failed.
        command = new Command();

        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            // A missing ws or cw key or an empty array throws JSONException here, which the catch
            // turns into RECOGNITION_FAILED.
            String contentStr = new JSONObject(tokener).getJSONArray("ws")
                    .getJSONObject(0).getJSONArray("cw")
                    .getJSONObject(0).toString();

            Gson gson = new Gson();
            IFlyOnlineTemplete template = gson.fromJson(contentStr, IFlyOnlineTemplete.class);

            if (template == null || template.w.contains("nomatch")) { // 语音助手,没有匹配到人的输入
                ret.append("没有匹配结果.");
                command.setPlainText(ret.toString());
                command.setErrorCode(ExCode.RECOGNITION_FAILED);
            } else {
                // 1. 封装 plainText
                command.setPlainText(template.w);
                // 2. 封装 asr_score
                command.setAsrScore(Integer.valueOf(template.sc));
                // 3. 封装  intentContainer
                IFlyOnlineTemplete.IntentContainer intentContainer = template.mn.get(0);

                // Only mn.get(0) is used, and a null or empty mn list throws into the catch.
                // Appliance 260 is checked first, so it wins over a quora slot. If the intent has
                // neither appliance nor quora, no domain or value is set, yet the error code is
                // still SUCCESS.
                if (intentContainer.appliance != null && Integer.valueOf(intentContainer.appliance) == 260) { // 音乐命令 music.command

                    // 组装Command成员
                    command.setDomain(RecognitionDomain.MUSIC_COMMAND);
                    command.setAppliance(Integer.valueOf(intentContainer.appliance));
                    // Here operator must be present, because Integer.valueOf on a null string
                    // throws NumberFormatException and the result then becomes a failure.
                    command.setOperator(Integer.valueOf(intentContainer.operator));

                } else if (intentContainer.quora != null) { // 遇到生活类问题
                    // 组装Command成员
                    command.setDomain(RecognitionDomain.COMMON);
                    Bundle value = new Bundle();
                    value.putInt("word", Integer.valueOf(intentContainer.quora));
                    command.setValue(value);
                } else if (intentContainer.appliance != null) { // 遥控器 + 智慧生活 + 智能家居
                    // 组装Command成员

                    Bundle value = new Bundle();
                    // The optional slots below share one Command and one Bundle, so later blocks
                    // overwrite earlier ones. Operand ends as the code of the last present slot
                    // among fanSpeed 2001, mode 2003, gear 2007 and swingType 2002; for example,
                    // mode plus swingType yields 2002.
                    command.setAppliance(Integer.valueOf(intentContainer.appliance));
                    if (intentContainer.subAppliance != null) {
                        command.setComponents(Integer.valueOf(intentContainer.subAppliance));
                    }

                    if (intentContainer.operand != null) {
                        command.setOperand(Integer.valueOf(intentContainer.operand));
                    }

                    if (intentContainer.operator != null) {
                        command.setOperator(Integer.valueOf(intentContainer.operator));
                    }

                    if (intentContainer.area != null) {
                        command.setApplianceDesc(intentContainer.area);
                    }

                    if (intentContainer.fanSpeed != null) {
                        value.putInt("fanspeed", Integer.valueOf(intentContainer.fanSpeed));

                        // The default operator 1100 is set only while getOperator() returns 0, so
                        // an operator from the intent is kept; the later slot blocks repeat this
                        // check.
                        if (command.getOperator() == 0) {
                            command.setOperator(1100);
                        }
                        command.setOperand(2001);
                    }

                    if (intentContainer.mode != null) {
                        value.putInt("mode", Integer.valueOf(intentContainer.mode));

                        command.setOperand(2003);

                        if (command.getOperator() == 0) {
                            command.setOperator(1100);
                        }
                    }

                    if (intentContainer.gear != null) {
                        // Example: gear 4203 stores number 4, gear 4203 and unit 6001; a value
                        // slot later overwrites number, and a unit slot overwrites unit.
                        int gearNumber = convertToGearNumber(intentContainer.gear); // 将挡位代码转换为相应的数字描述
                        value.putInt("number", gearNumber);
                        value.putInt("gear", Integer.valueOf(intentContainer.gear));
                        value.putInt("unit", 6001);

                        if (command.getOperator() == 0) {
                            command.setOperator(1100);
                        }

                        command.setOperand(2007);
                    }

                    if (intentContainer.swingType != null) {
                        value.putInt("swing", Integer.valueOf(intentContainer.swingType));

                        if (command.getOperator() == 0) {
                            command.setOperator(1100);
                        }
                        command.setOperand(2002);
                    }

                    if (intentContainer.sign != null) {
                        value.putInt("sign", Integer.valueOf(intentContainer.sign));
                    }

                    if (intentContainer.value != null) {
                        String valueStr = intentContainer.value;
                        // Digit strings are parsed directly; anything else goes through
                        // FucUtil.parseChineseNumber.
                        if (valueStr != null && FucUtil.isNumeric(valueStr)) {
                            value.putInt("number", Integer.valueOf(valueStr));
                        } else {
                            value.putInt("number", FucUtil.parseChineseNumber(intentContainer.value));
                        }
                    }

                    if (intentContainer.unit != null) {
                        value.putInt("unit", Integer.valueOf(intentContainer.unit));
                    }

                    // The question slot alone decides between the query and control domains.
                    if (intentContainer.question != null) {
                        command.setDomain(RecognitionDomain.HOUSE_DEVICE_QUERY);
                        value.putInt("query", Integer.valueOf(intentContainer.question));
                    } else {
                        command.setDomain(RecognitionDomain.HOUSE_DEVICE_CONTROL);
                    }

                    command.setValue(value);

                }
                // 4. 识别成功，设置错误码为20000
                command.setErrorCode(ExCode.SUCCESS);
            }

        } catch (Exception e) {
            // Fields set before the failure stay on the Command; only the plain text and error
            // code are overwritten here.
            e.printStackTrace();
            ret.append("没有匹配结果.");
            command.setPlainText(ret.toString());
            command.setErrorCode(ExCode.RECOGNITION_FAILED);
        }

        return command;
    }

    /**
     * 将档位代码（4200-4209）转换为数字
     *
     * @param gearIndex iFly online engine recognition result of index
     * @return the Gear Index in arabic number, 0 if unknown
     */
    private static int convertToGearNumber(String gearIndex) {
        // Each code from 4200 to 4209 maps to itself minus 4199, so 4205 gives 6. A non-numeric
        // gearIndex throws NumberFormatException into the catch of parseGrammarResult.
        int gearIndexNumber = Integer.valueOf(gearIndex);
        if (gearIndexNumber == 4200) {
            return 1;
        } else if (gearIndexNumber == 4201) {
            return 2;
        } else if (gearIndexNumber == 4202) {
            return 3;
        } else if (gearIndexNumber == 4203) {
            return 4;
        } else if (gearIndexNumber == 4204) {
            return 5;
        } else if (gearIndexNumber == 4205) {
            return 6;
        } else if (gearIndexNumber == 4206) {
            return 7;
        } else if (gearIndexNumber == 4207) {
            return 8;
        } else if (gearIndexNumber == 4208) {
            return 9;
        } else if (gearIndexNumber == 4209) {
            return 10;
        } else {
            return 0;
        }
    }
}
