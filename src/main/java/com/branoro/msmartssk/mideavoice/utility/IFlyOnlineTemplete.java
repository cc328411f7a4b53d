package com.branoro.msmartssk.mideavoice.utility;

import java.util.List;

/**
 * iFly 云端语法识别结果中 cw 项的 Gson 解析模板，字段名与 JSON 键一致
 */
public final class IFlyOnlineTemplete {
    public String gm;
    /**
     * The parser reads only index 0.
     */
    public List<IntentContainer> mn; // 意图列表
    /**
     * This must be integer text because the parser calls Integer.valueOf on it.
     */
    public String sc;                // 识别得分
    public String w;                 // 识别文本

    /**
     * Every numeric field here is parsed with Integer.valueOf.
     */
    public final class IntentContainer {
        public String appliance;    // 电器号
        public String operand;      // 操作数
        public String subAppliance; // 部件号
        public String quora;        // 闲聊回答
        public String operator;     // 操作符
        public String unit;         // 单位
        public String value;        // 值
        public String fanSpeed;     // （遥控器数据）风速
        public String mode;         // （遥控器数据）模式
        public String area;         // 位置
        public String sign;
        public String gear;         // （遥控器数据）档位
        public String swingType;    // （遥控器数据）风向类型
        public String question;     // 查询项，存在时为设备查询
    }
}
