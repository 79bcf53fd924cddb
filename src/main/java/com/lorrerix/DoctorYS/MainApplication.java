/*
 * Sets up process-wide state at app start: an OkHttp client, a Volley image loader, the stored
 * login and doctor profile, and the chat SDK. Most of it lives in public static fields that
 * activities read directly; MainActivity, for example, checks isLogin to choose between the tabs
 * and the login screen. The chat SDK is initialized only in the process whose name equals the
 * package name, found by matching the current pid among the running processes.
 * getSettingMsgSpeaker reads the stored speaker setting through valueCache.
 */
package com.lorrerix.DoctorYS;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.lorrerix.HXDemo.HXPreferenceUtils;
import com.lorrerix.bean.HxBean;
import com.lorrerix.bean.UserBean;
import com.lorrerix.utils.BitmapCache;
import com.squareup.okhttp.OkHttpClient;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainApplication extends Application {
	/**
	 * Loaded from the "ys_login" preferences in loadStoredUser, before any activity starts.
	 */
	public static boolean isLogin = false, isPass = false;

	public static String WxAppId;
	public static UserBean userBean;

	public SharedPreferences sp = null;
	public SharedPreferences.Editor editor = null;
	public static IWXAPI wxApi;
	// ImageLoader
	public static ImageLoader imageLoader;
	// Http访问
	public static OkHttpClient mOkHttpClient;

	/**
	 * Set first in onCreate; getInstance casts it, so getInstance returns null before then.
	 */
	public static Context appContext;

	/** The running application, set in onCreate. */
	public static MainApplication getInstance() {
		return (MainApplication) appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		appContext = this;

		// 创建网络实例
		mOkHttpClient = new OkHttpClient();

		// 初始化ImageLoader
		initImageLoader();
		// Must run before any activity starts, since MainActivity reads isLogin in its onCreate.
		loadStoredUser();

		// 初始化环信SDK，一定要先调用init()
		this.initHX("com.lorrerix.DoctorYS");
	}

	/**
	 * Application.onCreate runs in every process of the app, so the process-name check limits SDK
	 * setup to the process named after the package.
	 */
	public void initHX(String packpageName) {
		// 取得当前进程id
		int pid = android.os.Process.myPid();
		// 取当前进程的processName
		String processAppName = getAppName(pid);

		if (processAppName == null
				|| !processAppName.equalsIgnoreCase(packpageName)) {
			// 则此application::onCreate 是被service 调用的，直接返回
			return;
		}

		Log.d("DemoApplication", "Initialize EMChat SDK");
		// SDK初始化
		EMChat.getInstance().init(appContext);
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		// Invitations are not auto-accepted, and the SDK's own notification, sound, vibration and
		// speaker output are off; at most 10 messages load per batch.
		options.setAcceptInvitationAlways(false);
		options.setNotificationEnable(false);
		options.setNoticeBySound(false);
		options.setNoticedByVibrate(false);
		options.setUseSpeaker(false);
		// 设置最大的单次加载消息数
		options.setNumberOfMessagesLoaded(10);

		HXPreferenceUtils.init(appContext);
	}

	/**
	 * check the application process name if process name is not qualified, then
	 * we think it is a service process and we will not init SDK
	 * 
	 * @param pID
	 * @return
	 */
	private String getAppName(int pID) {
		// Walks the running processes looking for pID. If that process's name is not an installed
		// package name, getApplicationInfo throws, the empty catch skips it and the loop
		// continues. In that case, or when no pid matches, the result is null and initHX returns
		// early.
		String processName = null;
		ActivityManager am = (ActivityManager) appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = appContext.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					CharSequence c = pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	enum Key {
		VibrateAndPlayToneOn, VibrateOn, PlayToneOn, SpakerOn, DisabledGroups, DisabledIds
	}

	protected Map<Key, Object> valueCache = new HashMap<Key, Object>();

	/**
	 * A non-null stored value is cached after the first read. A null read is put as null, which
	 * get treats as missing, so it is read again each call and reported as true.
	 */
	public boolean getSettingMsgSpeaker() {
		Object val = valueCache.get(Key.SpakerOn);

		if (val == null) {
			val = HXPreferenceUtils.getInstance().getSettingMsgSpeaker();
			valueCache.put(Key.SpakerOn, val);
		}

		return (val == null ? true : (Boolean) val);
	}

	// 初始化ImageLoader
	private void initImageLoader() {
		RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
	}

	/***
	 * 读取用户本地信息
	 */
	public void loadStoredUser() {
		// Always replaces userBean, so a start without a stored login leaves an empty bean. The
		// preferences and their editor stay in the public sp and editor fields.
		userBean = new UserBean();
		HxBean hxBean = new HxBean();
		sp = getSharedPreferences("ys_login", Context.MODE_PRIVATE);
		editor = sp.edit();
		isLogin = sp.getBoolean("IsLogin", false);
		isPass = sp.getBoolean("IsRegisterPass", false);
		if (isLogin) {
			userBean.setMobile(sp.getString("mobile", ""));
			userBean.setUser_token(sp.getString("token", ""));
			userBean.setId(sp.getString("id", ""));
			userBean.setNickname(sp.getString("nickName", ""));
			userBean.setImg(sp.getString("img", ""));
			userBean.setPosition(sp.getString("position", ""));
			userBean.setAddress(sp.getString("address", ""));
			userBean.setAddpluse(sp.getString("addpluse", ""));
			userBean.setEage(sp.getString("eage", ""));
			userBean.setPeople(sp.getString("people", ""));

			userBean.setDesc(sp.getString("desc", ""));
			userBean.setAge(sp.getString("age", ""));
			userBean.setSex(sp.getString("sex", ""));
			userBean.setCity(sp.getString("city", ""));
			userBean.setNum(sp.getString("num", ""));
			userBean.setPrice1(sp.getString("price1", ""));
			userBean.setPrice2(sp.getString("price2", ""));
			userBean.setPhone(sp.getString("phone", ""));
			userBean.setLinkaddr(sp.getString("linkaddr", ""));
			userBean.setIdcard(sp.getString("idcard", ""));
			userBean.setCardimg1(sp.getString("cardimg1", ""));
			userBean.setCardimg2(sp.getString("cardimg2", ""));
			userBean.setCert(sp.getString("cert", ""));
			userBean.setCertimg(sp.getString("certimg", ""));
			userBean.setCred(sp.getString("cred", ""));
			userBean.setCredimg(sp.getString("credimg", ""));
			// For example, a stored "a,b" gives [a, b]. A missing value gives a one-element list
			// holding an empty string, because splitting "" yields one empty element.
			String[] majors = sp.getString("major", "").split(",");
			List<String> majorArray = new ArrayList<String>();
			for (int i = 0; i < majors.length; i++) {
				majorArray.add(majors[i]);
			}
			userBean.setMajor(majorArray);

			// The chat login stored under HXUser and HXPassword is attached to userBean as its
			// HxBean.
			hxBean.setUsername(sp.getString("HXUser", ""));
			hxBean.setPassword(sp.getString("HXPassword", ""));

			userBean.setHxoject(hxBean);
		}
	}
}
