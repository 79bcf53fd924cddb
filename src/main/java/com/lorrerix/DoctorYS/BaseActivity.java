/*
 * Base for activities that fetch server data on a background thread and report the outcome to a
 * Handler the subclass supplies. A subclass sets handler, then calls one of the initData overloads
 * (GET, form POST or upload body). It receives ResultOk or ResultNo as the message what, and reads
 * the parsed reply from baseBean. The shared thread field links each request to the progress
 * dialog's cancel listener and to onDestroy. Both interrupt it, so no message is sent. A "token
 * failed" reply opens LoginActivity, and onActivityResult then retries through startRequestUrl or
 * finishes the activity.
 */
package com.lorrerix.DoctorYS;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.bean.BaseBean;
import com.lorrerix.service.ServerInterface;
import com.lorrerix.ui.LoginActivity;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

public abstract class BaseActivity extends Activity {

	/**
	 * Default failure code; inside initData a parameter of the same name shadows it, so the
	 * caller's value is the one sent.
	 */
	protected final int ResultNo = 100001;
	protected final int MoreResultNo = 100003;
	protected String requestType = "1";
	protected BaseBean baseBean;
	protected ProgressDialog mProgressDialog;
	/**
	 * Must be assigned by the subclass before any initData call, since results are posted to it
	 * with sendEmptyMessage.
	 */
	protected Handler handler;
	/**
	 * Holds the worker of the latest initData call; each call replaces it, so cancel and destroy
	 * reach only the most recent request.
	 */
	protected Thread thread;
	private RelativeLayout RLTitle;
	private RelativeLayout RlTip;
	private RelativeLayout RlNextBtn;
	private TextView tip;
	private TextView titleName;
	private Button title_left_btn;
	/**
	 * Request code that ties the LoginActivity launch to the branch in onActivityResult.
	 */
	private final int base_login = 10005;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog interrupts a running request and closes the activity; if no
		// request is alive, only the dialog closes.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (thread!=null && thread.isAlive()) {
					thread.interrupt();
					finish();
				}
			}
		});
	}

	/**
	 * Needs a content view holding RLTitle, title_text, title_left_btn and RlNextBtn, or
	 * findViewById returns null and the calls throw. color is a color value, not a resource id.
	 */
	protected void setTitle(String title,int color,int resDrawable) {
		RLTitle = (RelativeLayout) findViewById(R.id.RLTitle);
		RLTitle.setBackgroundColor(color);
		titleName = (TextView) findViewById(R.id.title_text);
		titleName.setText(title);
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(resDrawable);
		RlNextBtn = (RelativeLayout) findViewById(R.id.RlNextBtn);
		RlNextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	public void showErrorNull(String str) {
		tip = (TextView) findViewById(R.id.tip);
		RlTip = (RelativeLayout) findViewById(R.id.RlTip);
		tip.setText(str);
		RlTip.setVisibility(View.VISIBLE);
	}

	public void hideErrorNull() {
		RlTip = (RelativeLayout) findViewById(R.id.RlTip);
		RlTip.setVisibility(View.GONE);
	}


	protected void setTitle(String title) {
		titleName = (TextView) findViewById(R.id.title_text);
		titleName.setText(title);
		RlNextBtn = (RelativeLayout) findViewById(R.id.RlNextBtn);
		RlNextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	protected void showTipMsg(String Msg) {
		mProgressDialog.setMessage(Msg);
		mProgressDialog.show();
	}

	/**
	 * Run after a successful re-login; empty here, so a subclass overrides it to reissue its
	 * request.
	 */
	public void startRequestUrl() {
		
	}
	
	/**
	 * Sends a GET on a new thread; a reply counts as success only when both the bean status and
	 * its data status equal "1".
	 */
	protected void initData(final String url, final int ResultOk,
			final int ResultNo) {
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					baseBean = new ServerInterface<BaseBean>(BaseBean.class)
							.getServerDataWithGet(url, mProgressDialog);
					// Thread.interrupted also clears the flag; a cancelled or destroyed screen
					// drops the reply and sends no message.
					if (!Thread.interrupted()) {
						if (baseBean.getStatus().equals("1")) {
							if (baseBean.getData().getStatus().equals("1")) {
								handler.sendEmptyMessage(ResultOk);
							} else {
								// A data-level failure whose info is exactly "token failed" sends
								// no message and opens login instead; the retry happens in
								// onActivityResult.
								if (baseBean.getData().getInfo().equals("token failed")) {
									Intent i = new Intent(BaseActivity.this, LoginActivity.class);
									BaseActivity.this.startActivityForResult(i, base_login);
								} else {
									handler.sendEmptyMessage(ResultNo);
								}
							}
						} else {
							// Replaces the server's info with a fixed error text, so the handler
							// can show getData().getInfo() in either failure branch.
							baseBean.getData().setInfo("网络异常!");
							handler.sendEmptyMessage(ResultNo);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * Follows the same flow as the GET overload, posting the form fields from builder.
	 */
	protected void initData(final String url,
			final FormEncodingBuilder builder, final int ResultOk,
			final int ResultNo) {
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					baseBean = new ServerInterface<BaseBean>(BaseBean.class)
							.getServerDataWithPost(url,builder,mProgressDialog);
					if (!Thread.interrupted()) {
						if (baseBean.getStatus().equals("1")) {
							if (baseBean.getData().getStatus().equals("1")) {
								handler.sendEmptyMessage(ResultOk);
							} else {
								if (baseBean.getData().getInfo().equals("token failed")) {
									Intent i = new Intent(BaseActivity.this, LoginActivity.class);
									BaseActivity.this.startActivityForResult(i, base_login);
								} else {
									handler.sendEmptyMessage(ResultNo);
								}
							}
						} else {
							baseBean.getData().setInfo("网络异常!");
							handler.sendEmptyMessage(ResultNo);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * Follows the same flow again, sending requestBody through uploadFile.
	 */
	protected void initData(final String url, final RequestBody requestBody,
			final int ResultOk, final int ResultNo) {
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					baseBean = new ServerInterface<BaseBean>(BaseBean.class)
							.uploadFile(url, requestBody, mProgressDialog);
					if (!Thread.interrupted()) {
						if (baseBean.getStatus().equals("1")) {
							if (baseBean.getData().getStatus().equals("1")) {
								handler.sendEmptyMessage(ResultOk);
							} else {
								if (baseBean.getData().getInfo().equals("token failed")) {
									Intent i = new Intent(BaseActivity.this, LoginActivity.class);
									BaseActivity.this.startActivityForResult(i, base_login);
								} else {
									handler.sendEmptyMessage(ResultNo);
								}
							}
						} else {
							baseBean.getData().setInfo("网络异常!");
							handler.sendEmptyMessage(ResultNo);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Example: LoginActivity returns RESULT_OK for request 10005, so startRequestUrl reruns
		// the request; any other result ends this activity.
		switch (requestCode) {
		case base_login:
			if(resultCode == RESULT_OK)
			{
				startRequestUrl();
			}
			else
			{
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting makes the worker skip its handler message; finish is called only while a
		// request is still running.
		if (thread!=null && thread.isAlive()) {
			thread.interrupt();
			finish();
		}
	}

}
