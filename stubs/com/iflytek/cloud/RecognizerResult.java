/*
 * Stand-in for the third-party speech SDK, which no package registry serves. It holds only the
 * members the speech layer calls. It stands in for the engine and the microphone: what is "heard"
 * is the text of the system property iflytek.text (none: the engine answers that nothing was said),
 * handed to the listener in the engine's result form; synthesis completes at once, silently.
 */
package com.iflytek.cloud;

/**
 * A piece of recognised text as JSON, e.g. {"ws":[{"cw":[{"w":"..."}]}]}.
 */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
