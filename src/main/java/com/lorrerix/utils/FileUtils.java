/*
 * Decodes image files at a reduced resolution, so that large photos fit in memory.
 */
package com.lorrerix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 文件工具
 */
public class FileUtils {

	private static final int MAX_SIDE = 1024;

	/**
	 * Decodes the image file at path, halving its size until neither side exceeds 1024 pixels.
	 * Returns null if the file cannot be decoded.
	 */
	public static Bitmap getBitmapFromPath(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass reads the width and height without allocating pixels. A file that
		// cannot be read leaves them non-positive, so the loop exits with sample 1.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// For example, 4000x3000 needs 4000/2=2000 and then 4000/4=1000, so sample 4 gives about
		// 1000x750. Only powers of two are tried.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
