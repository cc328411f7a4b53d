/*
 * Checked exception pairing its message with a numeric code; MsmartSynthesisListener receives it
 * in onError.
 */
package com.branoro.msmartssk.common.exception;

/**
 * A failed speech synthesis.
 */
public class SynthesisError extends Exception {

    private final int errorCode;

    public SynthesisError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
