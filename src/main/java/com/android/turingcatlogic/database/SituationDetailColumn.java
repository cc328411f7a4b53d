/*
 * Names the database columns of the situation detail table. SituationDetailContent uses these
 * names both in its projection and as ContentValues keys, so renaming one changes both reads and
 * writes.
 */
package com.android.turingcatlogic.database;

/**
 * The situation id column here is situationId, while the situation table's own projection names
 * its column sId.
 */
public class SituationDetailColumn {

	/***
	 * 主键ID、
	 */
	public static final String ID = "_id";
	/**
	 * 情景ID
	 */
	public static final String SID = "situationId";
	/**
	 * 情景模板详细id
	 */
	public static final String TEMPLATEDETAILID = "templateDetailId";
	/**
	 * 因子ID
	 */
	public static final String FACTORID = "factorId";
	/**
	 * 设备ID
	 */
	public static final String DEVICEID = "deviceId";
	/***
	 * 房间类型
	 */
	public static final String ROOMTYPE = "roomType";
	/**
	 * 房间ID
	 */
	public static final String ROOMID = "roomId";
	/***
	 * 单值下限
	 */
	public static final String LOWER = "lower";
	/***
	 * 单值上限
	 */
	public static final String UPPER = "upper";
	/***
	 * 操作符
	 */
	public static final String OPERATOR = "operator";
	/**
	 * 生效关系
	 */
	public static final String EFFECTED = "effected";
	/***
	 * 情景描述
	 */
	public static final String DESCRIPTION = "description";
	/***
	 * 是否联合使用
	 */
	public static final String ISUNIONDEVICE = "isUnionDevice";
	/**
	 * 温度
	 */
	public static final String STABLE = "stable";
	/**
	 * 开关状态
	 */
	public static final String ONOFF = "onoff";
	/**
	 * 模式
	 */
	public static final String MODE = "mode";
	/**
	 * 创建时间
	 */
	public static final String CREATETIME = "createTime";
	/**
	 * 修改时间
	 */
	public static final String MODIFYTIME = "modifyTime";
}
