// Stand-in for Google Play services (GoogleApiClient), written for this project.
// No sign-in can be had: connect() reports SIGN_IN_FAILED on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final OnConnectionFailedListener failedListener;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			this.failedListener = failedListener;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(failedListener);
		}
	}

	private final OnConnectionFailedListener failedListener;

	private GoogleApiClient(OnConnectionFailedListener failedListener) {
		this.failedListener = failedListener;
	}

	/**
	 * This stub never connects. Each connect() posts onConnectionFailed with SIGN_IN_FAILED on the
	 * main looper, whereas Google Play services attempts a real connection.
	 */
	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_FAILED));
			}
		});
	}

	public void disconnect() {
	}
}
