/*
 * Collects constants shared by the ONVIF code: service namespace URIs, PTZ continuous-move speeds
 * and command codes, subscription timing values and alarm type codes. MessageHandle compares
 * ALARM_MOTION against each subscription's alarm type.
 */
package LogicLayer.ThirdProtocol.onvif;

/**
 * 定义onvif标准的一些常量
 *
 */

public class OnvifOptions {

    /**
     * Each string is a full namespace URI, so it is compared as a whole, including its ver10 or
     * ver20 segment.
     */
    public static final String DEVICE_WSDL = "http://www.onvif.org/ver10/device/wsdl";
    public static final String MEDIA_WSDL = "http://www.onvif.org/ver10/media/wsdl";
    public static final String PTZ_WSDL = "http://www.onvif.org/ver20/ptz/wsdl";
    public static final String ANALYTICS_WSDL = "http://www.onvif.org/ver20/analytics/wsdl";
    public static final String RECORDING_WSDL = "http://www.onvif.org/ver10/recording/wsdl";
    public static final String SEARCH_WSDL = "http://www.onvif.org/ver10/search/wsdl";
    public static final String REPLAY_WSDL = "http://www.onvif.org/ver10/replay/wsdl";
    public static final String EVENTS_WSDL = "http://www.onvif.org/ver10/events/wsdl";
    public static final String IMAGING_WSDL = "http://www.onvif.org/ver20/imaging/wsdl";

    public static final String DEVICEIO_WSDL = "http://www.onvif.org/ver10/deviceIO/wsdl";

    /**
     * Speeds for continuous PTZ moves, from 0.1 for slow up to 1.0 for fast.
     */
    public static final float CONTINUOUSMOVE_FAST = 1.0f;
    public static final float CONTINUOUSMOVE_NORMAL = 0.5f;
    public static final float CONTINUOUSMOVE_SLOW = 0.1f;

    /**
     * The move, stop and zoom codes take the distinct values 4 through 10, so each code selects
     * exactly one action.
     */
    public static final int CONTINUOUSMOVE_DIRECTION_LEFT = 4;
    public static final int CONTINUOUSMOVE_DIRECTION_RIGHT = 5;
    public static final int CONTINUOUSMOVE_DIRECTION_TOP = 6;
    public static final int CONTINUOUSMOVE_DIRECTION_DOWN = 7;
    public static final int CONTINUOUSMOVE_STOP = 8;
    public static final int CONTINUOUSMOVE_ZOOM_NEAR = 9;
    public static final int CONTINUOUSMOVE_ZOOM_FAR = 10;

    //报警订阅的有效期时间
    public static final int ALARM_RENEW_SUBSCRIBTION_TIME=60;
    //动测报警信号判断时间间隔,单位为毫秒
    public static final int ALARM_MONITER_TIME=20000;

    public static final int ALARM_SUBSCRIBTION_TIME=70;
    //动测
    public static final int ALARM_MOTION=1;

}
