// Stand-in for the WeChat SDK's sign-in response (type 1), for a device without WeChat: plain values.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** Sign-in through WeChat: the response carries an auth code. */
public final class SendAuth {

	private static final int TYPE = 1;

	private SendAuth() {
	}

	public static class Resp extends BaseResp {

		/** Auth code to exchange for an access token. */
		public String code;

		/** The state the sign-in request gave, returned unchanged. */
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
