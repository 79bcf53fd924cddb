/*
 * Image helpers: one loads a URL into an ImageView through the app-wide Volley ImageLoader, and
 * the other encodes a bitmap as bytes.
 */
package com.lorrerix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.lorrerix.DoctorYS.MainApplication;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具
 */
public class ImgUtils {

	/**
	 * Loads url into view through the shared Volley ImageLoader, scaled down to at most w x h.
	 * defaultRes (0 for none) shows while loading and on failure; with no url only defaultRes is
	 * shown.
	 */
	public static void getImageLoader(String url, ImageView view, Context context, int defaultRes, int w, int h) {
		// Returns without making a request, so a recycled view keeps its old image when defaultRes
		// is 0.
		if (url == null || url.length() == 0) {
			if (defaultRes != 0) {
				view.setImageResource(defaultRes);
			}
			return;
		}
		// The same resource serves as both the loading placeholder and the error image.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(view, defaultRes, defaultRes);
		// w and h cap the decoded size, and a value of 0 leaves that side unlimited.
		MainApplication.imageLoader.get(url, listener, w, h);
	}

	/**
	 * The bitmap as PNG bytes.
	 */
	public static byte[] getByteFromBitMap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
