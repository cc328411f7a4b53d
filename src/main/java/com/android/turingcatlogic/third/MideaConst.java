/*
 * Lists appliance type codes as strings with a lowercase "0x" prefix and uppercase hex digits. A
 * case-sensitive equals against "0xca" therefore fails, while Integer.decode accepts the prefix
 * and turns "0xCA" into 202. That is the int FreezerControl.FREEZER_TYPE holds. HeaterControl,
 * HoodControl, HumidifierControl and MicrowaveOvenControl match TYPE_HEATER, TYPE_HOOD,
 * TYPE_HUMIDIFIER and TYPE_MICROWAVEOVEN the same way. TYPE_SMARTCURTAIN and TYPE_SMARTROUTER both
 * hold "0x14", so a comparison on that string alone matches either.
 */
package com.android.turingcatlogic.third;

/**
 * 设备类型。
 */
public class MideaConst {
    /**
     * Codes 0x01 to 0x06 run consecutively from here through TYPE_ENTERTAINMENT.
     */
    public static final String TYPE_AIRHOUSEKEEOER = "0x01";

    /**
     * 营养管家
     */
    public static final String TYPE_NUTRITIONHOUSEKEEPER = "0x02";

    /**
     * 水管家
     */
    public static final String TYPE_WATERHOUSEKEEPER = "0x03";

    /**
     * 安防系统
     */
    public static final String TYPE_SECURITY = "0x04";

    /**
     * 能源管理
     */
    public static final String TYPE_ENERGY = "0x05";

    /**
     * 娱乐系统
     */
    public static final String TYPE_ENTERTAINMENT = "0x06";

    /**
     * 扫地机器人
     */
    public static final String TYPE_ROBOT = "0x28";

    /**
     * 智能插座
     */
    public static final String TYPE_SMARTPLUG = "0x10";

    /**
     * 智能遥控器
     */
    public static final String TYPE_SMARTREMOTE = "0x11";

    /**
     * 传感器盒
     */
    public static final String TYPE_SENSORBOX = "0x12";

    /**
     * 智能灯
     */
    public static final String TYPE_SMARTRLIGHTING = "0x13";

    /**
     * 智能窗帘
     */
    public static final String TYPE_SMARTCURTAIN = "0x14";

    /**
     * 智能路由器
     */
    public static final String TYPE_SMARTROUTER = "0x14";

    /**
     * 风扇
     */
    public static final String TYPE_FAN = "0xFA";

    /**
     * 取暖器
     */
    public static final String TYPE_HEATER = "0xFB";

    /**
     * 净化器
     */
    public static final String TYPE_PURIFIER = "0xFC";

    /**
     * 加湿器
     */
    public static final String TYPE_HUMIDIFIER = "0xFD";

    /**
     * 电风扇
     */
    public static final String TYPE_AIRCONDITIONERFAN = "0xFE";

    /**
     * 冷风机
     */
    public static final String TYPE_COOLINGFAN = "0x90";

    /**
     * 除湿机
     */
    public static final String TYPE_DEHUMIDIFIER = "0xA1";

    /**
     * 洗衣机——滚筒
     */
    public static final String TYPE_FRONTLOADING_WASHINGMACHINE = "0xDB";

    /**
     * 洗衣机——波轮
     */
    public static final String TYPE_TOPLOADING_WASHINGMACHINE = "0xDA";

    /**
     * 干衣机
     */
    public static final String TYPE_DRYER = "0xDC";

    /**
     * 洗碗机
     */
    public static final String TYPE_DISHWASHER = "0xE1";

    /**
     * 电热水器
     */
    public static final String TYPE_ELECT_WATERHEATER = "0xE2";

    /**
     * 燃气热水器
     */
    public static final String TYPE_GASWATERHEATER = "0xE3";

    /**
     * 空气能热水器
     */
    public static final String TYPE_AIRWATERHEATER = "0xCD";

    /**
     * 水族一体机
     */
    public static final String TYPE_AQUAENERGY_SYSTEM = "0xE4";
    /**
     * 电煲锅
     */
    public static final String TYPE_DIANDUNGUO = "0xE8";
    /**
     * 面包机
     */
    public static final String TYPE_BREADMACHINE = "0xE9";
    /**
     * 电饭煲
     */
    public static final String TYPE_RICECOOKER = "0xEA";
    /**
     * 电烤箱
     */
    public static final String TYPE_ELECT_OVEN = "0xEB";
    /**
     * 压力锅
     */
    public static final String TYPE_PRESSURECOOKER = "0xEC";
    /**
     * 净水器
     */
    public static final String TYPE_PURIFYINGMACHINE = "0xED";
    /**
     * 豆浆机
     */
    public static final String TYPE_SOYMILKMAKER = "0xEF";

    /**
     * 微蒸烤
     */
    public static final String TYPE_MICROWAVESTEAMOVEN = "0xB5";

    /**
     * 蒸烤箱
     */
    public static final String TYPE_STEAMEROVEN = "0xB2";

    /**
     * 烤箱
     */
    public static final String TYPE_OVEN = "0xB1";

    /**
     * 小烤箱
     */
    public static final String TYPE_SMALLTOASTER = "0xB4";

    /**
     * 微波炉
     */
    public static final String TYPE_MICROWAVEOVEN = "0xB0";

    /**
     * 灶具
     */
    public static final String TYPE_HOB = "0xB7";

    /**
     * 吸油烟机
     */
    public static final String TYPE_HOOD = "0xB6";

    /**
     * 吸尘器
     */
    public static final String TYPE_VACUUMCLEANER = "0xB8";

    /**
     * 智能橱柜
     */
    public static final String TYPE_INTELLIGENTCUPBOARD = "0xBA";

    /**
     * 电磁炉
     */
    public static final String TYPE_INDUCTION = "0xB9";

    /**
     * 消毒柜
     */
    public static final String TYPE_DISINFECTIONCABINET = "0xB3";
    /**
     * 空调
     */
    public static final String TYPE_AIRCONDITIONER = "0xAC";
    /**
     * Holds 0xAB, one below TYPE_AIRCONDITIONER's 0xAC. The strings differ, so a check against one
     * constant does not match the other.
     */
    public static final String TYPE_AIRCONDITIONER2 = "0xAB";
    /**
     * 空调2
     */
    public static final String TYPE_CAC = "0xCC";
    /**
     * 能效杀菌柜
     */
    public static final String TYPE_CABINET = "0xC7";

    /**
     * 冰箱
     */
    public static final String TYPE_REFRIGERATOR = "0xCA";

    /**
     * Holds 0xC8, between TYPE_CABINET's 0xC7 and TYPE_FREEZER's 0xC9.
     */
    public static final String TYPE_GRADEVIN = "0xC8";

    /**
     * 冰柜
     */
    public static final String TYPE_FREEZER = "0xC9";

    /**
     * 0xFF decodes to 255, the largest single-byte code. Narrowed to a byte, it becomes -1.
     */
    public static final String TYPE_BROADCAST = "0xFF";
}
