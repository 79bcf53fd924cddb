/*
 * Chat screen for one patient on the Easemob chat SDK. onCreate opens the conversation for the
 * lower-cased receiveUser, and refresh copies its text messages into texts, marks them read and
 * updates the home red dot. Sending hands a text message to the SDK and refreshes. A prescription
 * chosen in PrescriptionActivity comes back as an id and is sent as "#id#", which an item click
 * turns back into a detail screen.
 */
package com.lorrerix.HXDemo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lorrerix.DoctorYS.MainActivity;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.ui.DiseaseDataActivity;
import com.lorrerix.ui.MyPresciptionDetailActivity;
import com.lorrerix.ui.PrescriptionActivity;
import com.lorrerix.utils.CustomUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 与患者聊天：receiveUser 是患者的聊天账号，orderId/disid 用于病历与开药方。
 */
public class ChatActivity extends Activity {
	private final int prescription_ok = 1001;
	private String receiveUser, orderId, disid;
	private EMConversation conversation;
	/**
	 * Backing list of the adapter; refresh clears and refills this same list rather than replacing
	 * it, so the adapter sees the new rows.
	 */
	private List<String> texts = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private EditText chatContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		Intent intent = getIntent();
		receiveUser = intent.getStringExtra("receiveUser");
		orderId = intent.getStringExtra("orderId");
		disid = intent.getStringExtra("disid");
		((TextView) findViewById(R.id.title_text)).setText(intent.getStringExtra("toname"));
		chatContent = (EditText) findViewById(R.id.chatContent);
		ListView chatList = (ListView) findViewById(R.id.chatList);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts);
		chatList.setAdapter(adapter);
		chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// #id# 是药方消息，点击查看药方详情
				String text = texts.get(position);
				// Requires more than three characters: "#1#" is ignored, "#12#" opens detail id
				// "12"; the one comment marker text is skipped.
				if (text.length() > 3 && text.startsWith("#") && text.endsWith("#") && !text.equals("#za_hzy_comment#")) {
					Intent detail = new Intent(ChatActivity.this, MyPresciptionDetailActivity.class);
					detail.putExtra("id", text.substring(1, text.length() - 1));
					startActivity(detail);
				}
			}
		});
		// Lower-cased here and in sendText so both use the same conversation; receiveUser must be
		// present in the intent.
		conversation = EMChatManager.getInstance().getConversation(receiveUser.toLowerCase());
		refresh();
	}

	private void refresh() {
		texts.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			// Only text messages are listed, so list positions need not match positions in the
			// conversation.
			if (message.getType() == EMMessage.Type.TXT) {
				texts.add(((TextMessageBody) message.getBody()).getMessage());
			}
		}
		// Marked read before the unread count is taken, so the red dot treats this chat as read.
		conversation.markAllMessagesAsRead();
		// 首页的未读红点随之更新
		if (MainActivity.tipImg != null) {
			MainActivity.tipImg.setVisibility(EMChatManager.getInstance().getUnreadMsgsCount() > 0 ? View.VISIBLE : View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	private void sendText(String text) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setReceipt(receiveUser.toLowerCase());
		message.addBody(new TextMessageBody(text));
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			public void onSuccess() {
			}

			public void onProgress(int progress, String status) {
			}

			// A failed send only shows a toast.
			public void onError(int code, String message) {
				CustomUtils.showTipShort(ChatActivity.this, "发送失败");
			}
		});
		refresh();
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.RlNextBtn:
			// RESULT_OK goes back to the caller, which reloads its list.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.sendBtn:
			// Whitespace-only input is refused, but the untrimmed text is sent.
			if (chatContent.getText().toString().trim().equals("")) {
				CustomUtils.showTipShort(this, "请输入内容");
			} else {
				sendText(chatContent.getText().toString());
				chatContent.setText("");
			}
			break;
		case R.id.dataBtn:
			Intent data = new Intent(this, DiseaseDataActivity.class);
			data.putExtra("orderId", orderId);
			startActivity(data);
			break;
		case R.id.drugBtn:
			Intent drug = new Intent(this, PrescriptionActivity.class);
			drug.putExtra("orderId", orderId);
			drug.putExtra("disid", disid);
			// Started for a result so the chosen prescription id can be sent on to the patient.
			startActivityForResult(drug, prescription_ok);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == prescription_ok && resultCode == RESULT_OK) {
			sendText("#" + data.getStringExtra("id") + "#");
		}
	}
}
