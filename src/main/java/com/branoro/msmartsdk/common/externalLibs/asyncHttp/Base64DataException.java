package com.branoro.msmartsdk.common.externalLibs.asyncHttp;

import java.io.IOException;

/**
 * Exception thrown when attempting to decode invalid base64 data.
 * 
 */
public class Base64DataException extends IOException {

	/**
	 * Create a new decoder exception with the specified message.
	 *
	 * @param detailMessage
	 *            Error message.
	 */
	public Base64DataException(String detailMessage) {
		// Extends IOException so callers that already handle I/O failures also catch undecodable
		// base64 input.
		super(detailMessage);
	}
}
