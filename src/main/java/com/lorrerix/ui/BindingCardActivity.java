/*
 * Collects a cardholder name, bank, branch and card number, checks that none is empty, and posts
 * them with the user's id and token to the setbank endpoint. The submit button stays unclickable
 * while the request runs. Success closes the screen with RESULT_OK; a refusal makes the button
 * clickable again and shows the server's message.
 */
package com.lorrerix.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.MainApplication;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.TextUtils;
import com.squareup.okhttp.FormEncodingBuilder;

public class BindingCardActivity extends BaseActivity {

	private EditText et_name, et_bank, et_branch, et_num;
	private Button submit;
	/**
	 * Message code that initData posts when the bind request succeeds; ResultNo from the base
	 * class is the failure code.
	 */
	private final int result_ok = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_activity);
		initView();

		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:
					mProgressDialog.dismiss();
					CustomUtils.showTipShort(BindingCardActivity.this, "绑定成功！");
					// RESULT_OK tells a caller that opened this screen for a result that a card
					// was bound, so it can reload its list.
					setResult(RESULT_OK);
					finish();
					break;

				case ResultNo:
					mProgressDialog.dismiss();
					// Only a refusal makes the button clickable again, because startRequestUrl
					// turns clicks off before sending.
					submit.setClickable(true);
					CustomUtils.showTipShort(BindingCardActivity.this, baseBean
							.getData().getInfo());
					break;
				}
			}
		};
	}

	private void initView() {
		setTitle("绑定银行卡");
		et_name = (EditText) findViewById(R.id.et_name);
		et_bank = (EditText) findViewById(R.id.et_bank);
		et_branch = (EditText) findViewById(R.id.et_branch);
		et_num = (EditText) findViewById(R.id.et_num);
		submit = (Button) findViewById(R.id.submit);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// The fields are checked top to bottom and only the first empty one is reported, so no
			// request goes out until all four are filled.
			if (TextUtils.isEmpty(et_name.getText().toString())) {
				CustomUtils.showTipShort(this, "请填写姓名");
			} else if (TextUtils.isEmpty(et_bank.getText().toString())) {
				CustomUtils.showTipShort(this, "请填写所属银行");
			} else if (TextUtils.isEmpty(et_branch.getText().toString())) {
				CustomUtils.showTipShort(this, "请填写所在分行");
			} else if (TextUtils.isEmpty(et_num.getText().toString())) {
				CustomUtils.showTipShort(this, "请填写卡号");
			} else {
				requestType = "1";
				startRequestUrl();
			}
			break;
		}
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		showTipMsg("正在绑定");
		submit.setClickable(false);
		switch (requestType) {
		case "1":
			FormEncodingBuilder builder1 = new FormEncodingBuilder();
			builder1.add("id", MainApplication.getInstance().userBean.getId());
			builder1.add("user_token", MainApplication.getInstance().userBean
					.getUser_token());
			// The form keys do not follow the field names: bank carries the card number, bname the
			// name, btype the bank and bdetail the branch.
			builder1.add("bank", et_num.getText().toString());
			builder1.add("bname", et_name.getText().toString());
			builder1.add("btype", et_bank.getText().toString());
			builder1.add("bdetail", et_branch.getText().toString());
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=setbank",
					builder1, result_ok, ResultNo);
			break;

		}
	}

}
