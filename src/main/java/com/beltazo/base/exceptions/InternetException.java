package com.beltazo.base.exceptions;

/**
 * Exception lorsque la connexion est impossible à établir
 * 
 */
public class InternetException extends Exception {

	private static final long serialVersionUID = 1L;

	public Exception origin;

	public InternetException(Exception origin) {
		// The wrapped exception is kept only in this public field; it is not passed to super, so
		// getCause() stays null.
		this.origin = origin;
	}

}
