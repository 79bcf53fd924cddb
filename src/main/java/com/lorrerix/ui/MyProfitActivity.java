/*
 * Loads the signed-in user's account summary and shows the balance, several counts, the bank text
 * and two order lists, one for pending and one for finished earnings. onCreate binds the views,
 * builds a handler and issues the first request through startRequestUrl. The handler copies the
 * response into moneyBean and the two lists, then fills the views. Tapping withdraw opens a
 * withdrawal screen, and a successful return from it reloads the account.
 */
package com.lorrerix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.MainApplication;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.adapter.EndMoneyAdapter;
import com.lorrerix.adapter.WaitMoneyAdapter;
import com.lorrerix.bean.MoneyBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.widget.AutoRefreshListView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

public class MyProfitActivity extends BaseActivity {

	private AutoRefreshListView EndMoneyList, WaitMoneyList;
	private TextView money, ZTPictureCount, ZTMobileCount, SZPictureCount,
			SZMobileCount, Start5Count, Start4Count, Start3Count, withdraw,bankCount;
	/**
	 * result_ok is a handler message code, while tx_result is the request code for the withdrawal
	 * screen, matched again in onActivityResult.
	 */
	private final int result_ok = 1001, tx_result = 1002;
	private MoneyBean moneyBean;
	/**
	 * order1List backs the pending list (WaitMoneyList) and order2List backs the finished list
	 * (EndMoneyList).
	 */
	private List<MoneyBean> order1List, order2List;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_profit_activity);
		// The message codes handled here must match the result_ok and ResultNo codes passed to
		// initData in startRequestUrl, or responses are silently ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// moneyBean stays null until the first successful response arrives. The withdraw
				// button reads it, so until then it does nothing.
				case result_ok:
					moneyBean = baseBean.getData().getMsgData()
							.getAccountObject();
					order1List = baseBean.getData().getMsgData().getOrder1List();
					order2List = baseBean.getData().getMsgData().getOrder2List();
					// fullData dereferences moneyBean, so it has to run after moneyBean is
					// assigned above.
					fullData();
					// Each response builds fresh adapters, so a reload replaces both lists instead
					// of adding to them.
					adapterEndMoney();
					adapterWaitMoney();
					break;
				case ResultNo:
					CustomUtils.showTipShort(MyProfitActivity.this,
							baseBean.getData().getInfo());
					break;
				}
			}
		};
		findAllView();
		// requestType picks the branch in startRequestUrl, and only "1" sends a request.
		requestType = "1";
		startRequestUrl();
	}

	private void findAllView() {
		setTitle("我的收益");
		WaitMoneyList = (AutoRefreshListView) findViewById(R.id.WaitMoneyList);
		EndMoneyList = (AutoRefreshListView) findViewById(R.id.EndMoneyList);
		money = (TextView) findViewById(R.id.money);
		ZTPictureCount = (TextView) findViewById(R.id.ZTPictureCount);
		ZTMobileCount = (TextView) findViewById(R.id.ZTMobileCount);
		SZPictureCount = (TextView) findViewById(R.id.SZPictureCount);
		SZMobileCount = (TextView) findViewById(R.id.SZMobileCount);
		Start5Count = (TextView) findViewById(R.id.Start5Count);
		Start4Count = (TextView) findViewById(R.id.Start4Count);
		Start3Count = (TextView) findViewById(R.id.Start3Count);
		withdraw = (TextView) findViewById(R.id.withdraw);
		bankCount = (TextView) findViewById(R.id.yhk);
	}

	private void fullData() {
		// The balance is shown with a yuan sign in front, so a money value of "12.50" displays as
		// "¥12.50".
		money.setText("¥" + moneyBean.getMoney());
		ZTPictureCount.setText(moneyBean.getTnum1());
		ZTMobileCount.setText(moneyBean.getDnum1());
		SZPictureCount.setText(moneyBean.getTnum2());
		SZMobileCount.setText(moneyBean.getDnum2());
		Start5Count.setText(moneyBean.getComment1());
		Start4Count.setText(moneyBean.getComment2());
		Start3Count.setText(moneyBean.getComment3());
		bankCount.setText(moneyBean.getBank());
	}

	private void adapterEndMoney() {
		EndMoneyAdapter moneyAdapter = new EndMoneyAdapter(this, order2List);
		EndMoneyList.setAdapter(moneyAdapter);
	}

	private void adapterWaitMoney() {
		WaitMoneyAdapter moneyAdapter = new WaitMoneyAdapter(this, order1List);
		WaitMoneyList.setAdapter(moneyAdapter);
	}

	/**
	 * waitBtn and endBtn each show one list and hide the other, so exactly one list is visible
	 * after either tap.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.waitBtn:
			EndMoneyList.setVisibility(View.GONE);
			WaitMoneyList.setVisibility(View.VISIBLE);
			break;
		case R.id.endBtn:
			EndMoneyList.setVisibility(View.VISIBLE);
			WaitMoneyList.setVisibility(View.GONE);
			break;
		case R.id.withdraw:
			if (moneyBean == null) {
				break;
			}
			Intent intent = new Intent(this, WithdrawActivity.class);
			// The current balance goes to the withdrawal screen under "money", and tx_result lets
			// onActivityResult recognise the return.
			intent.putExtra("money", moneyBean.getMoney());
			startActivityForResult(intent,tx_result);
			break;
		}
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		// The loading tip is shown before the switch, so it appears even when requestType matches
		// no branch.
		showTipMsg("数据加载中。。。。");
		switch (requestType) {
		case "1":
			FormEncodingBuilder builder = new FormEncodingBuilder();
			// The id and token come from the application-wide userBean and are posted as form
			// fields.
			builder.add("id", MainApplication.getInstance().userBean.getId());
			builder.add("user_token", MainApplication.getInstance().userBean.getUser_token());
			// On success the handler receives result_ok; on failure it receives ResultNo and the
			// server's info text.
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=myaccount",
					builder, result_ok, ResultNo);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case tx_result:
		 // reload the account after a withdrawal
		 if(resultCode == RESULT_OK){
			 requestType = "1";
				startRequestUrl();
		 }
		 break;
		}
	}
}
