/*
 * Declares a bitmap cache keyed by URL: store, load, check, invalidate entries or clear all.
 */
package android.httpimage;

import android.graphics.Bitmap;

public interface BitmapCache {

	void storeData(String url, Object data);
	Bitmap loadData(String url);
	boolean exists(String url);
	void invalidate(String url);
	void clear();
	
}
