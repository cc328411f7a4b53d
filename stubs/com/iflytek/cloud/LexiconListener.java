/*
 * Stand-in for the third-party speech SDK, which no package registry serves. It holds only the
 * members the speech layer calls. There is no speech engine behind it: recognition and synthesis
 * cannot start and say so with ErrorCode.ERROR_ENGINE_NOT_AVAILABLE.
 */
package com.iflytek.cloud;

public interface LexiconListener {
    void onLexiconUpdated(String lexiconId, SpeechError error);
}
