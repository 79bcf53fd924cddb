/*
 * Supports picking images: startPickLocaleImage opens the gallery, and getPath turns the returned
 * Uri into a file path that can be read. getPath tries, in order, a file Uri's own path, then the
 * MediaStore DATA column, then a copy of the content in the cache directory. This way callers get
 * a usable path even from providers that expose no real file.
 */
package com.lorrerix.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 系统工具
 */
public class SystemUtils {

	/**
	 * Opens the system gallery to pick one image. The chosen image's Uri comes back to
	 * onActivityResult(requestCode, RESULT_OK, data) as data.getData().
	 */
	public static void startPickLocaleImage(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The file path of uri: a file Uri gives its path, a content Uri the MediaStore DATA column.
	 * When that column is missing or its file cannot be read, the content is copied into the
	 * cache directory and the copy's path is returned. Returns null if nothing can be read.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			// Asks only for the DATA column. A provider without that column may return a cursor
			// that lacks it (index -1) or may throw, and both cases fall through to copying.
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index != -1) {
					path = cursor.getString(index);
				}
			}
		} catch (Exception e) {
			// Any failure of the query is logged and treated like a missing column.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The DATA path is used only when the app can actually open that file; otherwise the
		// content is copied.
		if (path != null && new File(path).canRead()) {
			return path;
		}
		return copyToCache(context, uri);
	}

	/**
	 * Streams the content into a new file in the cache directory and returns its absolute path.
	 * Returns null when the provider gives no stream or the copy fails.
	 */
	private static String copyToCache(Context context, Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			// The timestamp in the name keeps successive picks from overwriting each other. The
			// ".jpg" suffix is fixed, whatever the real image type.
			File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
