// Stand-in for the MoPub SDK (MoPubView), written for this project.
// Shows nothing (no network); loadAd only logs.
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

	private String adUnitId;

	public MoPubView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd() {
		Log.d("MoPubView", "loadAd " + adUnitId + ": no ad");
	}

	public void destroy() {
	}
}
