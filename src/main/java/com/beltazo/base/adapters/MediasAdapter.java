/*
 * Pages through a pack's media, giving each page a media fragment built from the media at that
 * index; the page count comes from the pack's photo count, so the two must match.
 */
package com.beltazo.base.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.beltazo.base.fragments.FragmentMedia;
import com.beltazo.base.game.Pack;

public class MediasAdapter extends FragmentPagerAdapter {

	Pack pack;
	
	public MediasAdapter(FragmentManager fm, Pack pack) {
		super(fm);
		this.pack = pack;
	}

	@Override
	public Fragment getItem(int pos) {
		return FragmentMedia.init(pack.getMediaFromIndex(pos));
	}
	
	@Override
	public int getCount() {
		return pack.getNombrePhotos();
	}

	
}
