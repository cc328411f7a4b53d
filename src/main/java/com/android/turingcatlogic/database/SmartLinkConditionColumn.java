/*
 * Collects the column-name strings for smart-link condition records in one place, each described
 * by its own comment; the class holds only public static constants and no behavior.
 */
package com.android.turingcatlogic.database;

/**
 * Every name here is lower case, unlike the camel-case names in SituationDetailColumn. Keys must
 * be copied exactly as written when building queries or ContentValues.
 */
public class SmartLinkConditionColumn {

    /***
     * 主键ID、
     */
    public static final String ID = "_id";
    /***
     * 设备ID
     */
    public static final String DEVICE_ID = "deviceid";
    /***
     * 触发标记
     */
    public static final String TRIGGER_ID = "triggerid";
    /***
     * 因子ID
     */
    public static final String FACTOR_ID = "factorid";
    /***
     * 房间ID
     */
    public static final String ROOM_ID = "roomid";
	/***
	 * 房间类型
	 */
	public static final String ROOM_TYPE = "roomtype";
    /***
     * 操作符
     */
	public static final String OPERATOR = "operator";
	/***
     * 累计时长
     */
	public static final String ACCULATETIME = "accumilatetime";
	/***
     * 最小值
     */
	public static final String MIN_VALUE = "min";
	/***
     * 最大值
     */
	public static final String MAX_VALUE = "max";
    /***
     * 创建者
     */
    public static final String CREATOR = "creator";
	/***
     * 时间间隔
     */
	public static final String INTERVAL = "interval";
	/***
     * 逻辑关系
     */
	public static final String LOGIC_RELATION = "logicalrelation";
    /***
     * 控制器ID
     */
    public static final String CTR_ID = "ctrolid";
    /***
     * 最后修改时间
     */
    public static final String MODIFY_TIME = "modifytime";
    /***
     * 模板ID
     */
    public static final String ST_TEMPLATE_ID = "sttemplateid";
    /***
     * 触发标签
     */
    public static final String TRIGGER_TAG = "triggertag";

}
