/*
 * Holds the column-name strings of the sensor appliance table, so queries, inserts and cursor
 * lookups share one spelling per column. Only constants are declared, and the comments beside them
 * give the meaning and value ranges of the flag and result columns.
 */
package com.android.turingcatlogic.database;

public class SensorApplianceColumn {  
    /**
     * "_id" follows Android's row-id naming, which cursor-backed adapters expect to find in a
     * cursor.
     */
    public final static String ID = "_id";  
    public final static String SENSORAPPLIANCEID = "sensorApplianceId";
    public final static String ROOMID = "roomId";  
    public final static String TYPE = "type"; 
    public final static String MODELID = "modelId";  
    public final static String NAME = "name";//名称  
    public final static String WALL = "wall";
    
    public final static String RELATEID = "relateId"; 
    public final static String HARDWARE_ID = "hardwareId";  
    
    public final static String PROPERTY = "property";
    public final static String ROOMTYPE = "roomType"; 
    public final static String DEVTYPE = "devType";
    
    public final static String STATE = "state";
    public final static String SN = "sn";
    public final static String MODIFYTIME = "modifyTime";//最后修改时间
    public final static String CREATETIME = "createTime";//创建时间
    
    public final static String DESCRIPTION = "description";
    /**
     * The mixed-case spelling is part of the stored name, so using this constant keeps every
     * reference to the column identical.
     */
    public final static String THIRD_ID = "third_ID";
	public final static String BELONG_NODE_ID = "belongNodeID";
	/**
	 * 红外转发撒手设备
	 */
	public final static String SMARTLINK_TASK = "smartlinkTask";
	/**
	 * 红外转发撒手开/关状态规则
	 */
	public final static String SMARTLINK_RULES = "smartlinkRules";
	/**
	 * 红外转发撒手设备开/关状态标志
	 */
	public final static String SMARTLINK_ENABLE = "smartlinkEnable";
	
	/**
	 * 是否暂时显示在zigbee列表中
	 */
	public final static String SHOW_ROOMS = "showRooms";
	
	/**
	 * 防撬开关，0为禁用，1为启用
	 */
	public final static String BREAKIN_ENABLE = "breakInEnable";
	
	/**
	 *学习到的遥控按键 
	 */
	public final static String REMOTECONTROL = "remoteControl";
	
	
	/**
	 *学习结果 (0:未学习,1:学习成功,2:学习失败)
	 */
	public final static String STUDY_RESULT= "studyResult";
	/**
	 *是否有重复 
	 */
	public final static String HAS_STUDY = "hasStudy";
	
	
	/**
	 *提示（把需要学习的设备往模块方向放，亮橙色灯） 
	 */
	public final static String HINT_DEVICE = "hintDevice";
	
	/**
	 *是否开关等效
	 */
	public final static String IS_ONOFF_EQUAL = "isOnOffEqual";
	
	/***
	 * 所属设备id
	 */
	public final static String SUB_DEVICE_ID ="subDeviceId";
	
}
