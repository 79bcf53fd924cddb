// Stand-in for the QQ SDK's share constants, for a device without QQ: the Bundle keys and share types the app uses.
package com.tencent.connect.share;

/** Keys of the share Bundle given to Tencent.shareToQQ, and the share types. */
public final class QQShare {

	public static final String SHARE_TO_QQ_KEY_TYPE = "share_type";
	public static final String SHARE_TO_QQ_TITLE = "share_title";
	public static final String SHARE_TO_QQ_SUMMARY = "share_summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "share_target_url";
	public static final String SHARE_TO_QQ_IMAGE_URL = "share_image_url";
	public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "share_image_local_url";
	public static final String SHARE_TO_QQ_APP_NAME = "share_app_name";
	public static final String SHARE_TO_QQ_EXT_INT = "share_ext_int";
	public static final String SHARE_TO_QQ_AUDIO_URL = "share_audio_url";

	public static final int SHARE_TO_QQ_TYPE_AUDIO = 2;
	public static final int SHARE_TO_QQ_TYPE_IMAGE = 5;

	private QQShare() {
	}
}
