/*
 * Callbacks of speech synthesis: its start with an info map, completion, and failure as
 * SynthesisError.
 */
package com.branoro.msmartssk.common.listener;

import com.branoro.msmartssk.common.exception.SynthesisError;

import java.util.Map;

public interface MsmartSynthesisListener {
    void onBeginSpeech(Map<String, Object> info);

    void onComplete();

    void onError(SynthesisError error);
}
