/*
 * Sends HTTP requests through the application's shared OkHttp client and hands back the reply. The
 * GET, form-POST and upload methods only build a Request and pass it to execute, which turns every
 * outcome into a String: either the body text or FAILED. downLoadAPKFromServer instead streams the
 * body into a file and reports progress to a dialog. Every call blocks until the reply has been
 * read.
 */
package com.lorrerix.service;

import android.app.ProgressDialog;
import android.net.Uri;
import android.util.Log;

import com.lorrerix.DoctorYS.MainApplication;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Http访问. The three request methods return the reply body as text. They never return null: on
 * a network error or a status other than 2xx they return FAILED, which is not JSON, so
 * ServerInterface falls back to its "网络异常!" reply. (An empty string would not: Gson turns ""
 * into null instead of failing.)
 */
public class Communication {

	/**
	 * Tag for the log line that execute writes for a non-2xx status.
	 */
	private static final String TAG = "Communication";

	/** What the request methods return when no reply body could be read. */
	public static final String FAILED = "request failed";

	public static String showResultWithOkHttpGet(String url) {
		Request request = new Request.Builder().url(url).build();
		return execute(request);
	}

	/**
	 * builder.build() produces a form-encoded body, and the request is POSTed with it.
	 */
	public static String showResultWithOkHttpPost(String url, FormEncodingBuilder builder) {
		Request request = new Request.Builder().url(url).post(builder.build()).build();
		return execute(request);
	}

	/**
	 * Posts a body the caller has already built, unchanged, such as a multipart form with a file
	 * part.
	 */
	public static String uploadFile(String url, RequestBody requestBody) {
		Request request = new Request.Builder().url(url).post(requestBody).build();
		return execute(request);
	}

	private static String execute(Request request) {
		try {
			// execute() runs synchronously, and one IOException covers connect, timeout and read
			// failures alike.
			Response response = MainApplication.mOkHttpClient.newCall(request).execute();
			if (response.isSuccessful()) {
				// string() reads the whole body into memory and closes it.
				return response.body().string();
			}
			Log.e(TAG, "HTTP " + response.code() + " " + request.urlString());
			// The body of a reply that is not used still has to be closed, so that its connection
			// is released.
			response.body().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached both for a non-2xx status and for an IOException, so callers cannot tell the two
		// apart.
		return FAILED;
	}

	/**
	 * Downloads url into the app's external files directory (the cache directory if there is
	 * none), named after the URL's last path segment or "update.apk". pd's maximum is the reply
	 * length and its progress the bytes written so far. Throws IOException on a network error or
	 * a status other than 2xx.
	 */
	public static File downLoadAPKFromServer(String url, ProgressDialog pd) throws IOException {
		Request request = new Request.Builder().url(url).build();
		Response response = MainApplication.mOkHttpClient.newCall(request).execute();
		ResponseBody body = response.body();
		// The status is checked before any file is created, so an error reply never replaces a
		// file from an earlier download.
		if (!response.isSuccessful()) {
			body.close();
			throw new IOException("HTTP " + response.code() + " " + url);
		}
		File dir = MainApplication.appContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = MainApplication.appContext.getCacheDir();
		}
		String name = Uri.parse(url).getLastPathSegment();
		if (name == null || name.length() == 0) {
			name = "update.apk";
		}
		File file = new File(dir, name);
		// contentLength() is -1 when the server sends no length; the dialog's maximum then stays
		// as it was, although progress still counts up.
		long total = body.contentLength();
		if (total > 0) {
			pd.setMax((int) total);
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = body.byteStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			int sum = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				sum += len;
				pd.setProgress(sum);
			}
			out.flush();
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
		}
		return file;
	}
}
