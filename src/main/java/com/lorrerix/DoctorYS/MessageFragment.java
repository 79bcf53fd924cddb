/*
 * Lists the doctor's accepted picture-and-text consultations and phone consultations, split into
 * pending and ended. onResume loads once per IsLoad reset, show switches the visible list and sets
 * requestType, and startRequestUrl posts the login id and user_token to the endpoint for that
 * type. Replies reach the handler under the message code passed to initData, and each success code
 * builds a fresh adapter. Loading the phone tab is a chain: the pending reply triggers the request
 * for ended calls. handler, baseBean, requestType and mProgressDialog are inherited from
 * BaseFragment and shared by all three requests.
 */
package com.lorrerix.DoctorYS;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lorrerix.HXDemo.ui.ChatActivity;
import com.lorrerix.adapter.MobileMessageAdapter;
import com.lorrerix.adapter.PictureEndMessageAdapter;
import com.lorrerix.bean.OrderBean;
import com.lorrerix.utils.CommunUtils;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

/**
 * 消息：已接的图文问诊（聊天）和电话问诊（待拨打、已结束）。
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {
	/** false 时下次显示重新加载 */
	public static boolean IsLoad = false;
	/**
	 * Success codes handed to initData, one per request type; the handler switches on them, so
	 * they must stay distinct from each other and from ResultNo.
	 */
	private final int picture_ok = 1001;
	private final int mobile_ok = 1002;
	private final int mobile_end_ok = 1003;
	private View rootView;
	private ListView pictureList, mobileList, mobileEndList;
	/**
	 * Backs pictureList; item clicks index into it, so it is replaced together with the adapter.
	 */
	private List<OrderBean> pictureBeans;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 复用已加载的视图，切换选项卡时列表不丢失
		if (rootView != null) {
			// A cached view may still sit in its old container, and adding a view that already has
			// a parent throws, so it is detached first.
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
			return rootView;
		}
		rootView = inflater.inflate(R.layout.message_fragment, null);
		// 新的页面（如重新登录后）总要加载一次
		IsLoad = false;
		pictureList = (ListView) rootView.findViewById(R.id.pictureList);
		mobileList = (ListView) rootView.findViewById(R.id.mobileList);
		mobileEndList = (ListView) rootView.findViewById(R.id.mobileEndList);
		rootView.findViewById(R.id.pictureBtn).setOnClickListener(this);
		rootView.findViewById(R.id.mobileBtn).setOnClickListener(this);
		// Opens the chat with this order's patient; request code 3000 makes onActivityResult
		// reload the picture list afterwards.
		pictureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OrderBean orderBean = pictureBeans.get(position);
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("sendUser", MainApplication.getInstance().userBean.getMobile());
				intent.putExtra("receiveUser", orderBean.getHxobject().getUsername());
				intent.putExtra("orderId", orderBean.getId());
				intent.putExtra("disid", orderBean.getUid());
				intent.putExtra("toimg", orderBean.getDisobject().getImg());
				intent.putExtra("toname", orderBean.getDisobject().getName());
				intent.putExtra("orderState", orderBean.getComment());
				startActivityForResult(intent, 3000);
			}
		});
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every reply closes the progress dialog first, whichever branch follows.
				mProgressDialog.dismiss();
				switch (msg.what) {
				case ResultNo:
					Toast.makeText(getActivity(), baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;
				case picture_ok:
					pictureBeans = baseBean.getData().getMsgData().getOrderList();
					pictureList.setAdapter(new PictureEndMessageAdapter(MessageFragment.this,
							getActivity(), pictureBeans));
					break;
				case mobile_ok:
					mobileList.setAdapter(new MobileMessageAdapter(MessageFragment.this,
							getActivity(), baseBean.getData().getMsgData().getOrderList(), false));
					// Pending calls are loaded, so the ended ones are requested next; the second
					// list only loads if the first request succeeded.
					requestType = "3";
					startRequestUrl();
					break;
				case mobile_end_ok:
					mobileEndList.setAdapter(new MobileMessageAdapter(MessageFragment.this,
							getActivity(), baseBean.getData().getMsgData().getOrderList(), true));
					break;
				}
			}
		};
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!IsLoad) {
			// Set before loading so later resumes skip the request until something resets IsLoad.
			IsLoad = true;
			// msgType "2" shows the phone tab; any other value shows the picture tab.
			show(MainActivity.msgType.equals("2"));
		}
	}

	/** 显示电话问诊或图文问诊列表并加载 */
	private void show(boolean mobile) {
		pictureList.setVisibility(mobile ? View.GONE : View.VISIBLE);
		rootView.findViewById(R.id.LLMobile).setVisibility(mobile ? View.VISIBLE : View.GONE);
		requestType = mobile ? "2" : "1";
		startRequestUrl();
	}

	@Override
	public void onClick(View v) {
		// Remembered in MainActivity.msgType so the next forced reload reopens the same tab.
		MainActivity.msgType = v.getId() == R.id.mobileBtn ? "2" : "1";
		show(v.getId() == R.id.mobileBtn);
	}

	/** 患者聊天账号的会话，没有则为 null */
	public EMConversation getConversation(String username) {
		return EMChatManager.getInstance().getAllConversations().get(username);
	}

	/** 拨打患者电话 */
	public void startPhone(String orderId, String mobile) {
		// ACTION_CALL dials at once without showing the dialer and needs the CALL_PHONE
		// permission.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile)));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the result code, so backing out of the chat also refreshes the list.
		if (requestCode == 3000) {
			requestType = "1";
			startRequestUrl();
		}
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		showTipMsg("加载数据。。。");
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// Every request carries the login id and token.
		builder.add("id", MainApplication.getInstance().userBean.getId());
		builder.add("user_token", MainApplication.getInstance().userBean.getUser_token());
		switch (requestType) {
		case "1":// 已接图文问诊
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=mytworder", builder, picture_ok, ResultNo);
			break;
		case "2":// 待拨打电话问诊
			// The same endpoint serves both phone lists; type "1" asks for pending calls, "2" for
			// ended ones.
			builder.add("type", "1");
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=mydhorder", builder, mobile_ok, ResultNo);
			break;
		case "3":// 已结束电话问诊
			builder.add("type", "2");
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=mydhorder", builder, mobile_end_ok, ResultNo);
			break;
		}
	}
}
