/*
 * Adapts community topics to community_item rows showing title, author, posting time, text, clicks
 * and reply count. Each row's six TextViews are found once and kept in a Zujian tag, so recycled
 * rows only have their text reset from the bean at that position.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrerix.DoctorYS.R;
import com.lorrerix.bean.CommunityBean;
import com.lorrerix.utils.TimeUtils;

import java.util.List;

/**
 * Topic rows. The list is kept by reference, and item ids are list indexes.
 */
public class CommunityAdapter extends BaseAdapter {
	private List<CommunityBean> data;
	private LayoutInflater layoutInflater;
	private Context context;

	public CommunityAdapter(Context context, List<CommunityBean> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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
		/**
		 * Holder for the six row views, set as the row's tag.
		 */
		public TextView title, name, time, content, click_count, reply_count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zujian;
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.community_item, null);
			zujian.title = (TextView) convertView.findViewById(R.id.title);
			zujian.name = (TextView) convertView.findViewById(R.id.name);
			zujian.time = (TextView) convertView.findViewById(R.id.time);
			zujian.content = (TextView) convertView.findViewById(R.id.content);
			zujian.click_count = (TextView) convertView.findViewById(R.id.click_count);
			zujian.reply_count = (TextView) convertView.findViewById(R.id.reply_count);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// Each bind rewrites every field, so no text from a recycled row's previous topic remains.
		CommunityBean bean = data.get(position);
		zujian.title.setText(bean.getTitle());
		zujian.name.setText(bean.getNickname());
		// create_time is parsed with Long.valueOf, so a null or non-numeric value throws
		// NumberFormatException while binding; TimeUtils turns the number into "yyyy-MM-dd HH:mm"
		// text.
		zujian.time.setText(TimeUtils.getStringFromInt(Long.valueOf(bean.getCreate_time()), "yyyy-MM-dd HH:mm"));
		zujian.content.setText(bean.getNewstext());
		zujian.click_count.setText(bean.getClick());
		zujian.reply_count.setText(bean.getComment_num());
		return convertView;
	}
}
