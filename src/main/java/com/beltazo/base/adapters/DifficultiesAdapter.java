/*
 * Feeds a fragment pager one level-choice page per entry of the game controller's difficulties
 * list, reading that list afresh on every call.
 */
package com.beltazo.base.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.beltazo.base.controllers.GameController;
import com.beltazo.base.fragments.FragmentChooseLevel;

public class DifficultiesAdapter extends FragmentPagerAdapter {

	FragmentManager fm;
	GameController gc;
	
	public DifficultiesAdapter(FragmentManager fm, GameController gc) {
		super(fm);
		this.fm = fm;
		
		this.gc = gc;
	}

	@Override
	public Fragment getItem(int pos) {
		// The pager asks only for positions below getCount, so pos always indexes the same list
		// that was sized there.
		return FragmentChooseLevel.init(gc.difficulties().get(pos));
	}
	
	@Override
	public int getCount() {
		return gc.difficulties().size();
	}

	
}
