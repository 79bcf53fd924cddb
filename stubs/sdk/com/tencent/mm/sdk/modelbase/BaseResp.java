// Stand-in for the WeChat SDK's response base class, for a device without WeChat: a plain in-memory value.
package com.tencent.mm.sdk.modelbase;

/** A response from WeChat; {@link #getType()} tells which request it answers. */
public abstract class BaseResp {

	/** Result codes carried in {@link BaseResp#errCode}. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
		int ERR_UNSUPPORT = -5;
	}

	public int errCode;

	public String errStr;

	public String transaction;

	public abstract int getType();
}
