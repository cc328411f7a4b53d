/*
 * Stand-in for the third-party speech SDK, which no package registry serves. It holds only the
 * members the speech layer calls. It stands in for the engine and the microphone: what is "heard"
 * is the text of the system property iflytek.text (none: the engine answers that nothing was said),
 * handed to the listener in the engine's result form; synthesis completes at once, silently.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onError(SpeechError error);

    void onResult(RecognizerResult result, boolean isLast);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
