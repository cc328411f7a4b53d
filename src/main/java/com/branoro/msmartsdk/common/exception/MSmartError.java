/*
 * Unchecked exception carrying an integer code and optional message text.
 */
package com.branoro.msmartsdk.common.exception;

/*
 *  MSmart 内部异常格式
 */

@SuppressWarnings("unused")
public class MSmartError extends RuntimeException {

    private int errorCode;
    private String mErrorMessage;

    public MSmartError() {
    }

    public MSmartError(int errorCode) {
        super(Code.getCodeMessage(errorCode));
        this.errorCode = errorCode;
    }

    public MSmartError(String message) {
        super(message);
    }
	
	public MSmartError(int errorCode,String message) {
        super(errorCode+":"+message);
        this.errorCode = errorCode;
	    this.mErrorMessage = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Only the (int, String) constructor sets mErrorMessage, so after the other constructors this
     * returns the lookup for errorCode, which is 0 unless a code was passed.
     */
    public String getErrorMsg(){
        return mErrorMessage == null ? Code.getCodeMessage(errorCode) : mErrorMessage;
    }

}
