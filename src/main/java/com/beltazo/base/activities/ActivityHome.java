/*
 * Home screen with play, scores, rate and options buttons, whose clicks onClick routes to the
 * level chooser, a placeholder dialog, the store page or the preferences screen. Each resume
 * checks that a game language is stored and otherwise shows a non-cancelable picker that saves
 * one. Sign-in callbacks from the base game activity submit the total points and open the
 * leaderboard only when showScoresAfterSignIn is set, then reset it.
 */
package com.beltazo.base.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.games.Games;
import com.beltazo.base.controllers.ApplicationController;
import com.beltazo.tvshow.R;

import fr.selrerex.commun.activities.BaseGameActivity;

public class ActivityHome extends BaseGameActivity implements View.OnClickListener {

	private ImageButton btnJouer = null;
	private Button btnScores = null;
	private Button btnRate = null;
	private Button btnOptions = null;
	private View mainLayout = null;
	private ApplicationController app;
	
	/**
	 * Set true when play is tapped and reset in onPause whenever the activity is not finishing.
	 */
	private boolean goingToMovieQuizzActivity = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_home);

		app = (ApplicationController) getApplication();
		
		btnJouer = (ImageButton) findViewById(R.id.btnJouer);
		btnJouer.setOnClickListener(this);

		btnScores = (Button) findViewById(R.id.btnScores);
		btnScores.setOnClickListener(this);

		btnRate = (Button) findViewById(R.id.btnEvaluer);
		btnRate.setOnClickListener(this);

		btnOptions = (Button) findViewById(R.id.btnOptions);
		btnOptions.setOnClickListener(this);

		mainLayout = findViewById(R.id.mainLayout);
	}
	
	/**
	 * Kept so checkAndAskLanguage does not stack a second picker and onDestroy can dismiss it.
	 */
	private AlertDialog	languageDialog;

	@Override
	public void onResume() {
		super.onResume();
		
		// Checked on every resume, so the language is asked for again until one is stored.
		checkAndAskLanguage();
	}
    
    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		// the next activity, after a rotation, asks again with its own dialog
		if (languageDialog != null)
			languageDialog.dismiss();
	}

	@Override
	public void onPause() {
        super.onPause();
        
		// When the activity stays alive, as when it opens another screen, the slide-left
		// transition is applied.
		if (!this.isFinishing()) {
			goingToMovieQuizzActivity = false;
			overridePendingTransition(R.anim.anim_activity_enter_from_right, R.anim.anim_activity_exit_to_left);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btnJouer:
			intent = new Intent(this, ActivityChooseLevel.class);
			goingToMovieQuizzActivity = true;
			startActivity(intent);
			break;
		case R.id.btnScores:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.bientot_disponible)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			builder.create().show();
			break;
		case R.id.btnEvaluer:
			Intent goToMarket = new Intent(Intent.ACTION_VIEW,
					   Uri.parse("market://details?id="+ getApplicationContext().getPackageName()));
					startActivity(goToMarket);
			break;

		case R.id.btnOptions:
			intent = new Intent(this, ActivityPreferences.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
	
	public void checkAndAskLanguage(){
	    // LANGUAGE CHOOSED
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Shows the picker only when no "language" key exists and no picker from this activity is
        // already on screen, since onResume can run many times.
        if(!settings.contains("language") && (languageDialog == null || !languageDialog.isShowing()))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Langue du jeu");
            builder.setItems(R.array.languages, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivityHome.this).edit();
                    try{
                        // Item index which selects the matching id from languages_ids; if that
                        // lookup throws, as when the arrays differ in length, "en" is stored
                        // instead.
                        editor.putString("language",getResources().getStringArray(R.array.languages_ids)[which]);
                    }catch(Exception e){
                        editor.putString("language","en");
                    }
                    // commit writes synchronously, so the next checkAndAskLanguage sees the key.
                    editor.commit();
                    
                }
            });
            // Not cancelable, so the user has to pick a language before the dialog goes away.
            builder.setCancelable(false);
         
            languageDialog = builder.create();
         
            languageDialog.show();
         
        }
	}

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
		if (showScoresAfterSignIn) {
			submitScoreAndShow();
		}
		// Reset after each successful sign-in, so a later sign-in does not show scores again
		// unless the flag is set anew.
		showScoresAfterSignIn = false;
	}

	private boolean showScoresAfterSignIn = false;
	
	private void submitScoreAndShow() {
        // submit the score, then show the leaderboard
        Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard), app.game.getTotalPoints());
        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), getString(R.string.leaderboard)), 0);
	}
	
}
