/*
 * Resets a forgotten password with an SMS verification code. Its flow matches EditPassActivity,
 * except for the title and what happens on success. The verification button checks the phone
 * number, disables itself while the countdown runs and sends request type "1". The submit button
 * checks the phone, code and password in turn before sending request type "2". The handler shows a
 * tip when the code is sent and the server's info text on ResultNo.
 */
package com.lorrerix.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.TextUtils;
import com.squareup.okhttp.FormEncodingBuilder;

public class ForgetPassActivity extends BaseActivity{

	private EditText EtMobile,EtVerification,EtPassword;
	private Button verificationBtn;
	
	private final int verification_ok = 1001;
	private final int result_ok = 1002;
	/**
	 * Countdown seconds for the resend label; the timer decrements it every tick and resets it to
	 * 120 when the countdown finishes.
	 */
	private int count = 120;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pass_activity);
		handler = new Handler(){
			
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what)
				{
					case verification_ok:
						CustomUtils.showTipShort(ForgetPassActivity.this, "已发送验证码到您的手机");
						break;
					case result_ok:
						// On success the screen closes without a tip, unlike the change-password
						// screen.
						finish();
						break;
					case ResultNo:
						CustomUtils.showTipShort(ForgetPassActivity.this, baseBean.getData().getInfo());
						break;
				}
			}
			
		};

		findAllView();
	}

	private void findAllView() {
		setTitle("忘记密码");
		EtMobile = (EditText) findViewById(R.id.EtMobile);
		EtVerification = (EditText) findViewById(R.id.EtVerification);
		EtPassword = (EditText) findViewById(R.id.EtPassword);
		verificationBtn = (Button) findViewById(R.id.verificationBtn);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no tick updates the button after the activity is gone.
		timer.cancel();
	}

	/*** 点击事件***/
	public void doClick(View view)
	{
		switch (view.getId()) 
		{
			case R.id.verificationBtn:
				if(TextUtils.isMobileNO(EtMobile.getText().toString()))
				{
					verificationBtn.setClickable(false);
					// The countdown starts before the SMS request is sent, so a failed send still
					// keeps the button disabled until the timer finishes.
					timer.start();
					requestType="1";
					startRequestUrl();
				}
				else {
					CustomUtils.showTipShort(this, "请输入正确的手机格式");
				}
				break;
			case R.id.regeisteredBtn:
				// Validation stops at the first failing field and shows only that field's tip; no
				// request is sent until all three checks pass.
				if(!TextUtils.isMobileNO(EtMobile.getText().toString())){
					CustomUtils.showTipShort(this, "请输入正确的手机格式");
					return;
				}
				if(TextUtils.isEmpty(EtVerification.getText().toString())){
					CustomUtils.showTipShort(this, "验证码不能为空");
					return;
				}
				if(TextUtils.isEmpty(EtPassword.getText().toString())){
					CustomUtils.showTipShort(this, "密码不能空");
					return;
				}
				requestType="2";
				startRequestUrl();
				break;
		}
	}
	
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) 
		{	
		 	case "1"://发送验证码
		 		FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
				formEncodingBuilder.add("mobile", EtMobile.getText().toString());
				formEncodingBuilder.add("type", "4");
				initData(CommunUtils.connectUrl+"m=api&c=public&a=sendSMS", formEncodingBuilder, verification_ok,
						ResultNo);
				break;
			case "2":
				//找回密码
				FormEncodingBuilder passwordFormEncodingBuilder = new FormEncodingBuilder();
				passwordFormEncodingBuilder.add("mobile", EtMobile.getText().toString());
				passwordFormEncodingBuilder.add("verify",  EtVerification.getText().toString());
				passwordFormEncodingBuilder.add("password",EtPassword.getText().toString());
				passwordFormEncodingBuilder.add("mtype","1");
				// The result is handled by the handler under result_ok; a failure arrives as
				// ResultNo and shows the server's info text.
				initData(CommunUtils.connectUrl+"m=Api&c=public&a=findpassword", passwordFormEncodingBuilder, result_ok,
						ResultNo);
				break;
		}
		
	}
	//发送验证码计时
	CountDownTimer timer = new CountDownTimer(count*1000, 1000) {
		public void onTick(long millisUntilFinished) {
			count--;
			verificationBtn.setText(count+"秒后重发");
		}

		public void onFinish() {
			count = 120;
			verificationBtn.setClickable(true);
			verificationBtn.setText("获取验证码");
		}
	};
}
