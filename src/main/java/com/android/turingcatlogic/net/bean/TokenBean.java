/*
 * Token reply with an error code, answer and message; toString lists all three fields.
 */
package com.android.turingcatlogic.net.bean;

public class TokenBean {
	public int errorCode;
	public String answer;
	public String errorMsg;

	@Override
	public String toString(){
		return "TokenBean{" +
				"answer='" + answer + '\'' +
				", errorCode=" + errorCode +
				", errorMsg='" + errorMsg + '\'' +
				'}';
	}
	/**
	 * An unset errorCode defaults to 0, so a reply without that field also counts as success.
	 */
	public boolean isSuccess(){
		return errorCode==0;
	}
}
