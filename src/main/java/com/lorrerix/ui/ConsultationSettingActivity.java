/*
 * Shows and edits a doctor's consultation settings: four on/off switches plus the picture and
 * phone prices. On open it fetches the current state from workstate, and fullData copies that
 * state into the views and the pending fields. Each switch tap or price edit first sets the
 * pending value and then posts setwork with a type code. The matching success code then copies the
 * pending value onto that switch's tag and image. The tag holds the shown state, "0" or "1", and a
 * tap reads it to choose the opposite value.
 */
package com.lorrerix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.HomeFragment;
import com.lorrerix.DoctorYS.MainApplication;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.bean.ConsultationBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.TextUtils;
import com.squareup.okhttp.FormEncodingBuilder;

public class ConsultationSettingActivity extends BaseActivity {

	/**
	 * Each request has its own success code, from 1001 to 1005; all of them share ResultNo as the
	 * failure code.
	 */
	private final int result_ok = 1001;
	private final int IsWork_ok = 1002;
	private final int YzWork_ok = 1003;
	private final int TwWork_ok = 1004;
	private final int DhWork_ok = 1005;

	/**
	 * Holds the price dialog shown last; each new dialog replaces it.
	 */
	private AlertDialog dialog;
	private ConsultationBean consultationBean;
	/**
	 * The tags on these images hold the shown state; taps and the ResultNo handler both read them.
	 */
	private ImageView IsWork, YzWork, TwWork, DhWork;
	private TextView picturePrice, mobilePrice;
	/**
	 * These hold the value sent on the next update. fullData sets them from the server, a tap
	 * sets them to the requested state before the request is made, and a refused picture or phone
	 * update sets those back to the shown state.
	 */
	private String IsWorkState = "", YzWorkState = "", TwWorkState = "",
			DhWorkState = "";
	/**
	 * Pending picture and phone prices without the ¥ sign; each is sent together with its switch
	 * state, so a price edit also resends that switch.
	 */
	private String price1, price2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultation_setting_activity);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:
					mProgressDialog.dismiss();
					consultationBean = baseBean.getData().getMsgData()
							.getWorkObject();
					// fullData reads all four states and both prices from this bean, so it must be
					// set first; because it is set only here, ResultNo treats a non-null bean as
					// proof that a load succeeded.
					fullData();
					break;

				case IsWork_ok:
					mProgressDialog.dismiss();
					// The pending value is shown only once the server accepts it; until then the
					// tag keeps the old state.
					if (IsWorkState.equals("1")) {
						IsWork.setTag("1");
						IsWork.setBackgroundResource(R.drawable.open);
					} else {
						IsWork.setTag("0");
						IsWork.setBackgroundResource(R.drawable.close);
					}
					break;

				case YzWork_ok:
					mProgressDialog.dismiss();
					if (YzWorkState.equals("1")) {
						YzWork.setTag("1");
						YzWork.setBackgroundResource(R.drawable.open);
					} else {
						YzWork.setTag("0");
						YzWork.setBackgroundResource(R.drawable.close);
					}
					break;

				case TwWork_ok:
					// Both static HomeFragment flags come from the response, not from the pending
					// values, for picture and phone updates alike.
					HomeFragment.twwork = baseBean.getData().getMsgData()
							.getTwwork();
					HomeFragment.dhwork = baseBean.getData().getMsgData()
							.getDhwork();
					mProgressDialog.dismiss();
					// The price line is rewritten on every picture update, including a plain
					// switch tap, which resends the unchanged price1.
					picturePrice.setText("¥" + price1);
					if (TwWorkState.equals("0")) {
						TwWork.setTag("0");
						TwWork.setBackgroundResource(R.drawable.close);
					} else {
						TwWork.setTag("1");
						TwWork.setBackgroundResource(R.drawable.open);
					}
					break;

				case DhWork_ok:
					HomeFragment.twwork = baseBean.getData().getMsgData()
							.getTwwork();
					HomeFragment.dhwork = baseBean.getData().getMsgData()
							.getDhwork();
					mProgressDialog.dismiss();
					mobilePrice.setText("¥" + price2);
					if (DhWorkState.equals("0")) {
						DhWork.setTag("0");
						DhWork.setBackgroundResource(R.drawable.close);
					} else {
						DhWork.setTag("1");
						DhWork.setBackgroundResource(R.drawable.open);
					}
					break;

				case ResultNo:
					mProgressDialog.dismiss();
					// A refused update puts the picture and phone values back to what the screen
					// shows, so the next update does not send them.
					if (consultationBean != null) {
						TwWorkState = (String) TwWork.getTag();
						DhWorkState = (String) DhWork.getTag();
						// substring(1) drops the leading ¥ that fullData and the success cases
						// add, so "¥30" gives back "30".
						price1 = picturePrice.getText().toString().substring(1);
						price2 = mobilePrice.getText().toString().substring(1);
					}
					Toast.makeText(ConsultationSettingActivity.this,
							baseBean.getData().getInfo(), Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		};

		findAllView();

		requestType = "1";
		startRequestUrl();
	}

	private void fullData() {
		// Any value other than "0" counts as on, so each server state is read as a two-way choice.
		if (consultationBean.getIswork().equals("0")) {
			IsWorkState = "0";
			IsWork.setTag("0");
			IsWork.setBackgroundResource(R.drawable.close);
		} else {
			IsWorkState = "1";
			IsWork.setTag("1");
			IsWork.setBackgroundResource(R.drawable.open);
		}
		if (consultationBean.getYzwork().equals("0")) {
			YzWorkState = "0";
			YzWork.setTag("0");
			YzWork.setBackgroundResource(R.drawable.close);
		} else {
			YzWorkState = "1";
			YzWork.setTag("1");
			YzWork.setBackgroundResource(R.drawable.open);
		}
		if (consultationBean.getTwwork().equals("0")) {
			TwWorkState = "0";
			TwWork.setTag("0");
			TwWork.setBackgroundResource(R.drawable.close);
		} else {
			TwWorkState = "1";
			TwWork.setTag("1");
			TwWork.setBackgroundResource(R.drawable.open);
		}
		if (consultationBean.getDhwork().equals("0")) {
			DhWorkState = "0";
			DhWork.setTag("0");
			DhWork.setBackgroundResource(R.drawable.close);
		} else {
			DhWorkState = "1";
			DhWork.setTag("1");
			DhWork.setBackgroundResource(R.drawable.open);
		}
		// The text gets a ¥ prefix, while price1 and price2 keep the plain value sent to the
		// server.
		picturePrice.setText("¥" + consultationBean.getPrice1());
		mobilePrice.setText("¥" + consultationBean.getPrice2());

		price1 = consultationBean.getPrice1();
		price2 = consultationBean.getPrice2();
	}

	private void findAllView() {
		setTitle("咨询设置");
		IsWork = (ImageView) findViewById(R.id.IsWork);
		YzWork = (ImageView) findViewById(R.id.YzWork);
		TwWork = (ImageView) findViewById(R.id.TwWork);
		DhWork = (ImageView) findViewById(R.id.DhWork);
		picturePrice = (TextView) findViewById(R.id.picturePrice);
		mobilePrice = (TextView) findViewById(R.id.mobilePrice);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.IsWork:
			// A tap asks for the opposite of the shown tag: tag "0" sends "1", and anything else
			// sends "0".
			if (IsWork.getTag().equals("0")) {
				IsWorkState = "1";
			} else {
				IsWorkState = "0";
			}
			requestType = "2";
			startRequestUrl();
			break;
		case R.id.YzWork:
			if (YzWork.getTag().equals("0")) {
				YzWorkState = "1";
			} else {
				YzWorkState = "0";
			}
			requestType = "3";
			startRequestUrl();
			break;
		case R.id.RlPicture:// 图片费用
			showPictureEdit();
			break;
		case R.id.TwWork:
			if (TwWork.getTag().equals("0")) {
				TwWorkState = "1";
			} else {
				TwWorkState = "0";
			}
			requestType = "4";
			startRequestUrl();
			break;
		case R.id.RlMobile:// 电话费用
			showMobileEdit();
			break;
		case R.id.DhWork:
			if (DhWork.getTag().equals("0")) {
				DhWorkState = "1";
			} else {
				DhWorkState = "0";
			}
			requestType = "5";
			startRequestUrl();
			break;
		case R.id.RlTime:
			Intent intent = new Intent(this, ConsultationTimeActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void showPictureEdit() {
		View view = View.inflate(getApplicationContext(),
				R.layout.widget_edit, null);
		final EditText price = (EditText) view.findViewById(R.id.price);
		// The hint shows the pending picture price instead of prefilled text, so the field starts
		// empty.
		price.setHint(price1);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Non-numeric text shows a tip and sends nothing. A numeric value is
						// stored in price1 before request 4 is built, so only the ResultNo handler
						// undoes a refused price.
						if (!TextUtils.isNumeric(price.getText().toString())) {
							CustomUtils
									.showTipShort(
											ConsultationSettingActivity.this,
											"非法数字");
						} else {
							dialog.dismiss();
							price1 = price.getText().toString();
							requestType = "4";
							startRequestUrl();
						}
					}
				});
		dialog = builder.show();
	}

	private void showMobileEdit() {
		View view = View.inflate(getApplicationContext(),
				R.layout.widget_edit, null);
		final EditText price = (EditText) view.findViewById(R.id.price);
		// Same flow as the picture dialog, but for price2, using request 5 with the phone switch
		// state.
		price.setHint(price2);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!TextUtils.isNumeric(price.getText().toString())) {
							CustomUtils
									.showTipShort(
											ConsultationSettingActivity.this,
											"非法数字");
						} else {
							dialog.dismiss();
							price2 = price.getText().toString();
							requestType = "5";
							startRequestUrl();
						}
					}

				});
		dialog = builder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-press event sets RESULT_CANCELED and finishes; the event still goes
		// to the base class, whose result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		// Every request sends the user's id and token. The setwork type codes are IsWork 1,
		// picture 2, phone 3 and YzWork 4, which is not the order of requestType values 2 to 5.
		switch (requestType) {
		case "1":
			showTipMsg("获得数据");
			FormEncodingBuilder builder1 = new FormEncodingBuilder();
			builder1.add("id", MainApplication.getInstance().userBean.getId());
			builder1.add("user_token", MainApplication.getInstance().userBean
					.getUser_token());
			// The fetch answers on result_ok, which fills the whole screen; each update answers on
			// its own code, so it touches only its own switch.
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=workstate",
					builder1, result_ok, ResultNo);
			break;
		case "2":
			showTipMsg("更新状态");
			FormEncodingBuilder builder2 = new FormEncodingBuilder();
			builder2.add("id", MainApplication.getInstance().userBean.getId());
			builder2.add("user_token", MainApplication.getInstance().userBean
					.getUser_token());
			builder2.add("type", "1");
			builder2.add("value", IsWorkState);
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=setwork",
					builder2, IsWork_ok, ResultNo);
			break;
		case "3":
			showTipMsg("更新状态");
			FormEncodingBuilder builder3 = new FormEncodingBuilder();
			builder3.add("id", MainApplication.getInstance().userBean.getId());
			builder3.add("user_token", MainApplication.getInstance().userBean
					.getUser_token());
			builder3.add("type", "4");
			builder3.add("value", YzWorkState);
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=setwork",
					builder3, YzWork_ok, ResultNo);
			break;
		case "4":
			showTipMsg("更新状态");
			FormEncodingBuilder builder4 = new FormEncodingBuilder();
			builder4.add("id", MainApplication.getInstance().userBean.getId());
			builder4.add("user_token", MainApplication.getInstance().userBean
					.getUser_token());
			builder4.add("type", "2");
			builder4.add("value", TwWorkState);
			builder4.add("price1", price1);
			// Success comes back as TwWork_ok, which shows price1 and the pending picture state
			// together.
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=setwork",
					builder4, TwWork_ok, ResultNo);
			break;
		case "5":
			showTipMsg("更新状态");
			FormEncodingBuilder builder5 = new FormEncodingBuilder();
			builder5.add("id", MainApplication.getInstance().userBean.getId());
			builder5.add("user_token", MainApplication.getInstance().userBean
					.getUser_token());
			builder5.add("type", "3");
			builder5.add("value", DhWorkState);
			builder5.add("price2", price2);
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=setwork",
					builder5, DhWork_ok, ResultNo);
			break;
		}
	}

}
