package android.httpimage;

import android.graphics.Bitmap;

/**
 * Keeps pictures made by the app under a key, in the BitmapCache it is given.
 */
public class HttpImageManager {

	protected BitmapCache cache;

	public HttpImageManager(BitmapCache cache) {
		this.cache = cache;
	}

	public void cacheLocalImage(String key, Bitmap bitmap) {
		cache.storeData(key, bitmap);
	}

	/**
	 * Returns null when nothing is kept under this key.
	 */
	public Bitmap loadLocalCachedImage(String key) {
		return cache.loadData(key);
	}
}
