/*
 * Maps numeric result codes of the speech layer to Chinese messages, filled once in the static
 * block and looked up by getMessage.
 */
package com.branoro.msmartssk.common.exception;

import java.util.HashMap;
import java.util.Map;

/**
 * Codes of the speech layer and their messages.
 */
public class ExCode {

    public static final int SUCCESS = 20000;
    public static final int RECOGNITION_FAILED = 20001;
    public static final int DEVICE_NOT_FOUND = 20002;
    public static final int RECOGNIZER_INIT_FAILED = 20008;
    public static final int COMMAND_NOT_SUPPORTED = 20010;

    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(SUCCESS, "识别成功");
        MESSAGES.put(RECOGNITION_FAILED, "识别失败");
        MESSAGES.put(DEVICE_NOT_FOUND, "找不到该设备");
        MESSAGES.put(RECOGNIZER_INIT_FAILED, "语音识别初始化失败");
        MESSAGES.put(COMMAND_NOT_SUPPORTED, "指令不支持");
        // Codes from 21001 up have messages but no named constants, so callers pass the bare
        // number.
        MESSAGES.put(21001, "语音合成初始化失败");
        MESSAGES.put(21002, "语音合成失败");
        MESSAGES.put(21003, "设备已关机，请先开机");
        MESSAGES.put(21004, "操作太频繁");
        MESSAGES.put(21005, "设备已经关机");
    }

    public static String getMessage(int code) {
        String message = MESSAGES.get(code);
        // An unknown code yields a generic text, so getMessage(99) returns "错误码 99" rather than
        // null.
        return message == null ? "错误码 " + code : message;
    }
}
