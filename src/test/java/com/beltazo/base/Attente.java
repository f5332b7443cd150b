package com.beltazo.base;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Fait tourner la boucle principale jusqu'à ce que la condition soit vraie (tâches de fond,
 * serveur des niveaux, animations).
 */
public class Attente {

	public static void jusqua(BooleanSupplier condition) {
		long fin = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > fin) {
				throw new AssertionError("condition jamais remplie");
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
