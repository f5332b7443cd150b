package fr.selrerex.commun.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Outils de convertion
 */
public class ViewTools {

	/**
	 * Convertit les Dp en pixel
	 * 
	 * @param context
	 *            Le contexte
	 * @param dps
	 *            Le nombre de dps
	 * @return Le nombre de pixels
	 */
	public static int dpToPixels(Context context, float dps) {
		return ViewTools.dpToPixels(context.getResources().getDisplayMetrics(),
				dps);
	}

	/**
	 * Convertit les Dp en pixel
	 * 
	 * @param res
	 *            Le Resources
	 * @param dps
	 *            Le nombre de dps
	 * @return Le nombre de pixels
	 */
	public static int dpToPixels(Resources res, float dps) {
		return ViewTools.dpToPixels(res.getDisplayMetrics(), dps);
	}

	/**
	 * Convertit les Dp en pixel
	 * 
	 * @param dpi
	 *            Le DisplayMetrics
	 * @param dps
	 *            Le nombre de dps
	 * @return Le nombre de pixels
	 */
	public static int dpToPixels(DisplayMetrics dpi, float dps) {
		// Scales by the logical density and rounds to the nearest pixel. With density 2 (320 dpi),
		// 10 dp gives 20 px.
		return Math.round(dpi.density * dps);
	}

	/**
	 * Convertit les sp en pixel
	 * 
	 * @param context
	 *            Le contexte
	 * @param sps
	 *            Le nombre de sp
	 * @return Le nombre de pixels
	 */
	public static int spToPixels(Context context, float sps) {
		return ViewTools.spToPixels(context.getResources()
				.getDisplayMetrics(), sps);
	}

	/**
	 * Convertit les sp en pixel
	 * 
	 * @param res
	 *            Le Resources
	 * @param sps
	 *            Le nombre de sp
	 * @return Le nombre de pixels
	 */
	public static int spToPixels(Resources res, float sps) {
		return ViewTools.spToPixels(res.getDisplayMetrics(), sps);
	}

	/**
	 * Convertit les sp en pixel
	 * 
	 * @param dpi
	 *            Le DisplayMetrics
	 * @param sps
	 *            Le nombre de sp
	 * @return Le nombre de pixels
	 */
	public static int spToPixels(DisplayMetrics dpi, float sps) {
		// The cast truncates toward zero, unlike dpToPixels, which rounds. With scaledDensity 1.5,
		// 13 sp gives 19.5, which becomes 19 px.
		return (int) (dpi.scaledDensity * sps);
	}
	
	/**
	 * Convertit les Pixel en sp
	 * 
	 * @param context
	 *            Le contexte
	 * @param pixels
	 *            Le nombre de pixels
	 * @return Le nombre de sp
	 */
	public static float pixelsToSp(Context context, int pixels) {
		return pixelsToSp(context.getResources()
				.getDisplayMetrics(), pixels);
	}

	/**
	 * Convertit les Pixel en sp
	 * 
	 * @param res
	 *            Le Resources
	 * @param pixels
	 *            Le nombre de pixels
	 * @return Le nombre de sp
	 */
	public static float pixelsToSp(Resources res, int pixels) {
		return pixelsToSp(res.getDisplayMetrics(), pixels);
	}

	/**
	 * Convertit les Pixel en sp
	 * 
	 * @param dpi
	 *            Le DisplayMetrics
	 * @param pixels
	 *            Le nombre de pixels
	 * @return Le nombre de sp
	 */
	public static float pixelsToSp(DisplayMetrics dpi, int pixels) {
		// The float result is not rounded, so 30 px at scaledDensity 1.5 gives 20 sp. This is the
		// inverse of spToPixels only up to that method's truncation.
		return pixels/ dpi.scaledDensity;
	}

}
