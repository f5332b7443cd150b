/*
 * Shows the packs of one level: reads the "levelId" extra, looks the level up in app.game, hands
 * it to the layout's pack fragment and titles the screen with the level's difficulty name and
 * value.
 */
package com.beltazo.base.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.beltazo.base.controllers.ApplicationController;
import com.beltazo.base.fragments.FragmentChoosePack;
import com.beltazo.base.game.Difficulty;
import com.beltazo.base.game.Level;
import com.beltazo.tvshow.R;

public class ActivityChoosePack extends ActionBarActivity {

	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ApplicationController app = (ApplicationController) getApplication();
		setContentView(R.layout.layout_choose_pack);

		Bundle extras = getIntent().getExtras();
		// Requires the launching intent to carry extras with "levelId"; without extras getExtras()
		// returns null and this line throws.
		int levelId = extras.getInt("levelId");

		Level level = app.game.levelFromId(levelId);
		
		FragmentChoosePack fragment = (FragmentChoosePack) getSupportFragmentManager().findFragmentById(R.id.choosePackFragment);
		
		// init runs only for a pack fragment declared in this layout.
		if (fragment != null && fragment.isInLayout()) {
			fragment.init(level);
		}
		
		Difficulty difficulty = app.game.difficultyFromId(level.difficultyId);
		
		// Example: difficulty name "Easy" and level value 3 give "Easy > " followed by the level
		// string resource and " 3".
		setTitle(difficulty.name + " > " + getResources().getString(R.string.level) + " " + level.value);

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
	

}
