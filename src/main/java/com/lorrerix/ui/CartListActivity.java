/*
 * Loads the user's bound bank cards from the banklist endpoint when the screen opens and shows
 * them in a list, or an empty-state message when the server returns none. Tapping a card returns
 * it to the caller as a serialized bankBean extra with RESULT_OK and closes the screen. The add
 * button opens BindingCardActivity for a result, and a RESULT_OK from it reloads the list through
 * the same request type.
 */
package com.lorrerix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.MainApplication;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.adapter.BankListAdapter;
import com.lorrerix.bean.BankBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.widget.AutoRefreshListView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

public class CartListActivity extends BaseActivity {

	private RelativeLayout back;
	private Button add;
	private AutoRefreshListView bankList;
	private List<BankBean> banks;
	private BankListAdapter bAdapter;
	private final int result_ok = 1001;
	/**
	 * Request code for the bind screen, matched in onActivityResult; it is separate from
	 * result_ok, which is a handler message code.
	 */
	private final int binding_ok = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bankcart_activity);
		findAllView();

		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:
					mProgressDialog.dismiss();

					banks = baseBean.getData().getMsgData().getBankList();
					// A null list and an empty list both lead to the empty-state message; the
					// adapter is built only when at least one card exists.
					if (banks == null || banks.size() < 1) {
						showErrorNull("您没有绑定任何银行卡");
					} else {
						hideErrorNull();
						adapter();
					}
					break;

				case ResultNo:
					mProgressDialog.dismiss();
					Toast.makeText(CartListActivity.this,
							baseBean.getData().getInfo(), Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		};

		requestType = "1";
		startRequestUrl();
	}

	private void adapter() {
		bAdapter = new BankListAdapter(this, banks);
		// The adapter and the click listener are replaced on each successful load, so a reload
		// after binding shows the new list.
		bankList.setAdapter(bAdapter);

		bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CartListActivity.this,
						BindingCardActivity.class);
				Bundle bundle = new Bundle();
				// The click position is one ahead of the list index: a tap at position 1 returns
				// banks.get(0).
				bundle.putSerializable("bankBean",
						banks.get(position - 1));
				intent.putExtras(bundle);
				// The intent only carries the result back to the caller; BindingCardActivity is
				// not started here.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void findAllView() {
		back = (RelativeLayout) findViewById(R.id.back);
		add = (Button) findViewById(R.id.add);
		bankList = (AutoRefreshListView) findViewById(R.id.bankList);
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {
		case "1":
			showTipMsg("数据加载中。。。");
			FormEncodingBuilder builder1 = new FormEncodingBuilder();
			builder1.add("id", MainApplication.getInstance().userBean.getId());
			builder1.add("user_token", MainApplication.getInstance().userBean
					.getUser_token());
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=banklist",
					builder1, result_ok, ResultNo);
			break;

		}
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add:
			Intent intent = new Intent(this, BindingCardActivity.class);
			startActivityForResult(intent, binding_ok);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case binding_ok:
			// A canceled bind leaves the current list as it is; only RESULT_OK triggers a new
			// banklist request.
			if (resultCode == RESULT_OK) {
				requestType = "1";
				startRequestUrl();
			}
			break;

		default:
			break;
		}
	}

}
