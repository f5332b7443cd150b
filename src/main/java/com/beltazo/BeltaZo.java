/*
 * Holds one public, non-final static string used as the game code.
 */
package com.beltazo;

public class BeltaZo {
	
	public static String GAME_CODE				= "serie";
	
}
