/*
 * Lists answers to one reward question with avatar, name, time and text. A Zujian holder caches
 * the row views; each bind resets every field, the accept button's visibility and its click
 * listener, so recycled rows never keep another answer's state. A click on the button is routed to
 * acceptsComment on the hosting screen, found by checking the type of the stored context.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorrerix.DoctorYS.R;
import com.lorrerix.bean.CommentBean;
import com.lorrerix.ui.HomeRewardActivity;
import com.lorrerix.ui.RewardCommentActivity;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.utils.TimeUtils;
import com.lorrerix.widget.CircleImageView;

import java.util.List;

/**
 * Answers to a reward question. When isAccepts is true, answers in state "0" get a button that
 * calls acceptsComment(id) on the host screen.
 */
public class RewardCommentAdapter extends BaseAdapter {
	private List<CommentBean> data;
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Set by the host; false hides the accept button on every row.
	 */
	private boolean isAccepts;

	public RewardCommentAdapter(Context context, List<CommentBean> data, boolean isAccepts) {
		this.context = context;
		this.data = data;
		this.isAccepts = isAccepts;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public final class Zujian {
		public CircleImageView imgHead;
		public TextView name, time, content;
		public Button acceptsBtn;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zujian;
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.reward_comment_item, null);
			zujian.imgHead = (CircleImageView) convertView.findViewById(R.id.imgHead);
			zujian.name = (TextView) convertView.findViewById(R.id.name);
			zujian.time = (TextView) convertView.findViewById(R.id.time);
			zujian.content = (TextView) convertView.findViewById(R.id.content);
			zujian.acceptsBtn = (Button) convertView.findViewById(R.id.acceptsBtn);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		final CommentBean bean = data.get(position);
		ImgUtils.getImageLoader(bean.getImg(), zujian.imgHead, context, R.drawable.default_avatar, 64, 64);
		zujian.name.setText(bean.getNickname());
		// create_time is parsed with Long.valueOf and shown as "MM/dd HH:mm"; a non-numeric value
		// throws.
		zujian.time.setText(TimeUtils.getStringFromInt(Long.valueOf(bean.getCreate_time()), "MM/dd HH:mm"));
		zujian.content.setText(bean.getContent());
		// Visibility is set in both branches because a recycled row may still show the previous
		// answer's button; e.g. isAccepts true with state "1" hides it.
		if (isAccepts && "0".equals(bean.getState())) {
			zujian.acceptsBtn.setVisibility(View.VISIBLE);
		} else {
			zujian.acceptsBtn.setVisibility(View.GONE);
		}
		// Not focusable, so the button does not take the row's clicks.
		zujian.acceptsBtn.setFocusable(false);
		// A new listener on each bind captures this row's bean, so a recycled button accepts the
		// answer it now shows.
		zujian.acceptsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the two host types are handled; in any other context the click does
				// nothing.
				if (context instanceof HomeRewardActivity) {
					((HomeRewardActivity) context).acceptsComment(bean.getId());
				} else if (context instanceof RewardCommentActivity) {
					((RewardCommentActivity) context).acceptsComment(bean.getId());
				}
			}
		});
		return convertView;
	}
}
