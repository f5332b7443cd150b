/*
 * Checks that a used joker blocks the next one for DELAI_JOKER, and that the wait is kept so a new
 * JokerController built on the same app still sees it.
 */
package com.beltazo.base.controllers;

import static org.junit.Assert.assertTrue;

import com.beltazo.base.Parcours;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JokerControllerTest {

	@Test
	public void unJokerUtiliseAttendSonDelaiMemeApresUnRedemarrage() {
		JokerController joker = Parcours.app().game.getJokerController();
		assertTrue(joker.availableIn() <= 0);

		joker.useJoker();

		long attente = joker.availableIn();
		// The lower bound leaves two units of slack for time that passes between the two calls.
		assertTrue(attente > JokerController.DELAI_JOKER - 2 && attente <= JokerController.DELAI_JOKER);
		assertTrue(new JokerController(Parcours.app()).availableIn() > 0);
	}
}
