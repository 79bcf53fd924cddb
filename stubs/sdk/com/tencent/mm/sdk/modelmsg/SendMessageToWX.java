// Stand-in for the WeChat SDK's share request and response (type 2), for a device without WeChat: plain values.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Sharing a message to a WeChat chat session or to the timeline. */
public final class SendMessageToWX {

	private static final int TYPE = 2;

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {

		public static final int WXSceneSession = 0;

		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;

		/** {@link #WXSceneSession} or {@link #WXSceneTimeline}. */
		public int scene;

		@Override
		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
