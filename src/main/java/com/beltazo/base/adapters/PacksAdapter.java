/*
 * Renders packs as rich rows with a photo stack, title, finished mark, points text, a new-pack
 * badge and a progress view, coloring each row's background by pack difficulty. The list can be
 * swapped through changePackList, which triggers a redraw, and getCompletedCount counts finished
 * packs in it. Row child views are cached in a ViewHolder kept in the row's tag and refreshed on
 * every bind.
 */
package com.beltazo.base.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltazo.base.controllers.ApplicationController;
import com.beltazo.base.game.Pack;
import com.beltazo.base.views.PackProgressView;
import com.beltazo.base.views.PackView;
import com.beltazo.tvshow.R;

import java.util.AbstractList;
import java.util.Locale;

public class PacksAdapter extends BaseAdapter {

	protected Context context;
	
	protected AbstractList<Pack> packs;

	/**
	 * Background selectors indexed by rounded-up difficulty from 0 to 10, filled once when the
	 * class loads.
	 */
	public static int[] selectors;

	static {
		selectors = new int[11];
		selectors[0] = R.drawable.selector_niveau_0;
		selectors[1] = R.drawable.selector_niveau_1;
		selectors[2] = R.drawable.selector_niveau_2;
		selectors[3] = R.drawable.selector_niveau_3;
		selectors[4] = R.drawable.selector_niveau_4;
		selectors[5] = R.drawable.selector_niveau_5;
		selectors[6] = R.drawable.selector_niveau_6;
		selectors[7] = R.drawable.selector_niveau_7;
		selectors[8] = R.drawable.selector_niveau_8;
		selectors[9] = R.drawable.selector_niveau_9;
		selectors[10] = R.drawable.selector_niveau_10;
	}
	
	protected ApplicationController app;
	protected final int photoCount = 3;

	public PacksAdapter(Context context, AbstractList<Pack> packs) {
		this.context = context;

		app = (ApplicationController)context.getApplicationContext();
		
		this.packs = packs;
	}

	/**
	 * Replaces the list by reference and tells observers to redraw; the old list is no longer
	 * read.
	 */
	public void changePackList(AbstractList<Pack> gameLevelPacks) {
		this.packs = gameLevelPacks;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() { return packs.size(); }
	/**
	 * Counts finished packs with a linear scan; an empty list gives 0.
	 */
	public int getCompletedCount() { 
		int result = 0; 
		for (int i=0 ; i<packs.size() ; i++) {
			if (packs.get(i).isFinished()) result++;
		}
		return result;
	}

	@Override
	public Pack getItem(int pos) {
		return packs.get(pos);
	}
	
	@Override
	public long getItemId(int pos) {
		return packs.get(pos).getPackId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Pack pack = packs.get(position);

		ViewHolder holder = null;
		if (convertView != null && convertView.getTag() != null) {			
			holder = (ViewHolder)convertView.getTag();				
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pack, parent, false);

		    holder = new ViewHolder();
		    holder.pack = pack;
		    holder.packView = (PackView)convertView.findViewById(R.id.photoStackView);
		    holder.labelTitre = (TextView)convertView.findViewById(R.id.labelTitre);
		    holder.labelAvancement = (TextView)convertView.findViewById(R.id.labelAvancement);
		    holder.progressBar = (PackProgressView)convertView.findViewById(R.id.progressBar);
		    holder.nouveau = convertView.findViewById(R.id.nouveau);
		    holder.finished = convertView.findViewById(R.id.finished);
		    
		    convertView.setTag(holder);
		}
	    
		// Set again here because a recycled holder still points to the pack it showed before.
		holder.pack = pack;
	    holder.packView.setPack(pack);
		
		holder.labelTitre.setText(pack.getTitre().toUpperCase(Locale.getDefault()));
		if (pack.isFinished()) {
			holder.finished.setVisibility(View.VISIBLE);
		} else {
			holder.finished.setVisibility(View.INVISIBLE);		
		}
		
		holder.labelAvancement.setText(pack.getPoints() + 
				"/" + pack.getMaxPoints() + " points");

		// A pack counts as new when its creation timestamp is later than the recent-packs cutoff
		// from the web controller; an equal timestamp is not new.
		if (pack.getCreationDateUnix() > app.web.getDatePacksRecent())
			holder.nouveau.setVisibility(View.VISIBLE);
		else 
			holder.nouveau.setVisibility(View.INVISIBLE);

		float difficulty = pack.getDifficulty();
		// Difficulty is rounded up to pick the selector, so 2.1 and 3.0 both use selectors[3];
		// after rounding up the value must stay within 0 to 10 or the index is out of bounds.
		convertView.setBackgroundResource(selectors[(int)Math.ceil(difficulty)]);
    	
	    holder.progressBar.setPack(pack);
		
		return convertView;
	}
	
	static class ViewHolder {
		Pack pack;
		PackProgressView progressBar;
		PackView packView;
		TextView labelTitre;
		TextView labelAvancement;
		View nouveau;
		View finished;
	}	
}
