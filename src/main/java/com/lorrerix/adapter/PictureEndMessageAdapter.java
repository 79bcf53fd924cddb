/*
 * Builds chat-list rows from OrderBean orders, each with the patient's avatar and name, the
 * acceptance time, an unread count and a one-line preview of the last message. With no
 * conversation found, the row keeps a default prompt and an empty count. Only a text last message
 * changes the preview: a fixed evaluation marker shows a fixed closing text, '#'-wrapped text
 * shows 药方, and any other text goes through getMessageDigest and then SmileUtils for emoticon
 * spans.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.lorrerix.DoctorYS.MessageFragment;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.HXDemo.utils.SmileUtils;
import com.lorrerix.bean.OrderBean;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.utils.TimeUtils;
import com.lorrerix.widget.CircleImageView;

import java.util.List;

/**
 * Rows of OrderBean orders with a preview of the last chat message, looked up through
 * MessageFragment.getConversation by the hxobject username.
 */
public class PictureEndMessageAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<OrderBean> data;
	private Context context;
	private MessageFragment fragment;

	public PictureEndMessageAdapter(MessageFragment fragment, Context context,
			List<OrderBean> data) {
		this.fragment = fragment;
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zuJian;
		if (convertView == null) {
			zuJian = new Zujian();
			convertView = layoutInflater.inflate(
					R.layout.picture_message_item, null);
			zuJian.imgHead = (CircleImageView) convertView
					.findViewById(R.id.imgHead);
			zuJian.name = (TextView) convertView.findViewById(R.id.name);
			zuJian.time = (TextView) convertView.findViewById(R.id.time);
			zuJian.tip = (TextView) convertView.findViewById(R.id.tip);
			zuJian.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(zuJian);
		} else {
			zuJian = (Zujian) convertView.getTag();
		}

		ImgUtils.getImageLoader(data.get(position).getDisobject().getImg(),
				zuJian.imgHead, context, R.drawable.default_avatar, 80, 80);
		zuJian.name.setText(data.get(position).getDisobject().getName());
		// Unlike the other order rows, this one shows accept_time rather than create_time.
		zuJian.time.setText(TimeUtils.getStringFromInt(Long.valueOf(
				data.get(position).getAccept_time()), "MM/dd HH:mm"));
		// The username is lowercased before the lookup. A null result leaves the defaults set
		// below in place.
		EMConversation conversation = fragment.getConversation(data.get(position)
				.getHxobject().getUsername().toLowerCase());
		// The default tip and count are set before the lookup so that a recycled row never keeps
		// another order's preview.
		zuJian.tip.setText("开始聊天吧");
		zuJian.count.setText("");
		if (conversation != null) {
			EMMessage lastMsg = conversation.getLastMessage();

			// A zero count shows as an empty string rather than "0".
			int unread = conversation.getUnreadMsgCount();
			zuJian.count.setText(unread > 0 ? unread + "" : "");
			// Non-text last messages, such as images or voice, leave the default prompt in place,
			// because only this branch changes tip.
			if (lastMsg != null && lastMsg.getType() == EMMessage.Type.TXT) {
				TextMessageBody txtBody = (TextMessageBody) lastMsg.getBody();
				String text = txtBody.getMessage();
				// The evaluation marker is checked first, since it is wrapped in '#' too.
				if (text.equals("#za_hzy_comment#")) {
					zuJian.tip
							.setText("希望本次服务可以帮到您，祝您和您的家人身体安康，生活愉快！点击评价给本次服务打分吧！");
				} else if (text.length() > 3
						&& text.substring(0, 1).equals("#")
						&& text.substring(text.length() - 1, text.length())
								.equals("#")) {
					// text wrapped in '#' marks a prescription.
					// Text of at least four characters that starts and ends with '#' shows as 药方.
					// For example "#ab#" matches, while "#a#" is too short and falls through.
					zuJian.tip.setText("药方");
				} else
					zuJian.tip
							.setText(
									SmileUtils.getSmiledText(context,
											getMessageDigest(lastMsg,
													context)),
									TextView.BufferType.SPANNABLE);
			}

		}
		return convertView;
	}

	/**
	 * Maps a message to a short preview by type. A received location formats location_recv with
	 * the sender, and a sent one uses location_prefix. An image appends its file name to the
	 * picture label. Text returns its body, prefixed with voice_call when the is_voice_call
	 * attribute is true. Any unlisted type gives "". Within this class it is called only for TXT
	 * messages.
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		switch (message.getType()) {
		case LOCATION: // 位置消息
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getString(context, R.string.location_recv);
				// location_recv serves as a format pattern, with the sender id passed as its
				// argument.
				digest = String.format(digest, message.getFrom());
				return digest;
			} else {
				digest = getString(context, R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = getString(context, R.string.picture)
					+ imageBody.getFileName();
			break;
		case VOICE:// 语音消息
			digest = getString(context, R.string.voice);
			break;
		case VIDEO: // 视频消息
			digest = getString(context, R.string.video);
			break;
		case TXT: // 文本消息
			if (!message.getBooleanAttribute("is_voice_call", false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			} else {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getString(context, R.string.voice_call)
						+ txtBody.getMessage();
			}
			break;
		case FILE: // 普通文件消息
			digest = getString(context, R.string.file);
			break;
		default:
			return "";
		}

		return digest;
	}

	String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public final class Zujian {
		public CircleImageView imgHead;
		public TextView name, time, tip, count;
	}
}
