/*
 * Stand-in for the third-party speech SDK, which no package registry serves. It holds only the
 * members the speech layer calls. There is no speech engine behind it: recognition and synthesis
 * cannot start and say so with ErrorCode.ERROR_ENGINE_NOT_AVAILABLE.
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
