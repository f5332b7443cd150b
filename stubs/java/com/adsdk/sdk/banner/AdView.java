// Stand-in for the MobFox ad SDK (banner AdView), written for this project.
// There is no ad server: the one load attempt tells the listener noAdFound().
package com.adsdk.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.adsdk.sdk.AdListener;

public class AdView extends View {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	private final Runnable load = new Runnable() {
		public void run() {
			if (listener != null) listener.noAdFound();
		}
	};

	public AdView(Context context, String requestURL, String publisherId, boolean includeLocation, boolean animation) {
		super(context);
		handler.post(load);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void release() {
		handler.removeCallbacks(load);
	}
}
