/*
 * Shows a list of DateBean entries as month/day cells. Each cell's background is white when
 * isIsSelect is true and light gray otherwise. Its label icon follows isIsClick, and the same flag
 * is stored as a "1"/"0" tag on the LLBackGroup row. Row views are recycled through a Zujian
 * holder kept in the view tag.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYS.R;
import com.lorrerix.bean.DateBean;

import java.util.List;

public class DayTimeAdapter extends BaseAdapter {
	private List<DateBean> data;
	private LayoutInflater layoutInflater;
	private Context context;

	public DayTimeAdapter(Context context, List<DateBean> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows zero rows instead of throwing. getItem and getView assume a non-null
		// list and are only reached for positions below this count.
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

	/**
	 * The view holder stores the looked-up children, so each recycled row calls findViewById only
	 * once.
	 */
	public final class Zujian {
		public TextView month;
		public TextView day;
		public ImageView label;
		public LinearLayout LLBackGroup;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Zujian zujian;
		// A new row is inflated only when no recycled view is offered. A recycled view already
		// carries its holder in the tag.
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.day_time_item, null);
			zujian.LLBackGroup = (LinearLayout) convertView
					.findViewById(R.id.LLBackGroup);
			zujian.month = (TextView) convertView.findViewById(R.id.month);
			zujian.day = (TextView) convertView.findViewById(R.id.day);
			zujian.label = (ImageView) convertView.findViewById(R.id.label);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		zujian.month.setText(data.get(position).getMonth());
		zujian.day.setText(data.get(position).getDay());
		// Both branches set the background, so a recycled row never keeps the color of the date it
		// showed before.
		if (data.get(position).isIsSelect()) {
			zujian.LLBackGroup.setBackgroundColor(context.getResources()
					.getColor(R.color.RGB255_255_255));
		} else {
			zujian.LLBackGroup.setBackgroundColor(context.getResources()
					.getColor(R.color.RGB235_235_235));
		}
		if (data.get(position).isIsClick()) {
			// The "1"/"0" tag mirrors isIsClick on the row layout, so code holding only the view
			// can read the state.
			zujian.LLBackGroup.setTag("1");
			zujian.label.setBackgroundResource(R.drawable.lu_select);

		} else {
			zujian.LLBackGroup.setTag("0");
			zujian.label.setBackgroundResource(R.drawable.lu_normal);

		}

		return convertView;
	}

}
