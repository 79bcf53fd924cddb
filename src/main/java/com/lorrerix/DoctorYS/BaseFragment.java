/*
 * Fragment counterpart of the activity base: it runs GET or form-POST requests on a worker thread
 * and stores the reply in baseBean. It then posts ResultOk or ResultNo to the subclass's handler.
 * A "token failed" reply launches LoginActivity from the fragment, and onActivityResult either
 * calls startRequestUrl or finishes the host activity. The thread field is shared with the
 * dialog's cancel listener and with onDestroy, which interrupt it so the pending reply is
 * discarded.
 */
package com.lorrerix.DoctorYS;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.lorrerix.bean.BaseBean;
import com.lorrerix.service.ServerInterface;
import com.lorrerix.ui.LoginActivity;
import com.squareup.okhttp.FormEncodingBuilder;

public abstract class BaseFragment extends Fragment {

	protected final int ResultNo = 100001;
	protected final int MoreResultNo = 100003;
	protected String requestType;
	protected BaseBean baseBean;
	protected ProgressDialog mProgressDialog;
	protected Handler handler;
	protected Thread thread;
	private final int base_login = 10005;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Unlike the activity version, cancelling only interrupts the request and leaves
				// the screen open.
				if (thread!=null && thread.isAlive()) {
					thread.interrupt();
				}
			}
		});
	}

	/**
	 * Returns true by default; BaseTabFragment overrides it to ask its selected child.
	 */
	public boolean firstItemVisiable() {
		return true;
	}

	public void showTipMsg(String Msg) {
		mProgressDialog.setMessage(Msg);
		mProgressDialog.show();
	}

	protected void initData(final String url, final int ResultOk,
			final int ResultNo) {
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					baseBean = new ServerInterface<BaseBean>(BaseBean.class)
							.getServerDataWithGet(url, mProgressDialog);
					// An interrupted worker drops the reply without messaging the handler; this
					// check also clears the flag.
					if (!Thread.interrupted()) {
						if (baseBean.getStatus().equals("1")) {
							if (baseBean.getData().getStatus().equals("1")) {
								handler.sendEmptyMessage(ResultOk);
							} else {
								if (baseBean.getData().getInfo().equals("token failed")) {
									Intent i = new Intent(getActivity(), LoginActivity.class);
									// Starting login through the fragment routes the result back
									// to this fragment's onActivityResult.
									BaseFragment.this.startActivityForResult(i, base_login);
								} else {
									handler.sendEmptyMessage(ResultNo);
								}
							}
						} else {
							// Replaces the info with a fixed error text so the ResultNo handler
							// can read it like a server message.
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
									Intent i = new Intent(getActivity(), LoginActivity.class);
									BaseFragment.this.startActivityForResult(i, base_login);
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
	
	public void startRequestUrl() {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case base_login:
			// RESULT_OK is the static Activity constant, reached here through the instance.
			if(resultCode == getActivity().RESULT_OK)
			{
				startRequestUrl();
			}
			else
			{
				getActivity().finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroying the fragment mid-request also finishes the host activity; with no live
		// request, only the fragment goes.
		if (thread!=null && thread.isAlive()) {
			thread.interrupt();
			getActivity().finish();
		}
	}
}
