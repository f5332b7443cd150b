package com.beltazo.base.exceptions;

/**
 * Exception lorsque le check sum est incorrect
 * 
 */
public class ExceptionCheckSumError extends Exception {

	private static final long serialVersionUID = 1L;

	public String name;

	public ExceptionCheckSumError(String name) {
		// The name is kept only in this public field; getMessage() stays null.
		this.name = name;
	}

}
