/*
 * Checked exception carrying a numeric code, such as an ExCode value, and a payload of any type
 * beside its message; MsmartRecognizerListener receives it in onError.
 */
package com.branoro.msmartssk.common.exception;

/**
 * A failed speech recognition or voice command.
 */
public class RecognitionError extends Exception {

    private final int errorCode;
    private final Object data;

    public RecognitionError(int errorCode, String message, Object data) {
        super(message);
        this.errorCode = errorCode;
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Object getData() {
        return data;
    }
}
