/*
 * Holds the key strings under which the app's SharedPreferences values are stored, so every reader
 * and writer of a setting uses the same name for it.
 */
package LogicLayer.Util;

/**
 *
 * 存放SharedPreferences要保存的key名字
 */
public class SPConst {

    /**
     * Changing any value here changes where the setting is looked up, so data saved under the old
     * string is no longer found.
     */
    public static final String CTRL_SN = "ctrl_sn";
    public static final String CTRL_IP = "ctrl_ip";
    public static final String CTRL_TYPE = "ctrl_type";
    public static final String CTRL_SILENT_UPDATE_FLAG = "key_ctrl_silent_update";
    public static final String HAS_CTRL_UPDATE_MSG = "has_ctrl_update_msg";
    public static final String NEED_PWD_VERIFY = "pwd_verify_switch";//密码开关
	public static final String BIND_CTRL_DEVICE_TYPE="bind_ctrl_device_type"; //bind ctrl device_type
    public static final String GESTURE_PWD = "gesture_pwd"; //手势密码
    public static final String CTRL_UPDATE_CANCLE_TIME = "ctrl_update_cancle_time";//主控升级提醒 取消时间
    public static final String KEY_USERNAME_SET = "key_username_set"; //登录过的用户名集合
    public static final String KEY_USER_LOGIN_TIME="_login_time"; //登录时间
    public static final String KEY_USER_LOGIN_REMEMBER_PASSWORD="_login_password"; //是否记住密码
    public static final String KEY_USER_NICKNAME = "_nickname"; //昵称

    public static final String KEY_KEYWORDS = "key_keywords"; //网络配置命令中网络状态识别信息关键字

    public static final String SP_ROOM_DEVICES_ORDER = "room_devices_order"; //房间内设备顺序排序


    /**
     * 设置中开关
     */
    public static final String SETTING_REMOTE_SOUND_SWITCH = "setting_remote_sound_switch";//遥控 按键声音
    public static final String SETTING_REMOTE_VIBRATOR_SWITCH = "setting_remote_vibrator_switch";//遥控 按键振动

    public static final String FRAGMENT_CONSTANTTEMP = "Fragment_ConstantTemp";
    public static final String DEVICES_ORDER = "devices_order_";//设备顺序

}
