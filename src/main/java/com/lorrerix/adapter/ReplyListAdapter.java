/*
 * Shows replies under a comment as name and text in reply_item rows, reusing each row's views
 * through a Zujian holder kept in its tag.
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

import java.util.List;

/**
 * Replies under a comment: who replied and what. The list may be null.
 */
public class ReplyListAdapter extends BaseAdapter {
	private List<XSBean> data;
	private LayoutInflater layoutInflater;
	private Context context;

	public ReplyListAdapter(Context context, List<XSBean> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list, which the caller may pass, shows no rows.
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
		public TextView reply_name, reply_content;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zujian;
		if (convertView == null) {
			// Only a new row is inflated and searched for its two TextViews; a recycled one reads
			// its holder back from the tag.
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.reply_item, null);
			zujian.reply_name = (TextView) convertView.findViewById(R.id.reply_name);
			zujian.reply_content = (TextView) convertView.findViewById(R.id.reply_content);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// The nickname is followed by a colon, e.g. nickname "abc" shows as "abc:", ahead of the
		// reply text.
		zujian.reply_name.setText(data.get(position).getNickname() + ":");
		zujian.reply_content.setText(data.get(position).getNewstext());
		return convertView;
	}
}
