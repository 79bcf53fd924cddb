/*
 * Loads one prescription, given by the id intent extra, and shows its notes, title, date, dose
 * count and ingredients. onCreate installs the handler, binds the views and sends a single POST
 * with the logged-in user's id and token. On success the handler stores the returned DrugBean and
 * fills the views from it.
 */
package com.lorrerix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.MainApplication;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.bean.DrugBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.TimeUtils;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.Date;
import java.util.List;

/**
 * 我的处方详情
 *
 */
public class MyPresciptionDetailActivity extends BaseActivity {

	private DrugBean drugBean;
	public TextView advice, symptom, time, dose;
	private String id;
	private final int result_ok = 1001;
	private TextView adviceCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprescription_detail_activity);
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				mProgressDialog.dismiss();
				switch (msg.what) {
				case ResultNo:
					Toast.makeText(MyPresciptionDetailActivity.this, baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;
				case result_ok:
					// The returned object may be null; fullData then leaves the views unchanged.
					drugBean = baseBean.getData().getMsgData().getDrugObject();
					fullData();
					break;
				default:
					break;
				}
			}
		};
		getIntentData();
		findAllView();
		requestType = "1";
		startRequestUrl();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
	}

	private void findAllView() {
		setTitle("药单");

		advice = (TextView) findViewById(R.id.advice);
		symptom = (TextView) findViewById(R.id.symptom);
		time = (TextView) findViewById(R.id.time);
		dose = (TextView) findViewById(R.id.dose);
		adviceCount = (TextView) findViewById(R.id.adviceCount);
	}

	private void fullData() {
		if (drugBean == null)
			return;
		advice.setText(drugBean.getRemark());
		// retime is parsed with the yyyyMMdd pattern and shown in yyyy/MM/dd form.
		Date date = TimeUtils
				.getDateFromString(drugBean.getRetime(), "yyyyMMdd");
		time.setText(TimeUtils.getTimeAfter(date, 0, "yyyy/MM/dd"));
		symptom.setText(drugBean.getTitle());
		// With num "5", the text reads "(5贴)".
		adviceCount.setText("(" + drugBean.getNum() + "贴)");
		String doseStr = "";
		// Each content entry must have at least four elements, and indexes 2, 1 and 3 are joined
		// in that order. For example, [a, b, c, d] adds "cbd" followed by three spaces.
		for (List<String> strList : drugBean.getContent()) {
			doseStr += strList.get(2) + strList.get(1) + strList.get(3)
					+ "   ";
		}
		dose.setText(doseStr);
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		showTipMsg("数据加载中。。。");
		switch (requestType) {
		case "1":// 药单详情
			FormEncodingBuilder builder = new FormEncodingBuilder();
			// Needs userBean to be set by an earlier login; the drug id goes in the drugid field.
			builder.add("id", MainApplication.getInstance().userBean.getId());
			builder.add("user_token", MainApplication.getInstance().userBean
					.getUser_token());
			builder.add("drugid", id);
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=getdrug2", builder, result_ok,ResultNo);
			break;

		default:
			break;
		}
	}

}
