package com.syrazo.exception;

/**
 * Purpose: Thrown by JSONParsing when the server answers that the session has expired.
 */
public class SessionExpireException extends Exception {

	private static final long serialVersionUID = 1L;

	public SessionExpireException(String message) {
		super(message);
	}
}
