// Stand-in for the WeChat SDK's "get message" request (type 3), for a device without WeChat: a plain value.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** WeChat asking the app for content to send. */
public final class GetMessageFromWX {

	private static final int TYPE = 3;

	private GetMessageFromWX() {
	}

	public static class Req extends BaseReq {

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
