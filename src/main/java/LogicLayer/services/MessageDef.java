/*
 * Holds integer codes shared by the services: message display types, push business types,
 * control-server command IDs, alarm codes with their cancel codes, and connection, binding and
 * password events. The class has only constants, so other code compares received IDs against these
 * values.
 */
package LogicLayer.services;

/**
 *
 * 项目名：  	MyApplication
 *
 * 类描述：   消息定义
 *
 */
public class MessageDef {
    /**
     * Display layouts of a pushed message; values 5 to 7 are not assigned, and the advertisement
     * layout is 8.
     */
    public static final int MSG_TYPE_ONLY_TEXT = 1;
    public static final int MSG_TYPE_MULTI_TEXT = 2;
    public static final int MSG_TYPE_VARA_TEXT = 3;
    public static final int MSG_TYPE_VARA_MULTI_TEXT = 4;
    public static final int MSG_TYPE_AD = 8;

    /**
     * Business types tell an advertisement push apart from a service message push, in an 18000
     * range away from the command codes.
     */
    public static final int BUSINESS_TYPE_AD = 18000;//广告推送
    public static final int BUSINESS_TYPE_MSG = 18001;//控制服务推送的消息

    public static final int MSG_SOFT_UPGRADE = 3005;//中控软件升级命令
    public static final int MSG_SOFT_UPGRADE_SUCCESS = 3006;//中控软件升级成功后收到此命令
    /**
     * Each cancel code equals its alarm code plus this offset, for example fire alarm 2 plus 500
     * gives 502.
     */
    public static final int MSG_ALARM_OFFSET = 500; //手机点击告警取消的直接+ MSG_ALARM_OFFSET

    public static final int MSG_FIRE_ALARM = 2; //火警
    public static final int MSG_FIRE_ALARM_CANCEL = 502; //火警
    public static final int MSG_WATER_LEAK_ALARM = 3;//水浸报警
    public static final int MSG_WATER_LEAK_ALARM_CANCEL = 503; //水浸报警解除报警
    public static final int MSG_COMBUSTIBLE_GAS_ALARM = 5; //可燃气体告警
    public static final int MSG_COMBUSTIBLE_GAS_ALARM_CANCEL = 505; //可燃气体取消告警
    public static final int MSG_SOS_ALARM = 6; //SOS告警
    public static final int MSG_SOS_ALARM_CANCEL = 506; //SOS取消告警
    public static final int MSG_HAM_GAS_ALARM = 1;//有害气体报警
    public static final int MSG_HAM_GAS_ALARM_CANCEL = 501; //有害气体解除告警
    public static final int MSG_BREAK_IN_ALARM = 4;//入侵报警
    public static final int MSG_BREAK_IN_ALARM_CANCEL = 504; //入侵取消告警
    /**
     * The custom alarm keeps the same rule: 499 plus 500 gives its cancel code 999.
     */
    public static final int MSG_CUSTOM_ALARM = 499; //自定义告警
    public static final int MSG_CUSTOM_ALARM_CANCEL = 999; //自定义

    //1101：外部接口推送给中控,意味推送到手机
    public static final int MSG_PUSH_WEB = 1101;
    public static final int MSG_AIRCON_OPEN = 1541;//中控大功率电器推送消息
    public static final int MSG_LOCKER_OPEN = 1311; //中控智能门锁推送消息


    /**
     * Connection, binding and password events fill the 4001 to 4013 block; 4009 is not assigned
     * here.
     */
    public static final int MSG_CTRL_ONLINE = 4001; //中控上线
    public static final int MSG_CTRL_OFFLINE = 4002; //中控离线
    public static final int MSG_PHONE_ONLINE = 4003; //手机上线
    public static final int MSG_PHONE_OFFLINE = 4004; //手机离线
    public static final int MSG_CTRL_BIND = 4005; //中控绑定到用户
    public static final int MSG_CTRL_DIS_BIND = 4006; //中控解绑定
    public static final int MSG_PHONE_BIND = 4007; //手机绑定到用户
    public static final int MSG_PHONE_DIS_BIND = 4008; //手机解绑定
    public static final int MSG_CTRL_MODIFY_PASSWD = 4010; //修改中控密码
    public static final int MSG_PHONE_MODIFY_PASSWD = 4011; //修改手机密码
    public static final int MSG_WEB_MODIFY_PASSWD = 4012; //WEB修改密码
    public static final int MSG_CTRL_DIS_BIND_TERMINAL = 4013; //中控登录后，其他终端解绑

    public static final int MSG_APPLIENCE_SYNC = 3009;//同步终端节点信息推送
    public static final int MSG_PROFILE_SYNC = 3008;//情景模式
    public static final int MSG_PM25_WARNING = 3010;// PM25推送告警

    public static final int MSG_PUSH_CUSTOM = 13999;//自定义推送 首次连接上报

    /**
     * Sensor offline and online are 3016 and 3017, in the same 30xx command range as upgrade, sync
     * and PM2.5 codes.
     */
    public static final int MSG_SENSOR_OFFLINE = 3016;//中控终端节点离线
    public static final int MSG_SENSOR_ONLINE = 3017;//中控终端节点上线
}
