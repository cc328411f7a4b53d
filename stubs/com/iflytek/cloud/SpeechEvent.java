/*
 * Stand-in for the third-party speech SDK, which no package registry serves. It holds only the
 * members the speech layer calls. There is no speech engine behind it: recognition and synthesis
 * cannot start and say so with ErrorCode.ERROR_ENGINE_NOT_AVAILABLE.
 */
package com.iflytek.cloud;

public class SpeechEvent {
    public static final int EVENT_SESSION_ID = 20001;
    public static final String KEY_EVENT_SESSION_ID = "session_id";
}
