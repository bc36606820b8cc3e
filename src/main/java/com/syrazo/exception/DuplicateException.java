package com.syrazo.exception;

/**
 * Purpose: Thrown by SyncWithServerHelper when the server already holds the attendance being sent.
 */
public class DuplicateException extends Exception {

	private static final long serialVersionUID = 1L;
}
