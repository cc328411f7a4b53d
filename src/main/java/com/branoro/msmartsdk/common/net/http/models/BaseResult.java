package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

/**
 * Reply of the cloud server: {"errorCode":"0","msg":"…","result":{…}}. Code 0 is success.
 */
public class BaseResult<T> implements Serializable {

    private String errorCode;
    private String msg;
    private T result;

    public BaseResult() {
    }

    public BaseResult(int errorCode, String msg) {
        this.errorCode = String.valueOf(errorCode);
        this.msg = msg;
    }

    public boolean isSucceed() {
        return getErrorCode() == 0;
    }

    /**
     * A missing or non-numeric code counts as 1009, a reply that cannot be parsed.
     */
    public int getErrorCode() {
        try {
            return Integer.parseInt(errorCode);
        } catch (NumberFormatException e) {
            return 1009;
        }
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
