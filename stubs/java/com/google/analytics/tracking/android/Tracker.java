// Stand-in for Google Analytics v2 (Tracker), written for this project.
// Logs each event with android.util.Log and sends nothing.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	public void sendEvent(String category, String action, String label, Long value) {
		Log.d("Tracker", category + "/" + action + "/" + label + "/" + value);
	}
}
