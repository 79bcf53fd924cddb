/*
 * Turns a list of DateBean items into one TextView row each for an AdapterView. New rows are
 * inflated from the item layout, and a holder stored in the row's tag keeps its TextView, so
 * recycled rows skip the lookup.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrerix.DoctorYS.R;
import com.lorrerix.bean.DateBean;

import java.util.List;

/**
 * One row per hour ("H:00") for the start/end pickers.
 */
public class TimeNumAdapter extends BaseAdapter {
	/**
	 * Only this list is read for counting and binding.
	 */
	private List<DateBean> data;
	private LayoutInflater layoutInflater;
	private Context context;

	public TimeNumAdapter(Context context, List<DateBean> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view requests no rows.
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
	 * View holder kept in each row's tag; getView reads it back when a recycled row comes in.
	 */
	public final class Zujian {
		public TextView time;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zujian;
		if (convertView == null) {
			zujian = new Zujian();
			// Inflated with no parent, so the item layout's root layout params are not applied.
			convertView = layoutInflater.inflate(R.layout.time_num_item, null);
			zujian.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// Runs for both new and recycled rows, so a reused row never keeps the text of its
		// previous position.
		zujian.time.setText(data.get(position).getTime());
		return convertView;
	}
}
