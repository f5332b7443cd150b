/*
 * Keeps bitmaps in a HashMap keyed by URL, and every method locks the instance, so threads that
 * store and read share one consistent map.
 */
package android.httpimage;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * In-memory BitmapCache. Synchronized, since pictures are stored from the pack drawing thread.
 */
public class BitmapMemoryCache implements BitmapCache {

	protected HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	@Override
	public synchronized void storeData(String url, Object data) {
		// The cast throws ClassCastException when data is not a Bitmap. A null value is stored as
		// null, so exists then returns true while loadData returns null.
		bitmaps.put(url, (Bitmap) data);
	}

	@Override
	public synchronized Bitmap loadData(String url) {
		return bitmaps.get(url);
	}

	@Override
	public synchronized boolean exists(String url) {
		return bitmaps.containsKey(url);
	}

	@Override
	public synchronized void invalidate(String url) {
		bitmaps.remove(url);
	}

	@Override
	public synchronized void clear() {
		bitmaps.clear();
	}
}
