/*
 * Shows each DateBean time slot as a checkbox whose checked state mirrors the bean's isClick flag.
 * When isHava is false, tapping a box writes its new checked state back into the same bean, so the
 * list itself holds the selection for the caller to read. When isHava is true, the boxes only
 * display.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.lorrerix.DoctorYS.R;
import com.lorrerix.bean.DateBean;

import java.util.List;

public class MobileTimeAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<DateBean> data;
	private Context context;
	private boolean isHava = false;

	public MobileTimeAdapter(Context context, List<DateBean> data,
			boolean isHava) {
		this.context = context;
		this.isHava = isHava;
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
			convertView = layoutInflater.inflate(R.layout.time_item, null);
			zuJian.label = (CheckBox) convertView.findViewById(R.id.label);
			convertView.setTag(zuJian);
		} else {
			zuJian = (Zujian) convertView.getTag();
		}
		zuJian.label.setText(data.get(position).getTime());
		// Set on every bind so a recycled checkbox never shows the previous item's checked state.
		if (data.get(position).isIsClick()) {
			zuJian.label.setChecked(true);
		} else {
			zuJian.label.setChecked(false);
		}
		if (!isHava) {
			zuJian.label.setClickable(true);
			// lable is the same CheckBox as zuJian.label. A CheckBox toggles itself before its
			// click listener runs, so isChecked already gives the new state.
			final CheckBox lable = (CheckBox) convertView
					.findViewById(R.id.label);
			zuJian.label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lable.isChecked()) {
						data.get(position).setIsClick(true);
					} else {
						data.get(position).setIsClick(false);
					}
				}
			});
		} else {
			zuJian.label.setClickable(false);
		}
		return convertView;
	}

	public final class Zujian {
		public CheckBox label;
	}
}
