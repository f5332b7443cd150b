// Stand-in for Google Play services (ConnectionResult), written for this project.
// Holds the error code of a failed connection.
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SIGN_IN_FAILED = 17;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}
}
