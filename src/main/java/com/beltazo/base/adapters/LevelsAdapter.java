/*
 * Lists the levels of one difficulty, fetching them from the application's game object on every
 * call, and shows each in a LevelView that is reused when possible. The constructor casts the
 * application context to ApplicationController, so that must be the application's class.
 */
package com.beltazo.base.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.beltazo.base.controllers.ApplicationController;
import com.beltazo.base.game.Difficulty;
import com.beltazo.base.game.Level;
import com.beltazo.base.views.LevelView;

public class LevelsAdapter extends BaseAdapter {
	protected ApplicationController app;
	protected Difficulty difficulty;
	
	public LevelsAdapter(Context context, Difficulty difficulty) {
		super();
		this.app = (ApplicationController)context.getApplicationContext();
		this.difficulty = difficulty;
	}
	
	@Override
	public int getCount() {
		return app.game.levelsFromDifficulty(difficulty).size();
	}

	@Override
	public Object getItem(int position) {
		return app.game.levelsFromDifficulty(difficulty).get(position);
	}

	@Override
	public long getItemId(int position) {
		return app.game.levelsFromDifficulty(difficulty).get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Level level = app.game.levelsFromDifficulty(difficulty).get(position);
		LevelView view = (LevelView) convertView;
		// A new LevelView is built when there is nothing to recycle or the recycled view carries
		// no tag.
		if (view == null || convertView.getTag() == null) {
			view = new LevelView(parent.getContext());
			convertView = view;
		}

		view.setLevel(level);
		
		return convertView;
	}

}
