/*
 * Shows a given list of packs as plain, non-clickable rows of upper-cased titles, using a tagged
 * ViewHolder so recycled rows skip the view lookup. The list is held by reference, so changes to
 * it show once the host calls notifyDataSetChanged.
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
import com.beltazo.tvshow.R;

import java.util.AbstractList;
import java.util.Locale;

public class PackSimpleAdapter extends BaseAdapter {

	protected ApplicationController app;
	protected Context context;
	
	protected AbstractList<Pack> packs;

	public PackSimpleAdapter(Context context, AbstractList<Pack> packs) {
		this.context = context;
		app = (ApplicationController)context.getApplicationContext();

		this.packs = packs;
	}

	@Override
	public int getCount() { return packs.size(); }

	@Override
	public Pack getItem(int pos) {
		return packs.get(pos);
	}
	
	@Override
	public long getItemId(int pos) {
		// Item ids are pack ids, so they stay tied to the pack rather than to its position.
		return packs.get(pos).getPackId();
	}
	
	/**
	 * Reporting every row as disabled keeps rows from being clicked or selected, and
	 * areAllItemsEnabled must agree with it.
	 */
	@Override
	public boolean isEnabled(int position) {return false;}
	
	@Override
	public boolean areAllItemsEnabled() {return false;}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Pack pack = packs.get(position);

		ViewHolder holder = null;
		if (convertView != null && convertView.getTag() != null) {			
			holder = (ViewHolder)convertView.getTag();				
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pack_simple, parent, false);
		    holder = new ViewHolder();
		    holder.textPackTitle = (TextView) convertView.findViewById(R.id.textPackTitle);

		    convertView.setTag(holder);
		}

		// Upper-casing uses the device's default locale.
		holder.textPackTitle.setText(pack.getTitre().toUpperCase(Locale.getDefault()));
		
		return convertView;
	}

	static class ViewHolder {
		TextView textPackTitle;
	}
}
