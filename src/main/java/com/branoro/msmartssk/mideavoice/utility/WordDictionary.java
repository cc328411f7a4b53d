/*
 * Holds fourteen lists of DictContainer entries, one per intent slot; the field names are the same
 * as the slot keys in IFlyOnlineTemplete.IntentContainer. Each entry pairs a name, value and out
 * string with a list of words.
 */
package com.branoro.msmartssk.mideavoice.utility;

import java.util.List;

public class WordDictionary {

    public List<DictContainer> appliance;  // 电器
    public List<DictContainer> operator;   // 操作
    public List<DictContainer> operand;    // 操作数
    public List<DictContainer> unit;       // 单位
    public List<DictContainer> swingType;  // （遥控器数据）风向
    public List<DictContainer> mode;       // （遥控器数据）模式
    public List<DictContainer> fanSpeed;   // （遥控器数据）风速，
    public List<DictContainer> gear;       // （遥控器数据）档位
    public List<DictContainer> quora;      // 闲聊
    public List<DictContainer> value;
    public List<DictContainer> sign;       // 符号
    public List<DictContainer> area;       // 位置
    public List<DictContainer> question;   // 查询项
    public List<DictContainer> subAppliance;

    /**
     * As a non-static inner class, each instance needs an enclosing WordDictionary instance.
     */
    public final class DictContainer {
        public String name;
        public String value;
        public String out;
        public List<String> words;
    }
}
