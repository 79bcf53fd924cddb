/*
 * Sends a recommendation form to the server. doClick checks that a name is filled and that the
 * mobile passes TextUtils.isMobileNO, then startRequestUrl posts the four fields with the user's
 * id and token. The handler finishes with RESULT_OK on success and shows the server's info on
 * failure.
 */
package com.lorrerix.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.MainApplication;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.TextUtils;
import com.squareup.okhttp.FormEncodingBuilder;

public class RecommentDoctorActivity extends BaseActivity
{
	private EditText name,mobile,company,disease;
	private final int result_ok = 1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recomment_doctor_activity);
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is dismissed before the switch, so it closes for every message code,
				// including ones no case handles.
				mProgressDialog.dismiss();
				switch (msg.what) {
				case result_ok:
					setResult(RESULT_OK);
					finish();
					break;
				case ResultNo:
					Toast.makeText(RecommentDoctorActivity.this, baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		findAllView();
	}

	private void findAllView()
	{
		setTitle("推荐好中医");
		name = (EditText) findViewById(R.id.name);
		mobile = (EditText) findViewById(R.id.mobile);
		company = (EditText) findViewById(R.id.company);
		disease = (EditText) findViewById(R.id.disease);
	}
	
	public void doClick(View v)
	{
		switch (v.getId()) {
		case R.id.recommentBtn:
			// Only name and mobile are checked; company and disease may be sent empty.
			if(name.getText().toString().equals("")){
				CustomUtils.showTipShort(RecommentDoctorActivity.this, "请先填写姓名");
				return;
			}
			if(!TextUtils.isMobileNO(mobile.getText().toString())){
				CustomUtils.showTipShort(RecommentDoctorActivity.this, "请先填写正确手机号");
				return;
			}
			// "1" selects the only branch in startRequestUrl.
			requestType = "1";
			startRequestUrl();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {
		case "1":
			showTipMsg("推荐中。。。。");
			FormEncodingBuilder builder = new FormEncodingBuilder();
			builder.add("id", MainApplication.getInstance().userBean.getId());
			builder.add("user_token", MainApplication.getInstance().userBean.getUser_token());
			builder.add("name", name.getText().toString());
			builder.add("mobile", mobile.getText().toString());
			// The company box is sent as "address" and the disease box as "major".
			builder.add("address", company.getText().toString());
			builder.add("major", disease.getText().toString());
			// Success posts result_ok; ResultNo shows the server's info in a toast.
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=recommend", builder, result_ok, ResultNo);
			break;
		}
	}
}
