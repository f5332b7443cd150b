/*
 * Shows the game's difficulties as action-bar tabs bound to a ViewPager, first downloading
 * difficulties and then levels into app.game when they are missing. updateLayout decides what to
 * show: with no difficulties it shows a loading view and starts RequestDifficulties, whose success
 * calls updateLayout(true), which starts RequestLevels; when levels arrive, updateLayout(false)
 * builds the pager or shows an empty view. The two request fields allow one task of each kind at a
 * time, are cleared when a task ends or is cancelled, and onDestroy cancels any still running.
 */
package com.beltazo.base.activities;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.beltazo.base.adapters.DifficultiesAdapter;
import com.beltazo.base.controllers.ApplicationController;
import com.beltazo.base.controllers.GameController;
import com.beltazo.base.exceptions.DataFormatException;
import com.beltazo.base.exceptions.InternetException;
import com.beltazo.base.game.Difficulty;
import com.beltazo.base.game.Level;
import com.beltazo.tvshow.R;

import java.util.Vector;

public class ActivityChooseLevel extends ActionBarActivity implements ActionBar.TabListener {

	private ApplicationController app;
	/**
	 * Non-null only while a difficulties download is pending, so updateLayout never starts a
	 * second one.
	 */
	private RequestDifficulties requestDifficulties;
	private RequestLevels requestLevels;
	private ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (ApplicationController) getApplication();
		// Passing true lets updateLayout start whichever download app.game still lacks.
		updateLayout(true);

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
	    
		if ( requestDifficulties != null )
			requestDifficulties.cancel(true);
		if ( requestLevels != null )
			requestLevels.cancel(true);

		if ( mViewPager != null )
			mViewPager.setOnPageChangeListener(null);
	}

	void updateLayout(boolean startRequest) {

		// Example: difficulties loaded, levels not, startRequest true gives the loading view plus
		// a levels request; the same state with false, as after a failed request, gives the empty
		// view and no request.
		boolean difficultiesLoaded = app.game.difficulties().size() > 0;

		if (difficultiesLoaded) {
			// doit charger les niveaux
			boolean levelsLoaded = app.game.levelsDownloaded();

			if (levelsLoaded) {
			    
                // The pager is built once; later calls with levels present keep the existing tabs.
                if (mViewPager == null) {
                    initDifficultiesLayout();
                }
			    
			} else if (startRequest) {
				initLoadingLayout();
			} else {
				emptyLayout();
			}
			
			// Runs even when levels are already downloaded, so each creation refreshes the level
			// list in the background while the pager is shown.
			if ( requestLevels == null && startRequest ) {
                requestLevels = new RequestLevels();

                // From Honeycomb on, execute runs tasks one at a time; the thread pool lets this
                // one run beside others. The empty argument array is enough because doInBackground
                // reads the outer app field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    requestLevels.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ApplicationController[0]);
                } else {
                    requestLevels.execute(app);
                }
			}
			
		} else if (startRequest) {
			initLoadingLayout();

			if (requestDifficulties == null) {
				requestDifficulties = new RequestDifficulties();

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					requestDifficulties.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ApplicationController[0]);
				} else {
					requestDifficulties.execute(app);
				}
			}
		} else {
			emptyLayout();
		}
	}

	void initLoadingLayout() {
		setContentView(R.layout.fragment_loading);
	}

	void emptyLayout() {
		setContentView(R.layout.fragment_empty);
	}

	void initDifficultiesLayout() {

		setContentView(R.layout.layout_choose_level);
		
		final GameController gc				= app.game;
		
		// Create the adapter that will return a fragment for each of the primary sections
		// of the app.
		DifficultiesAdapter mSectionsPagerAdapter = new DifficultiesAdapter(getSupportFragmentManager(), gc);

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// The pager must be set before tabs are added, because adding a tab can select it and call
		// onTabSelected, which uses mViewPager.
		mViewPager.setAdapter(mSectionsPagerAdapter);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Clears tabs from any earlier call so they are not duplicated.
		actionBar.removeAllTabs();

		// Add one tab per difficulty, specifying the tab's text and TabListener
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			// Tab i takes the name of difficulty i, so the adapter must not report more pages than
			// gc.difficulties() holds.
			actionBar.addTab(actionBar.newTab().setText(gc.difficulties().get(i).name).setTabListener(this));
		}

		// Swiping selects the matching tab, and onTabSelected moves the pager when a tab is
		// tapped, keeping both in step.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// When the given tab is selected, switch to the corresponding page in the ViewPager.
		int position = tab.getPosition();
		mViewPager.setCurrentItem(position);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	/**
	 * Returns 0 on success, 1 on a data format error, 2 on a network error. onPostExecute shows
	 * the error's toast.
	 */
	private class RequestLevels extends AsyncTask<ApplicationController, Integer, Integer> {
	    
		private Vector<Level> levels;

		@Override
		protected Integer doInBackground(ApplicationController... args) {
			try {
				levels = app.web.requestLevelList();

				if (levels != null) {
					app.game.levelsSave(levels);
				}

				requestLevels = null;
				return 0;
			} catch (DataFormatException exception) {
				return 1;
			} catch (InternetException exception) {
				return 2;
			}
		}

		protected void onPostExecute(Integer result) {
		    app.game.notifyDataChanged();
		    
			requestLevels = null;
			// false so this update never starts another levels request; an existing pager is left
			// as is, and an empty view shows if levels are still missing.
			updateLayout(false);
			switch (result) {
			case 1:
				Toast.makeText(ActivityChooseLevel.this, R.string.erreur_recuperation_media, Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(ActivityChooseLevel.this, R.string.erreur_internet, Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		protected void onCancelled(Integer result) {
			// Runs instead of onPostExecute after a cancel, so only the guard field is reset and
			// the layout is not touched.
			requestLevels = null;
		}
		
	}
	
	
	private class RequestDifficulties extends AsyncTask<ApplicationController, Integer, Integer> {
		@Override
		protected Integer doInBackground(ApplicationController... args) {
			try {
				// Fills app.game.difficulties(), which updateLayout tests to choose its next step.
				app.game.difficultiesUpdate();
				return 0;
			} catch (DataFormatException exception) {
				return 1;
			} catch (InternetException exception) {
				return 2;
			}
		}

		protected void onPostExecute(Integer result) {
			requestDifficulties = null;

			switch (result) {
			case 1:
				// If difficulties are still empty, updateLayout(false) shows the empty view and
				// does not retry.
				updateLayout(false);
				Toast.makeText(ActivityChooseLevel.this, R.string.erreur_recuperation_media, Toast.LENGTH_LONG).show();
				break;
			case 2:
				updateLayout(false);
				Toast.makeText(ActivityChooseLevel.this, R.string.erreur_internet, Toast.LENGTH_LONG).show();
				break;
			default:
				// Success calls updateLayout(true), which now finds difficulties and starts the
				// levels request.
				updateLayout(true);
			}
		}

		@Override
		protected void onCancelled(Integer result) {
			requestDifficulties = null;
		}
	}

}
