/*
 * Column-name constants for the SituationCommand table. SituationCommandContent builds its
 * projection and ContentValues from these, and the inline notes say what each column holds.
 */
package com.android.turingcatlogic.database;

public class SituationCommandColumn {

	public static final String ID = "_id";
	public static final String ROOMID = "roomId";           // 房间ID，自控或面板上添加的，直接填自身所上所在房间的ID，云端添加，如果不上设备，填0
	public static final String SITUATIONID = "situationId"; // 情景ID，可能有效ID，也可能瞬时ID，不验重。填情景的sID
	public static final String CREATETIME = "createTime";   // 发布情景时，所按键的非重复累加值，标识是哪一次按键操作。填情景表中modifyTime的时间戳
	public static final String DEVICEARRAY = "deviceArray"; // 有效设备数组，序列化为字符串后填入，没有设备填null
	public static final String BACKLIGHT = "backLight";     // 1常亮，其他为正常呼吸
}
