/*
 * Stand-in for the third-party speech SDK, which no package registry serves. It holds only the
 * members the speech layer calls. It stands in for the engine and the microphone: what is "heard"
 * is the text of the system property iflytek.text (none: the engine answers that nothing was said),
 * handed to the listener in the engine's result form; synthesis completes at once, silently.
 */
package com.iflytek.cloud;

public class SpeechEvent {
    public static final int EVENT_SESSION_ID = 20001;
    public static final String KEY_EVENT_SESSION_ID = "session_id";
}
