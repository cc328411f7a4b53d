/*
 * Numbers the message device kinds 1 to 7 with no gaps. The numbering differs from LogicDef's
 * DEVICE values, where DEV_IPAD is 4 but DEVICE_IPAD is 7, so values from the two sets must not be
 * mixed.
 */
package LogicLayer.ConstDef;

///////////////////////////////////////////////////////////////////////////////////////////
/// MsgDevType Define
///////////////////////////////////////////////////////////////////////////////////////////
public class MsgDevType {

	public static final int DEV_CTRL = 1;
	public static final int DEV_CTRL_NODE = 2;
	public static final int DEV_KNOB = 3;	// 旋钮板
	public static final int DEV_IPAD = 4;	// IPAD
	public static final int DEV_IPHONE = 5; // IPHONE
	public static final int DEV_ANDROIDPAD  = 6 ;//安卓平板
	public static final int DEV_ANDROIDPHONE= 7;//安卓手机
}
