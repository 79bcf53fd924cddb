// Stand-in for the WeChat SDK's "show message" request (type 4), for a device without WeChat: a plain value.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** WeChat asking the app to show a message that was shared from it. */
public final class ShowMessageFromWX {

	private static final int TYPE = 4;

	private ShowMessageFromWX() {
	}

	public static class Req extends BaseReq {

		public WXMediaMessage message;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
