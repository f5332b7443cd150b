package com.beltazo.base.exceptions;

/**
 * Exception lorsque le format des données est incorrect
 * 
 */
public class DataFormatException extends Exception {

	private static final long serialVersionUID = 1L;

	public Exception origin;

	public DataFormatException(Exception origin) {
		// The wrapped exception is kept only in this public field; it is not passed to super, so
		// getCause() stays null.
		this.origin = origin;
	}

}
