/*
 * Changes the password with an SMS verification code and reuses the forget_pass_activity layout.
 * The verification button checks the phone number, starts a countdown that keeps the button
 * disabled, and sends request type "1" for the SMS. The submit button checks all three fields and
 * sends request type "2". Both requests go through startRequestUrl and report back to the handler.
 * After a successful change the handler shows a tip and closes the screen.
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

public class EditPassActivity extends BaseActivity{

	private EditText EtMobile,EtVerification,EtPassword;
	private Button verificationBtn;
	
	private final int verification_ok = 1001;
	private final int result_ok = 1002;
	/**
	 * Seconds shown on the resend button. onTick decrements it and onFinish restores it to 120 for
	 * the next send.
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
						CustomUtils.showTipShort(EditPassActivity.this, "已发送验证码到您的手机");
						break;
					case result_ok:
						CustomUtils.showTipShort(EditPassActivity.this, "修改成功");
						finish();
						break;
					case ResultNo:
						CustomUtils.showTipShort(EditPassActivity.this, baseBean.getData().getInfo());
						break;
				}
			}
			
		};

		findAllView();
	}

	private void findAllView() {
		setTitle("修改密码");
		
		EtMobile = (EditText) findViewById(R.id.EtMobile);
		EtVerification = (EditText) findViewById(R.id.EtVerification);
		EtPassword = (EditText) findViewById(R.id.EtPassword);
		verificationBtn = (Button) findViewById(R.id.verificationBtn);
	}
	
	/*** 点击事件***/
	public void doClick(View view)
	{
		switch (view.getId()) 
		{
			case R.id.verificationBtn:
				// The timer starts before the request is sent, so the button stays disabled for
				// the full countdown even if the SMS request ends in ResultNo.
				if(TextUtils.isMobileNO(EtMobile.getText().toString()))
				{
					verificationBtn.setClickable(false);
					timer.start();
					requestType="1";
					startRequestUrl();
				}
				else {
					CustomUtils.showTipShort(this, "请输入正确的手机格式");
				}
				break;
			case R.id.regeisteredBtn:
				// Checks run in the order phone, code, password. The first failure returns with
				// its own tip, so one tap shows at most one tip and sends no request.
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
				//修改密码
				FormEncodingBuilder passwordFormEncodingBuilder = new FormEncodingBuilder();
				passwordFormEncodingBuilder.add("mobile", EtMobile.getText().toString());
				passwordFormEncodingBuilder.add("verify",  EtVerification.getText().toString());
				passwordFormEncodingBuilder.add("password",EtPassword.getText().toString());
				passwordFormEncodingBuilder.add("mtype","1");
				initData(CommunUtils.connectUrl+"m=Api&c=public&a=findpassword", passwordFormEncodingBuilder, result_ok,
						ResultNo);
				break;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops any pending ticks from writing to the button after the activity is
		// destroyed.
		timer.cancel();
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
