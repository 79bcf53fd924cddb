/*
 * Holds a lazily made single instance over the private "hx_setting" preferences and reads the
 * message-speaker flag from them. init builds it from the application context; getInstance falls
 * back to MainApplication.appContext and returns null if neither is available.
 */
package com.lorrerix.HXDemo;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrerix.DoctorYS.MainApplication;

/**
 * 环信聊天设置, kept in the "hx_setting" preferences.
 */
public class HXPreferenceUtils {

	private static final String PREFERENCE_NAME = "hx_setting";
	private static final String KEY_SETTING_SPEAKER = "setting_msg_speaker";

	private static HXPreferenceUtils mPreferenceUtils;
	private SharedPreferences mSharedPreferences;

	private HXPreferenceUtils(Context context) {
		mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized void init(Context context) {
		if (mPreferenceUtils == null) {
			// The application context is kept so the singleton never holds an Activity.
			mPreferenceUtils = new HXPreferenceUtils(context.getApplicationContext());
		}
	}

	/**
	 * The instance made by init(Context). MainApplication skips init outside the app's main
	 * process, so an instance is made from MainApplication.appContext when none exists yet.
	 */
	public static HXPreferenceUtils getInstance() {
		if (mPreferenceUtils == null && MainApplication.appContext != null) {
			init(MainApplication.appContext);
		}
		return mPreferenceUtils;
	}

	/**
	 * Whether messages play through the speaker; true until set otherwise.
	 */
	public boolean getSettingMsgSpeaker() {
		return mSharedPreferences.getBoolean(KEY_SETTING_SPEAKER, true);
	}
}
