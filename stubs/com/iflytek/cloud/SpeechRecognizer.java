/*
 * Stand-in for the third-party speech SDK, which no package registry serves. It holds only the
 * members the speech layer calls. There is no speech engine behind it: recognition and synthesis
 * cannot start and say so with ErrorCode.ERROR_ENGINE_NOT_AVAILABLE.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(ErrorCode.ERROR_ENGINE_NOT_AVAILABLE);
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    /**
     * Keeps no lexicon: the listener hears that the upload failed.
     */
    public int updateLexicon(String lexiconName, String lexiconContents, LexiconListener listener) {
        if (listener != null) {
            listener.onLexiconUpdated(lexiconName, new SpeechError(ErrorCode.ERROR_ENGINE_NOT_AVAILABLE, "no speech engine"));
        }
        return ErrorCode.SUCCESS;
    }

    public int startListening(RecognizerListener listener) {
        return ErrorCode.ERROR_ENGINE_NOT_AVAILABLE;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        return true;
    }
}
