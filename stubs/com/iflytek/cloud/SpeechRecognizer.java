/*
 * Stand-in for the third-party speech SDK, which no package registry serves. It holds only the
 * members the speech layer calls. It stands in for the engine and the microphone: what is "heard"
 * is the text of the system property iflytek.text (none: the engine answers that nothing was said),
 * handed to the listener in the engine's result form; synthesis completes at once, silently.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    /**
     * The words are taken; recognition here hears the setting's text whatever they are.
     */
    public int updateLexicon(String lexiconName, String lexiconContents, LexiconListener listener) {
        if (listener != null) {
            listener.onLexiconUpdated(lexiconName, null);
        }
        return ErrorCode.SUCCESS;
    }

    /**
     * Hears the text of iflytek.text on the main thread: beginning and end of speech, then the
     * last result {"sn":1,"ls":true,"ws":[{"bg":0,"cw":[{"w":text,"sc":0}]}]}, or error 10118.
     */
    public int startListening(final RecognizerListener listener) {
        final String text = System.getProperty("iflytek.text", "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                if (text.isEmpty()) {
                    listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦"));
                    return;
                }
                try {
                    JSONObject word = new JSONObject().put("bg", 0)
                            .put("cw", new JSONArray().put(new JSONObject().put("w", text).put("sc", 0)));
                    listener.onResult(new RecognizerResult(new JSONObject().put("sn", 1).put("ls", true)
                            .put("bg", 0).put("ed", 0).put("ws", new JSONArray().put(word)).toString()), true);
                } catch (JSONException e) {
                    listener.onError(new SpeechError(ErrorCode.ERROR_ENGINE_NOT_AVAILABLE, e.getMessage()));
                }
            }
        });
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        handler.removeCallbacksAndMessages(null);
        return true;
    }
}
