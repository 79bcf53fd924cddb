// Stand-in for the WeChat SDK's API interface, for a device without WeChat: nothing is sent.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** The app's handle on WeChat, made by {@link WXAPIFactory}. */
public interface IWXAPI {

	/** Registers the app id with WeChat. */
	boolean registerApp(String appId);

	/**
	 * Turns a request or response carried in the intent into its object and passes it to the
	 * handler. Returns false when the intent carries none.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	/** Sends a request to WeChat; true when it was handed over. */
	boolean sendReq(BaseReq req);
}
