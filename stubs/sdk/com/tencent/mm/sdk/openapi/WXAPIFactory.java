// Stand-in for the WeChat SDK's API factory, for a device without WeChat: requests are logged, never sent; intents are decoded locally.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * Makes the app's {@link IWXAPI}. The device has no WeChat: {@link IWXAPI#sendReq} logs the
 * request and returns false. {@link IWXAPI#handleIntent} reads these extras:
 * <ul>
 * <li>{@code type} (int): 1 sign-in, 2 share, 3 get message, 4 show message;</li>
 * <li>with {@code errCode} (int) present, a response (types 1 and 2), with {@code errStr},
 * {@code transaction} and, for sign-in, {@code code} and {@code state};</li>
 * <li>otherwise a request (types 3 and 4), with {@code transaction} and, for type 4, a message
 * of {@code title}, {@code description} and an app-extension object of {@code extInfo} and
 * {@code filePath}.</li>
 * </ul>
 */
public class WXAPIFactory {

	private WXAPIFactory() {
	}

	/**
	 * Context and checkSignature are unused here, unlike in the WeChat SDK, which needs the
	 * context to reach WeChat and can check its signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new LocalWXAPI(appId);
	}

	private static class LocalWXAPI implements IWXAPI {

		private static final String TAG = "WXAPI";

		private static final String KEY_TYPE = "type";
		private static final String KEY_ERR_CODE = "errCode";
		private static final String KEY_ERR_STR = "errStr";
		private static final String KEY_TRANSACTION = "transaction";
		private static final String KEY_AUTH_CODE = "code";
		private static final String KEY_AUTH_STATE = "state";
		private static final String KEY_TITLE = "title";
		private static final String KEY_DESCRIPTION = "description";
		private static final String KEY_EXT_INFO = "extInfo";
		private static final String KEY_FILE_PATH = "filePath";

		private static final int TYPE_SEND_AUTH = 1;
		private static final int TYPE_SEND_MESSAGE = 2;
		private static final int TYPE_GET_MESSAGE = 3;
		private static final int TYPE_SHOW_MESSAGE = 4;

		private volatile String appId;

		LocalWXAPI(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			// Only keeps the id, which sendReq logs, and always returns true, whereas the WeChat
			// SDK registers the app with WeChat itself.
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent == null ? null : intent.getExtras();
			if (extras == null || !extras.containsKey(KEY_TYPE)) {
				return false;
			}
			int type = extras.getInt(KEY_TYPE);
			if (extras.containsKey(KEY_ERR_CODE)) {
				BaseResp resp;
				if (type == TYPE_SEND_AUTH) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = extras.getString(KEY_AUTH_CODE);
					auth.state = extras.getString(KEY_AUTH_STATE);
					resp = auth;
				} else if (type == TYPE_SEND_MESSAGE) {
					resp = new SendMessageToWX.Resp();
				} else {
					Log.w(TAG, "handleIntent: no response of type " + type);
					return false;
				}
				resp.errCode = extras.getInt(KEY_ERR_CODE);
				resp.errStr = extras.getString(KEY_ERR_STR);
				resp.transaction = extras.getString(KEY_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
			BaseReq req;
			if (type == TYPE_GET_MESSAGE) {
				req = new GetMessageFromWX.Req();
			} else if (type == TYPE_SHOW_MESSAGE) {
				WXAppExtendObject object = new WXAppExtendObject();
				object.extInfo = extras.getString(KEY_EXT_INFO);
				object.filePath = extras.getString(KEY_FILE_PATH);
				WXMediaMessage message = new WXMediaMessage(object);
				message.title = extras.getString(KEY_TITLE);
				message.description = extras.getString(KEY_DESCRIPTION);
				ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
				show.message = message;
				req = show;
			} else {
				Log.w(TAG, "handleIntent: no request of type " + type);
				return false;
			}
			req.transaction = extras.getString(KEY_TRANSACTION);
			handler.onReq(req);
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			StringBuilder text = new StringBuilder();
			text.append("WeChat is not installed, not sent: app ").append(appId)
					.append(", ").append(req.getClass().getName())
					.append(" type ").append(req.getType())
					.append(", transaction ").append(req.transaction);
			if (req instanceof SendMessageToWX.Req) {
				SendMessageToWX.Req send = (SendMessageToWX.Req) req;
				text.append(", scene ").append(send.scene);
				WXMediaMessage message = send.message;
				if (message != null) {
					text.append(", title ").append(message.title)
							.append(", description ").append(message.description)
							.append(", thumb ").append(message.thumbData == null ? 0 : message.thumbData.length)
							.append(" bytes");
					if (message.mediaObject instanceof WXWebpageObject) {
						text.append(", url ").append(((WXWebpageObject) message.mediaObject).webpageUrl);
					}
				}
			}
			Log.i(TAG, text.toString());
			return false;
		}
	}
}
