/*
 * Adapts RecordBean titles to classify_item rows. Rows are reused through a Zujian holder kept in
 * the view's tag, and only the title is refreshed on each bind.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrerix.DoctorYS.R;
import com.lorrerix.bean.RecordBean;

import java.util.List;

/**
 * Category titles of the case record, one row per RecordBean.
 */
public class ClassifyAdapter extends BaseAdapter {
	private List<RecordBean> data;
	private LayoutInflater layoutInflater;
	private Context context;

	public ClassifyAdapter(Context context, List<RecordBean> data) {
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
		// Item ids are simply positions, so they are not stable when the list changes.
		return position;
	}

	public final class Zujian {
		public TextView title;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zujian;
		// Inflate and look up the title only for a new row; recycled rows skip findViewById.
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.classify_item, null);
			zujian.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		zujian.title.setText(data.get(position).getTitle());
		return convertView;
	}
}
