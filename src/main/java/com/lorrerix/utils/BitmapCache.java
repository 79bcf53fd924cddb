/*
 * Keeps decoded bitmaps in memory for Volley's ImageLoader, keyed by the loader's cache key. Once
 * their total size passes the budget, the least recently used bitmaps are evicted.
 */
package com.lorrerix.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley的内存图片缓存, sized to an eighth of the heap.
 */
public class BitmapCache implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> mCache;

	public BitmapCache() {
		// The budget is in KiB: a 256 MiB heap, for example, gives 262144 / 8 = 32768 KiB.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Measured in KiB to match maxSize, so a bitmap under 1 KiB counts as 0.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
