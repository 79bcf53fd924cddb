// Stand-in for the WeChat SDK's request base class, for a device without WeChat: a plain in-memory value, nothing is sent.
package com.tencent.mm.sdk.modelbase;

/** A request to or from WeChat; {@link #getType()} tells which kind. */
public abstract class BaseReq {

	/** Caller's tag that ties a response to its request. */
	public String transaction;

	public abstract int getType();
}
