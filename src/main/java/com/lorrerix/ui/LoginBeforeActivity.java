/*
 * Entry screen shown before login, whose two buttons open the login or registration screen. A
 * successful login finishes this screen with RESULT_OK. A finished registration opens
 * LoginActivity with the new mobile and password, so the new account is logged in without
 * retyping.
 */
package com.lorrerix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrerix.DoctorYS.R;

/**
 * 登录前的入口：登录或注册。登录成功后返回 RESULT_OK 给 MainActivity。
 */
public class LoginBeforeActivity extends Activity {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; they are not
	 * result codes.
	 */
	private final int login_ok = 1001;
	private final int register_ok = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_before_activity);
	}

	/**
	 * Has the public void (View) signature that a layout android:onClick attribute needs.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.loginBtn:
			startActivityForResult(new Intent(this, LoginActivity.class), login_ok);
			break;
		case R.id.regeisteredBtn:
			startActivityForResult(new Intent(this, RegisteredActivity.class), register_ok);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled login or registration leaves this screen open.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case login_ok:
			setResult(RESULT_OK);
			finish();
			break;
		case register_ok:
			// 注册完成后用新账号直接登录
			Intent intent = new Intent(this, LoginActivity.class);
			// Here data must be non-null; the extras are forwarded as they are, and an extra that
			// is absent is passed on as null.
			intent.putExtra("mobile", data.getStringExtra("mobile"));
			intent.putExtra("password", data.getStringExtra("password"));
			// Sent with login_ok, so the login that follows arrives in the first case and closes
			// this screen.
			startActivityForResult(intent, login_ok);
			break;
		}
	}
}
