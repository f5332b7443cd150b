package com.beltazo.base.tools;

import android.content.Context;
import android.graphics.Color;

import com.beltazo.tvshow.R;

/**
 * Maps a difficulty score to one of eleven colour resources after rounding up, and falls back to
 * white outside 0 to 10.
 */
public class RessourceColors {
	
	public static int getDifficultyColor(Context context, float difficulty) {
		int color;
		// Rounding up sends 2.3 to 3; -0.5 rounds to zero and is case 0, while 10.2 becomes 11 and
		// gets white.
		switch ((int) Math.ceil(difficulty)) {
			case 0 : color = context.getResources().getColor(R.color.Difficulty0Color); break;
			case 1 : color = context.getResources().getColor(R.color.Difficulty1Color); break;
			case 2 : color = context.getResources().getColor(R.color.Difficulty2Color); break;
			case 3 : color = context.getResources().getColor(R.color.Difficulty3Color); break;
			case 4 : color = context.getResources().getColor(R.color.Difficulty4Color); break;
			case 5 : color = context.getResources().getColor(R.color.Difficulty5Color); break;
			case 6 : color = context.getResources().getColor(R.color.Difficulty6Color); break;
			case 7 : color = context.getResources().getColor(R.color.Difficulty7Color); break;
			case 8 : color = context.getResources().getColor(R.color.Difficulty8Color); break;
			case 9 : color = context.getResources().getColor(R.color.Difficulty9Color); break;
			case 10 : color = context.getResources().getColor(R.color.Difficulty10Color); break;
			default : color = Color.WHITE;
		}
		return color;
	}
}
