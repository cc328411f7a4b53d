/*
 * Stand-in for the third-party speech SDK, which no package registry serves. It holds only the
 * members the speech layer calls. It stands in for the engine and the microphone: what is "heard"
 * is the text of the system property iflytek.text (none: the engine answers that nothing was said),
 * handed to the listener in the engine's result form; synthesis completes at once, silently.
 */
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String ENGINE_TYPE = "engine_type";
    public static final String TYPE_CLOUD = "cloud";
    public static final String TYPE_LOCAL = "local";
    public static final String TEXT_ENCODING = "text_encoding";
    public static final String PARAMS = "params";
    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String PITCH = "pitch";
    public static final String VOLUME = "volume";
    public static final String STREAM_TYPE = "stream_type";
    public static final String KEY_REQUEST_FOCUS = "request_audio_focus";
}
