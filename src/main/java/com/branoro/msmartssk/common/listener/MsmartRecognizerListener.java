/*
 * Callbacks of recognition: failures as RecognitionError, rms changes, and results as a map keyed
 * by name.
 */
package com.branoro.msmartssk.common.listener;

import com.branoro.msmartssk.common.exception.RecognitionError;

import java.util.Map;

public interface MsmartRecognizerListener {
    void onError(RecognitionError error);

    void onRmsChanged(int rms);

    void onRecognizerResult(Map<String, Object> result);
}
