// Stand-in for the QQ SDK's entry point, for a device without QQ: shares are logged and reported as failed, nothing is sent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * The app's handle on QQ. No QQ app is present, so a share is logged and reported to its
 * listener as an error, and no activity result ever comes back from QQ.
 */
public class Tencent {

	private static final String TAG = "Tencent";

	private static final int ERROR_QQ_NOT_INSTALLED = -6;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	/**
	 * The context is unused here, unlike in the QQ SDK.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** Logs the share parameters and reports {@code UiError(-6, "QQ not installed")}. */
	@SuppressWarnings("deprecation")
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		StringBuilder text = new StringBuilder();
		text.append("QQ is not installed, not shared: app ").append(appId);
		for (String key : params.keySet()) {
			text.append(", ").append(key).append('=').append(params.get(key));
		}
		Log.i(TAG, text.toString());
		// onError runs before shareToQQ returns, whereas the QQ SDK reports only once QQ answers.
		listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ not installed", null));
	}

	/** No QQ screen is ever started, so no result is QQ's: always false. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}
}
