/*
 * Lists the levels of one difficulty as inflated rows showing the level number, its pack titles
 * one per line and a download progress bar. Levels are read from the application's game object on
 * each call, and a ViewHolder stored in the row's tag caches the child views so recycled rows skip
 * the lookups. Row styling switches on whether the level is downloaded.
 */
package com.beltazo.base.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltazo.base.controllers.ApplicationController;
import com.beltazo.base.game.Difficulty;
import com.beltazo.base.game.Level;
import com.beltazo.base.game.Pack;
import com.beltazo.tvshow.R;

public class LevelsWithPacksAdapter extends BaseAdapter {
	protected ApplicationController app;
	protected Context context;
	protected Difficulty difficulty;
	
	public LevelsWithPacksAdapter(Context context, Difficulty difficulty) {
		super();
		this.context = context;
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
		ViewHolder holder = null;
		
		// A recycled row is reused only if it carries a holder tag; otherwise item_level is
		// inflated without attaching to parent, since the list adds the row itself.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder)convertView.getTag();				
		} else {
			convertView = LayoutInflater.from(app).inflate(R.layout.item_level, parent, false);

			holder = new ViewHolder();
		    holder.textLevel = (TextView) convertView.findViewById(R.id.textLevel);
		    holder.packNames = (TextView) convertView.findViewById(R.id.textPacks);
		    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
		    
		    convertView.setTag(holder);
		}
		
		// Titles are upper-cased and joined with newlines, so packs titled "a" and "b" give
		// "A\nB", and a level with no packs gets an empty string.
		String packTitles = "";
		for (Pack pack : level.getPacks()) {
			if (packTitles.length()>0) packTitles += "\n";
			packTitles += pack.getTitre().toUpperCase();
		}
		
		holder.textLevel.setText("Level " + level.value);
    	holder.packNames.setText(packTitles);
		
	    // Both branches set every background and text style, so a recycled row never keeps the
	    // look of the level it showed before.
	    if (level.downloaded) {
	    	holder.textLevel.setBackgroundResource(R.drawable.level_title_online);
	    	holder.packNames.setBackgroundResource(R.drawable.level_content_online);
	    	holder.textLevel.setTextAppearance(context, R.style.TexteBleuFonce);
	    	holder.packNames.setTextAppearance(context, R.style.TexteClair);
	    	
		} else {
	    	holder.textLevel.setBackgroundResource(R.drawable.level_title_offline);
	    	holder.packNames.setBackgroundResource(R.drawable.level_content_offline);
	    	
	    	holder.textLevel.setTextAppearance(context, R.style.TexteBleuFonce);
	    	holder.packNames.setTextAppearance(context, R.style.TexteGrisClair);
		}
	    
	    holder.progressBar.setVisibility(level.stateIsDownloading ? View.VISIBLE : View.INVISIBLE);
		
		// stateDownloadProgress is scaled by 100 and truncated, so 0.456 becomes 45 out of 100; a
		// hidden bar keeps whatever progress it had.
		if (level.stateIsDownloading) {
			holder.progressBar.setProgress((int)(level.stateDownloadProgress * 100));
			holder.progressBar.setMax(100);
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView textLevel;
		TextView packNames;
		ProgressBar progressBar;
	}
	
}
