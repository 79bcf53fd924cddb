/*
 * Lists the doctor's answers to reward questions. Each XSBean carries the question as an XXBean
 * from getXsObject; the question fills the avatar, name, sex, age, time, description, answer count
 * and price, and the bean's own newstext fills the answer line. Row views are found once and kept
 * in a Zujian tag.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrerix.DoctorYS.R;
import com.lorrerix.bean.XSBean;
import com.lorrerix.bean.XXBean;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.utils.TimeUtils;
import com.lorrerix.widget.CircleImageView;

import java.util.List;

/**
 * My reward answers: each row shows the question (xsObject) and my answer (newstext).
 */
public class RewardAdapter extends BaseAdapter {
	private List<XSBean> data;
	private LayoutInflater layoutInflater;
	private Context context;

	public RewardAdapter(Context context, List<XSBean> data) {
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
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public final class Zujian {
		public CircleImageView imgHead;
		public TextView name, sex, age, time, content, count, price, comment_content;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zujian;
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.reward_item, null);
			zujian.imgHead = (CircleImageView) convertView.findViewById(R.id.imgHead);
			zujian.name = (TextView) convertView.findViewById(R.id.name);
			zujian.sex = (TextView) convertView.findViewById(R.id.sex);
			zujian.age = (TextView) convertView.findViewById(R.id.age);
			zujian.time = (TextView) convertView.findViewById(R.id.time);
			zujian.content = (TextView) convertView.findViewById(R.id.content);
			zujian.count = (TextView) convertView.findViewById(R.id.count);
			zujian.price = (TextView) convertView.findViewById(R.id.price);
			zujian.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// getXsObject must not be null, since every field below reads from it.
		XXBean question = data.get(position).getXsObject();
		// Requested on every bind with this question's image URL and default_avatar.
		ImgUtils.getImageLoader(question.getImg(), zujian.imgHead, context, R.drawable.default_avatar, 64, 64);
		zujian.name.setText(question.getNickname());
		zujian.sex.setText(question.getSex());
		// Age gets the 岁 suffix, e.g. "30" shows as "30岁".
		zujian.age.setText(question.getAge() + "岁");
		// create_time is parsed with Long.valueOf and formatted "MM/dd HH:mm", without the year; a
		// non-numeric value throws.
		zujian.time.setText(TimeUtils.getStringFromInt(Long.valueOf(question.getCreate_time()), "MM/dd HH:mm"));
		zujian.content.setText(question.getDesc());
		zujian.count.setText(question.getComments());
		// Price is prefixed with the reward label, e.g. "5" shows as "悬赏¥5".
		zujian.price.setText("悬赏¥" + question.getPrice());
		// The answer text comes from the outer bean, not the question.
		zujian.comment_content.setText(data.get(position).getNewstext());
		return convertView;
	}
}
