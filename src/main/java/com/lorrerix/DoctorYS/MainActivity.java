/*
 * Hosts the three-tab main screen and checks the server for an app update at launch. onCreate
 * registers a broadcast receiver. It then builds the tabs at once, or, when
 * MainApplication.isLogin is false, opens the login screen and builds them only if that returns
 * RESULT_OK. The update query runs on a worker thread, stores its reply in baseBean and signals
 * the main thread through handler by message code. That path may show the upgrade dialog, download
 * the APK on another thread, compare its package and signatures with this app and open the
 * installer. TabManager keeps one fragment per tab, detaching the old one and attaching or adding
 * the new one on each switch.
 */
package com.lorrerix.DoctorYS;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.lorrerix.bean.BaseBean;
import com.lorrerix.service.Communication;
import com.lorrerix.service.ServerInterface;
import com.lorrerix.ui.LoginBeforeActivity;
import com.lorrerix.utils.CommunUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends FragmentActivity {

	private TabManager mTabManager;
	/**
	 * Assigned only in init(), so it stays null until the tabs are built after login.
	 */
	public static TabHost mTabHost; // 设置TabHost
	private ImageView tab_sy_btn, tab_xx_btn, tab_me_btn;
	private TextView txt_sy, txt_xx, txt_me, txt_fx;
	public FragmentManager fragmentManager;
	public FragmentTransaction fragmentTransaction;
	public TabInfo tabInfo;
	public static boolean IsMsgFresh = false;
	public static String msgType = "";// 消息页面
	/**
	 * Request code for the login screen; onActivityResult matches it to decide between building
	 * the tabs and closing.
	 */
	private final int main_login = 1005;
	/**
	 * Unread-message dot, bound in findAllView and toggled by refreshUI.
	 */
	public static ImageView tipImg;

	/**
	 * Codes for handler. update_ok and ResultNo come from initData, and the two download codes
	 * come from the thread in downLoadApk. handleMessage has no ResultNo case, so a failed update
	 * check shows nothing.
	 */
	private final int update_ok = 1001;
	private final int ResultNo = 1002;
	private final int downloadApk_ok = 1003;
	private final int downloadApk_no = 1004;
	/**
	 * Written by the initData worker thread and read in handleMessage, on the main thread, after
	 * the message is sent.
	 */
	private BaseBean baseBean;
	/**
	 * Copied from the server reply in handleMessage. isforce equal to "1" makes the update
	 * mandatory, so refusing it or a failed download closes the activity.
	 */
	public String update, app_url, isforce;
	/**
	 * Set by the download thread before it posts its message, then read in handleMessage.
	 */
	private File apkFile;
	private ProgressDialog pd;

	/**
	 * Created during field initialization on the main thread, so handleMessage runs there and may
	 * touch dialogs posted from worker threads.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case update_ok:
				// This case is reached only when initData saw status "1" at both levels; update
				// "1" is what triggers the dialog.
				update = baseBean.getData().getMsgData().getUpdate();
				if (update != null && update.equals("1")) {
					app_url = baseBean.getData().getMsgData().getApp_url();
					isforce = baseBean.getData().getMsgData().getIsforce();
					showUpdate();
				}
				break;
			case downloadApk_ok:
				// pd was created in downLoadApk before the thread started, so it is set whenever a
				// download code arrives.
				pd.dismiss();
				installApk(apkFile);
				break;
			case downloadApk_no:
				pd.dismiss();
				// With a mandatory update, a failed or rejected download ends the activity instead
				// of leaving the current version usable.
				if (isforce != null && isforce.equals("1")) {
					MainActivity.this.finish();
				}
				break;

			}
		}

	};

	/**
	 * Sends a view intent for a file Uri with the APK MIME type so the system package installer
	 * can open the downloaded package.
	 */
	protected void installApk(final File file) {
		// 隐式意图打开系统应用安装界面
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);

	}

	/**
	 * Text depends on isforce. Confirm starts the download; cancel finishes the activity when the
	 * update is mandatory and otherwise only dismisses.
	 */
	private void showUpdate() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("版本升级");
		if (isforce != null && isforce.equals("1")) {
			builer.setMessage("必须更新新版本,否则无法使用此版本，带来不便，敬请谅解");
		} else {
			builer.setMessage("检测到新版本，请及时更新");
		}
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk();
				dialog.dismiss();
			}

		});
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isforce != null && isforce.equals("1")) {
					MainActivity.this.finish();
				} else {
					dialog.dismiss();
				}
			}

		});
		AlertDialog dialog = builer.create();
		// Back presses and outside taps cannot dismiss it, so one of the two buttons must be
		// chosen and a mandatory update cannot be skipped.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Shows a non-cancelable horizontal progress dialog and passes it with app_url to the
	 * downloader on a new thread. downloadApk_ok is posted only when the file passes
	 * isSignedLikeThisApp; a mismatch or any exception posts downloadApk_no.
	 */
	private void downLoadApk() {
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			public void run() {
				try {
					apkFile = Communication.downLoadAPKFromServer(app_url, pd);
					if (isSignedLikeThisApp(MainActivity.this, apkFile)) {
						handler.sendEmptyMessage(downloadApk_ok);
					} else {
						handler.sendEmptyMessage(downloadApk_no);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(downloadApk_no);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** 校验安装包与当前应用包名及签名一致 */
	public static boolean isSignedLikeThisApp(Context context, File file) {
		// True only when the archive parses, has at least one signature, declares this app's
		// package name, and its signature array equals the installed one. A missing file, parse
		// failure, empty signatures, another package, or an unknown installed package all give
		// false.
		if (file == null || !file.exists()) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(
				file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !context.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element in order, so a different count or order of
			// signatures also fails.
			return Arrays.equals(archiveInfo.signatures,
					installedInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 对话框进度条 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		// Created before initData runs, because the update check passes it to the server call.
		mProgressDialog = new ProgressDialog(this);

		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			int curVersionCode = packInfo.versionCode;
			String curVersionName = packInfo.versionName;
			// For example, version name 1.2 with code 5 appends
			// m=Api&c=index&a=upapp&name=1.2&num=5&type=android&for=doctor to connectUrl. The name
			// goes in without URL encoding.
			String url = CommunUtils.connectUrl + "m=Api&c=index&a=upapp"
					+ "&name=" + curVersionName + "&num=" + curVersionCode
					+ "&type=android" + "&for=doctor";
			initData(url, update_ok, ResultNo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The receiver is registered before the login branch, so it exists on every path and
	 * onDestroy's unregister has a match.
	 */
	private void initView() {

		// 注册广播
		this.registerBoradcastReceiver();

		if (MainApplication.isLogin) {
			init();
		} else {
			// LoginActivity
			Intent intent = new Intent(this, LoginBeforeActivity.class);
			// The tabs are built later, in onActivityResult, and only on RESULT_OK.
			startActivityForResult(intent, main_login);
		}
	}

	/**
	 * 选项卡管理类
	 */
	public class TabManager implements TabHost.OnTabChangeListener {
		private final MainActivity mActivity;
		private final TabHost mTabHost;
		private final int mContainerID;// 进行fragment碎片操作id
		/**
		 * Tab tag to TabInfo, filled by addTab and looked up in onTabChanged.
		 */
		private final Map<String, TabInfo> mTabs = new HashMap<String, TabInfo>();

		/**
		 * The tab currently shown. It is null until the first showTab, so the first switch
		 * detaches nothing.
		 */
		private TabInfo mLastTab;

		public TabManager(MainActivity activity, TabHost tabHost,
				int containerID) {
			mActivity = activity;
			mTabHost = tabHost;
			mContainerID = containerID;
			// The listener is set before any addTab, so TabHost's selection of tab 0 when the
			// first tab is added reaches onTabChanged and shows the home fragment.
			mTabHost.setOnTabChangedListener(this);
		}

		// 添加选项卡
		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			// TabHost needs content for every tab. An empty zero-size view is enough because the
			// visible page is the fragment placed in the container.
			tabSpec.setContent(new TabFactory(mActivity));
			String tag = tabSpec.getTag();

			TabInfo info = new TabInfo(tag, clss, args);

			FragmentManager fm = mActivity.getSupportFragmentManager();
			// A fragment with this tag may already exist after state restore. It is reused and
			// detached so it stays hidden until its tab is chosen.
			info.fragment = fm.findFragmentByTag(tag);
			if (info.fragment != null && !info.fragment.isDetached()) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.detach(info.fragment);
				ft.commit();
			}

			mTabs.put(tag, info);
			mTabHost.addTab(tabSpec);
		}

		@Override
		@SuppressLint("Recycle")
		public void onTabChanged(String tabId) {
			// Choosing the tab already shown leaves the fragments untouched.
			TabInfo newTab = mTabs.get(tabId); // 获取当前TabInfo
			if (mLastTab != newTab) {
				showTab(newTab);
			}
		}

		/**
		 * 显示选项卡
		 * 
		 * @param newTab
		 */
		private void showTab(TabInfo newTab) {
			// Overwrites the activity's public fragmentManager and fragmentTransaction fields.
			// commitAllowingStateLoss avoids an exception after state is saved, and
			// executePendingTransactions applies the switch before returning.
			fragmentManager = mActivity.getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			if (mLastTab != null) {
				if (mLastTab.fragment != null) {
					fragmentTransaction.detach(mLastTab.fragment);
				}

			}
			if (newTab != null) {
				// The first visit builds the fragment from its class and args and adds it under
				// the tag; later visits reattach the same instance, keeping its state.
				if (newTab.fragment == null) {
					newTab.fragment = Fragment.instantiate(mActivity,
							newTab.clss.getName(), newTab.args);
					fragmentTransaction.add(mContainerID, newTab.fragment,
							newTab.tag);
				} else {
					fragmentTransaction.attach(newTab.fragment);
				}
			}

			mLastTab = newTab;
			fragmentTransaction.commitAllowingStateLoss();
			fragmentManager.executePendingTransactions();
		}

		/**
		 * 选项卡工厂类
		 */
		class TabFactory implements TabHost.TabContentFactory {

			private Context mContext;

			TabFactory(Context context) {
				mContext = context;
			}

			/**
			 * @see android.widget.TabHost.TabContentFactory#createTabContent(java.lang.String)
			 */
			@Override
			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumHeight(0);
				v.setMinimumWidth(0);
				return v;
			}

		}
	}

	/**
	 * One per tab: the tag, class and args needed to build the fragment lazily, plus the fragment
	 * once created or found.
	 */
	class TabInfo {
		private final String tag;
		private final Class<?> clss;
		private final Bundle args;
		private Fragment fragment;

		TabInfo(String _tag, Class<?> _clss, Bundle _args) {
			tag = _tag;
			clss = _clss;
			args = _args;
		}
	}

	/**
	 * Runs the GET on a new thread and sends ResultOk only when both baseBean's status and its
	 * data's status equal "1", otherwise ResultNo. If the thread was interrupted, or an exception
	 * is thrown, no message is sent.
	 */
	protected void initData(final String url, final int ResultOk,
			final int ResultNo) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					baseBean = new ServerInterface<BaseBean>(BaseBean.class)
							.getServerDataWithGet(url, mProgressDialog);
					if (!Thread.interrupted()) {
						if (!baseBean.getStatus().equals("1")) {
							baseBean.getData().setInfo("网络异常!");
							handler.sendEmptyMessage(ResultNo);
						} else {
							if (!baseBean.getData().getStatus().equals("1")) {
								handler.sendEmptyMessage(ResultNo);
							} else {
								handler.sendEmptyMessage(ResultOk);
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();

	}

	/**
	 * Reads the chat SDK's unread count once, when the tabs are built. tipImg must already be
	 * bound by findAllView.
	 */
	private void refreshUI() {
		if (EMChatManager.getInstance().getUnreadMsgsCount() > 0) {
			// 显示未读红点
			tipImg.setVisibility(View.VISIBLE);
		} else {
			tipImg.setVisibility(View.GONE);
		}
	}

	/**
	 * The "MessageFragment" action highlights and selects the message tab, sets msgType to "2" and
	 * clears MessageFragment.IsLoad. The "finish" action closes this activity.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String mAction = intent.getAction();
			if (mAction.equals("MessageFragment")) {
				backInit();
				msgType = "2";
				MessageFragment.IsLoad = false;
				mTabHost.setCurrentTabByTag("tab1");
				tab_xx_btn.setBackgroundResource(R.drawable.xiaoxi_select);
				txt_xx.setTextColor(getResources().getColor(
						R.color.RGB255_102_51));
			} else if (mAction.equals("finish")) {
				// Settings sends it when a forced update is refused or fails to download.
				finish();
			}
		}
	};

	/**
	 * @Title: registerBoradcastReceiver
	 * @Description: 注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("MessageFragment");
		myIntentFilter.addAction("finish");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView, which runs on every onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * findAllView must run first because refreshUI, doClick and backInit use the views it binds.
	 * Adding the first tab selects tab0, showing HomeFragment.
	 */
	private void init() {
		// 初始化控件
		findAllView();
		refreshUI();
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabManager = new TabManager(this, mTabHost, R.id.containertabcontent);
		// tab0, tab1 and tab2 are the tags doClick, startMessageFragment and the receiver pass to
		// setCurrentTabByTag.
		mTabManager.addTab(mTabHost.newTabSpec("tab0").setIndicator("tab0"),
				HomeFragment.class, null);
		mTabManager.addTab(mTabHost.newTabSpec("tab1").setIndicator("tab1"),
				MessageFragment.class, null);
		mTabManager.addTab(mTabHost.newTabSpec("tab2").setIndicator("tab2"),
				MeFragment.class, null);
	}

	/***
	 * 绑定控件
	 */
	private void findAllView() {
		tab_sy_btn = (ImageView) findViewById(R.id.tab_sy_btn);
		tab_xx_btn = (ImageView) findViewById(R.id.tab_xx_btn);
		tab_me_btn = (ImageView) findViewById(R.id.tab_me_btn);
		txt_sy = (TextView) findViewById(R.id.txt_sy);
		txt_xx = (TextView) findViewById(R.id.txt_xx);
		txt_me = (TextView) findViewById(R.id.txt_me);
		tipImg = (ImageView) findViewById(R.id.tipImg);
	}

	/**
	 * @Title: doClick
	 * @Description 页面所有onClick事件
	 * @param v
	 * @return void 返回类型
	 */
	public void doClick(View v) {
		// Resets all three icons and labels first, then highlights only the chosen tab. Any other
		// view id leaves every tab unhighlighted.
		backInit();
		switch (v.getId()) {
		case R.id.RlSy:
			mTabHost.setCurrentTabByTag("tab0");
			tab_sy_btn.setBackgroundResource(R.drawable.shouye_select);
			txt_sy.setTextColor(getResources().getColor(R.color.RGB255_102_51));
			break;
		case R.id.RlXx:
			mTabHost.setCurrentTabByTag("tab1");

			tab_xx_btn.setBackgroundResource(R.drawable.xiaoxi_select);
			txt_xx.setTextColor(getResources().getColor(R.color.RGB255_102_51));

			break;
		case R.id.RlMe:
			mTabHost.setCurrentTabByTag("tab2");

			tab_me_btn.setBackgroundResource(R.drawable.me_select);
			txt_me.setTextColor(getResources().getColor(R.color.RGB255_102_51));

			break;

		}
	}

	/**
	 * @Title: backInit
	 * @Description: 初始化
	 */
	private void backInit() {
		tab_sy_btn.setBackgroundResource(R.drawable.shouye_normal);
		tab_xx_btn.setBackgroundResource(R.drawable.xiaoxi_normal);
		tab_me_btn.setBackgroundResource(R.drawable.me_normal);
		txt_sy.setTextColor(getResources().getColor(R.color.RGB136_136_136));
		txt_xx.setTextColor(getResources().getColor(R.color.RGB136_136_136));
		txt_me.setTextColor(getResources().getColor(R.color.RGB136_136_136));
	}

	/**
	 * @Title: startMessageFragment 跳转消息首页
	 * @return void 返回类型
	 */
	public void startMessageFragment() {
		backInit();
		mTabHost.setCurrentTabByTag("tab1");
		tab_xx_btn.setBackgroundResource(R.drawable.xiaoxi_select);
		txt_xx.setTextColor(getResources().getColor(R.color.RGB255_102_51));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A successful login builds the tabs now; any other result closes the main screen.
		case main_login:
			if (resultCode == RESULT_OK) {
				// 登陆成功
				this.init();
			} else {
				this.finish();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// On the first back press (repeat count 0) the home screen is started, and the event still
		// goes on to the default handling below.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(homeIntent);
		}
		return super.onKeyDown(keyCode, event);
	}

}
