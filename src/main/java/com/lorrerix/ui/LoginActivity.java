/*
 * Logs the user in with two steps in a row: the app server checks mobile and password, then the
 * returned chat credentials log in to Easemob chat. The handler chains them: login_ok starts
 * loginHX, whose callbacks post hxLogin_ok or hxLogin_no, and hxLogin_ok runs loginOk. loginOk
 * publishes the returned user to MainApplication, stores the profile in the "ys_login"
 * preferences, returns RESULT_OK and closes. When the intent carries both mobile and password, the
 * login starts by itself without a button press.
 */
package com.lorrerix.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.MainApplication;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.TextUtils;
import com.squareup.okhttp.FormEncodingBuilder;

/**
 * 登录
 *
 */
public class LoginActivity extends BaseActivity {
	private EditText EtMobile, EtPassword;
	private String mobile, password;
	/**
	 * Codes passed to initData or posted by the chat callbacks; handleMessage switches on them, so
	 * they must stay distinct.
	 */
	private final int login_ok = 1001;
	/**
	 * Opened once in onCreate; loginOk queues every value on this editor and writes them with one
	 * commit.
	 */
	public SharedPreferences sp = null;
	public SharedPreferences.Editor editor = null;
	private final int hxLogin_ok = 1002, hxLogin_no = 1003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		sp = getSharedPreferences("ys_login", MODE_PRIVATE);
		editor = sp.edit();
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Dismissed on every message, including the chat login results that arrive after
				// the server login.
				mProgressDialog.dismiss();
				switch (msg.what) {
				case ResultNo:
					// Covers only a failed server login; a failed chat login is reported by
					// hxLogin_no with a fixed text.
					CustomUtils.showTipShort(LoginActivity.this, baseBean.getData().getInfo());
					break;
				// loginHX takes the chat username and password from the login response held in
				// baseBean.
				case login_ok:
					// 登录环信聊天
					loginHX();
					break;
				case hxLogin_ok:
					loginOk();
					break;
				case hxLogin_no:
					CustomUtils.showTipShort(LoginActivity.this, "登录失败");
					break;
				default:
					break;
				}
			}
		};
		getIntentData();
		findAllView();
		// Auto-login needs both extras to be non-null and non-empty. They are copied into the
		// input fields because startRequestUrl reads the form values from those fields, not from
		// mobile and password.
		if(mobile != null && !mobile.equals("")&password!=null && !password.equals("")){
			EtMobile.setText(mobile);
			EtPassword.setText(password);
			requestType = "1";
			startRequestUrl();
		}
	}

	private void getIntentData() {
		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		password = intent.getStringExtra("password");
	}

	// 成功登录
	private void loginOk() {
		// The global user is set before the preferences are written, so other screens see it even
		// though this screen is closing.
		MainApplication.getInstance().isLogin = true;
		MainApplication.getInstance().userBean = baseBean.getData()
				.getMsgData().getUserinfo();
		// Only a state of exactly "1" marks registration as passed; null or any other value gives
		// false, and "1".equals avoids a NullPointerException on null.
		if ("1".equals(MainApplication.getInstance().userBean.getState())) {// 判断是否通过注册
			MainApplication.getInstance().isPass = true;
			editor.putBoolean("IsRegisterPass", true);
		} else {
			MainApplication.getInstance().isPass = false;
			editor.putBoolean("IsRegisterPass", false);
		}
		// Uses the same rule for status: only "1" counts as submitted.
		if ("1".equals(MainApplication.getInstance().userBean.getStatus())) {// 是否提交资料
			editor.putBoolean("IsSubmit", true);
		} else {
			editor.putBoolean("IsSubmit", false);
		}
		editor.putBoolean("IsLogin", true);
		editor.putString("mobile", MainApplication.getInstance().userBean.getMobile());
		editor.putString("token", MainApplication.getInstance().userBean.getUser_token());
		editor.putString("id", MainApplication.getInstance().userBean.getId());
		editor.putString("nickName", MainApplication.getInstance().userBean.getNickname());
		editor.putString("img", MainApplication.getInstance().userBean.getImg());
		editor.putString("position", MainApplication.getInstance().userBean.getPosition());
		editor.putString("address", MainApplication.getInstance().userBean.getAddress());
		editor.putString("addpluse", MainApplication.getInstance().userBean.getAddpluse());
		editor.putString("eage", MainApplication.getInstance().userBean.getEage());
		editor.putString("people", MainApplication.getInstance().userBean.getPeople());
		editor.putString("desc", MainApplication.getInstance().userBean.getDesc());
		editor.putString("age", MainApplication.getInstance().userBean.getAge());
		editor.putString("sex", MainApplication.getInstance().userBean.getSex());
		editor.putString("city", MainApplication.getInstance().userBean.getCity());
		editor.putString("num", MainApplication.getInstance().userBean.getNum());
		editor.putString("price1", MainApplication.getInstance().userBean.getPrice1());
		editor.putString("price2", MainApplication.getInstance().userBean.getPrice2());
		editor.putString("phone", MainApplication.getInstance().userBean.getPhone());
		editor.putString("linkaddr", MainApplication.getInstance().userBean.getLinkaddr());
		editor.putString("idcard", MainApplication.getInstance().userBean.getIdcard());
		editor.putString("cardimg1", MainApplication.getInstance().userBean.getCardimg1());
		editor.putString("cardimg2", MainApplication.getInstance().userBean.getCardimg2());
		editor.putString("cert", MainApplication.getInstance().userBean.getCert());
		editor.putString("certimg", MainApplication.getInstance().userBean.getCertimg());
		editor.putString("cred", MainApplication.getInstance().userBean.getCred());
		editor.putString("credimg", MainApplication.getInstance().userBean.getCredimg());
		// Joins the major list with commas and no trailing comma: ["a", "b", "c"] gives "a,b,c". A
		// null or empty list stores "".
		String major = "";
		if(MainApplication.getInstance().userBean.getMajor() != null)
			for(int i = 0 ; i<MainApplication.getInstance().userBean.getMajor().size() ; i++){
				major += MainApplication.getInstance().userBean.getMajor().get(i);
				if(i < MainApplication.getInstance().userBean.getMajor().size()-1)
					major += ",";
			}
		editor.putString("major", major);
		// getHxoject() must be non-null here, or this line throws before anything is committed.
		editor.putString("HXUser", MainApplication.getInstance().userBean
				.getHxoject().getUsername());//环信
		editor.putString("HXPassword", MainApplication.getInstance().userBean
				.getHxoject().getPassword());
		// commit writes synchronously, so the values are saved before finish runs.
		editor.commit();
		// Tells the caller that started this screen for a result that the login succeeded.
		setResult(RESULT_OK);
		finish();
	}

	private void findAllView() {
		setTitle("登录");
		EtMobile = (EditText) findViewById(R.id.EtMobile);
		EtPassword = (EditText) findViewById(R.id.EtPassword);
	}

	// 登录环信聊天
	private void loginHX() {
		try {
			// Any existing chat session is logged out first, so the new account's credentials are
			// used.
			if (EMChat.getInstance().isLoggedIn()) {
				EMChatManager.getInstance().logout();
			}
			// After the logout this is normally true. If a session somehow remains, the else
			// branch treats it as a success.
			if (!EMChat.getInstance().isLoggedIn()) {
				EMChatManager.getInstance().login(
						baseBean.getData().getMsgData().getUserinfo()
								.getHxoject().getUsername(),
						baseBean.getData().getMsgData().getUserinfo()
								.getHxoject().getPassword(), new EMCallBack() {
							// The callbacks do not touch views. They post codes to the handler,
							// which was created in onCreate and therefore runs on the main thread.
							public void onSuccess() {
								try {
									// If loading groups or conversations throws, the whole chat
									// login counts as failed.
									EMGroupManager.getInstance()
											.loadAllGroups();
									EMChatManager.getInstance()
											.loadAllConversations();
									handler.sendEmptyMessage(hxLogin_ok);
								} catch (Exception e) {
									handler.sendEmptyMessage(hxLogin_no);
								}
							}

							public void onProgress(int progress, String status) {
							}

							public void onError(int code, String message) {
								handler.sendEmptyMessage(hxLogin_no);
							}
						});
			} else {
				handler.sendEmptyMessage(hxLogin_ok);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(hxLogin_no);
		}
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.loginBtn:
			// The mobile format is checked first, and the password is checked only once the mobile
			// number is valid.
			if (!TextUtils.isMobileNO(EtMobile.getText().toString())) {
				CustomUtils.showTipShort(this, "请输入正确的手机格式");
			} else if (TextUtils.isEmpty(EtPassword.getText().toString())) {
				CustomUtils.showTipShort(this, "密码不能空");
			} else {
				requestType = "1";
				startRequestUrl();
			}
			break;
		case R.id.forgetBtn:
			// Opens the forgot-password screen without waiting for a result.
			Intent intent = new Intent(this, ForgetPassActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {
		case "1":// 登录
			showTipMsg("登录中。。。。");
			FormEncodingBuilder builder = new FormEncodingBuilder();
			// The form values come from the input fields, so an auto-login must fill them first.
			builder.add("mobile", EtMobile.getText().toString());
			builder.add("password", EtPassword.getText().toString());
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=login", builder, login_ok,ResultNo);
			break;

		default:
			break;
		}
	}
}
