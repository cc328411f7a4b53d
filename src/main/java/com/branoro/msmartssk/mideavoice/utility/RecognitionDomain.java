package com.branoro.msmartssk.mideavoice.utility;

/**
 * The app receives these values as the "domain" of a recognition result, so MUSIC_COMMAND and
 * COMMON must keep exactly the values "music.command" and "common".
 */
public final class RecognitionDomain {
    /**
     * 音乐命令
     */
    public static final String MUSIC_COMMAND                    =  "music.command";
    /**
     * 通用类（闲聊）
     */
    public static final String COMMON                           =  "common";
    /**
     * 设备控制
     */
    public static final String HOUSE_DEVICE_CONTROL             =  "house.device.control";
    /**
     * 设备查询
     */
    public static final String HOUSE_DEVICE_QUERY               =  "house.device.query";
    public static final String HOUSE_SCENE_MODE                 =  "house.scene.mode";

    public final class DataType{
        /**
         * 文本类
         */
        public static final String DATA_TYPE_TEXT="text";
        /**
         * HTML类
         */
        public static final String DATA_TYPE_HTML5="html5";
    }
}
