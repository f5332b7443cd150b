package com.beltazo.base.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.beltazo.tvshow.R;

/**
 * Options du jeu : le son et la langue.
 */
public class ActivityPreferences extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
