/*
 * Checked exception for the app's own errors, offering the standard Exception constructor forms
 * that pass message and cause to the superclass.
 */
package com.brisatra.common;

public class BrisaTraException extends Exception {

	private static final long serialVersionUID = -6930940998266290476L;

	public BrisaTraException() {
	}

	public BrisaTraException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public BrisaTraException(String detailMessage) {
		super(detailMessage);
	}

	public BrisaTraException(Throwable throwable) {
		super(throwable);
	}



}
