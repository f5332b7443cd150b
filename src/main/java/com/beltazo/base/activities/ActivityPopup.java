/*
 * Shows one drawable, given by an intent extra, in a small untitled window and closes itself after
 * a delay taken from another extra. Callers set DRAWABLE_RESSOURCE and DURATION and can wait for
 * the close through startActivityForResult.
 */
package com.beltazo.base.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltazo.tvshow.R;

public class ActivityPopup extends Activity {
	
	public static final String DURATION = "duration";
	public static final String DRAWABLE_RESSOURCE = "ressource";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent(); 
		
		// Missing extras give resource 0 and a 1000 ms duration.
		final int ressource = intent.getIntExtra(DRAWABLE_RESSOURCE, 0); 
		final int duration = intent.getIntExtra(DURATION, 1000); 
	
		// popup
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ImageView iv = new ImageView(this);
		iv.setImageResource(ressource);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Converts 10 dp to pixels for the current density, e.g. 20 px at density 2.0.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics());

		layoutParams.setMargins(padding, padding, padding, padding);
		setContentView(iv, layoutParams);
		iv.getRootView().setBackgroundResource(R.drawable.popup_background);

		// close the popup after the requested duration
		Handler hdlr = new Handler();
		hdlr.postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, duration);

		// the popup window never takes focus
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

	}
}
