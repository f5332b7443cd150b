package com.beltazo.base.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Plays sounds by resource id: load records the pool id for each resource, and play looks it up,
 * only while a boolean preference, default on, allows sound.
 */
public class SoundManager extends SoundPool{
	
	protected HashMap<Integer, Integer> soundIds;
	protected Context context;
	
	protected SharedPreferences preferences;
	protected String soundEnabledPreferenceName;

	public SoundManager(Context context, int poolSize) {
		this(context, poolSize, null, "");
	}
	
	public SoundManager(Context context, int poolSize, SharedPreferences preferences, String soundEnabledPreferenceName) {
		super(poolSize, AudioManager.STREAM_MUSIC, 0);
		this.context = context;
		soundIds = new HashMap<Integer, Integer>();
		
		this.preferences = preferences;
		this.soundEnabledPreferenceName = soundEnabledPreferenceName;
	}

	public int load(int ressourceId, int priority) {
		Integer soundId = super.load(context, ressourceId, priority);
		soundIds.put(ressourceId, soundId);
		return soundId;
	}
	
	public int load(int ressourceId) {
		return load(ressourceId, 1);
	}
	
	/**
	 * Needs an earlier load of this resource; otherwise the lookup gives null, which cannot unbox
	 * to int. Plays once at full volume on both channels, priority 1, normal rate.
	 */
	public void play(int ressourceId) {
		if (isSoundEnabled()) {
			int soundId = soundIds.get(ressourceId);
			super.play(soundId, 1.0f, 1.0f, 1, 0, 1);
		}
	}
	
	public boolean isSoundEnabled() {
		// sans préférences, le son est activé par défaut
		return preferences == null || preferences.getBoolean(soundEnabledPreferenceName, true);
	}
}
