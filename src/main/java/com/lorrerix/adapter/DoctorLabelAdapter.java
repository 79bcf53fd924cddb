/*
 * Shows DiaeaseBean names as toggle buttons. The selected state lives in each bean's isIsClick
 * flag. It is mirrored as a "1"/"0" tag and as a style: a qian1 background with white text, or a
 * kuang background with RGB255_102_51 text. A click flips both the tag and the bean, then calls
 * notifyDataSetChanged so every button is restyled from the beans.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.lorrerix.DoctorYS.R;
import com.lorrerix.bean.DiaeaseBean;

import java.util.List;

public class DoctorLabelAdapter extends BaseAdapter {
	private List<DiaeaseBean> data;
	private LayoutInflater layoutInflater;
	private Context context;

	public DoctorLabelAdapter(Context context, List<DiaeaseBean> data) {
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
		public Button label;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zujian;
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater
					.inflate(R.layout.doctor_label_item, null);
			zujian.label = (Button) convertView.findViewById(R.id.label);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		zujian.label.setText(data.get(position).getName());
		// Tag, background and text color are all set in both branches, so a recycled button fully
		// reflects the bean it now shows.
		if (data.get(position).isIsClick()) {
			zujian.label.setTag("1");
			zujian.label.setBackgroundResource(R.drawable.qian1);
			zujian.label.setTextColor(context.getResources().getColor(
					R.color.RGB255_255_255));
		} else {
			zujian.label.setTag("0");
			zujian.label.setBackgroundResource(R.drawable.kuang);
			zujian.label.setTextColor(context.getResources().getColor(
					R.color.RGB255_102_51));
		}
		// Looks up the same button as zujian.label and stores it in a final local so the click
		// listener can capture it.
		final Button label = (Button) convertView.findViewById(R.id.label);
		// A new listener is attached on every bind, so the final position it captures always
		// matches the bean shown in the row.
		zujian.label.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag set during binding tells which way to toggle: "0" becomes selected and
				// anything else becomes unselected.
				if (label.getTag().toString().equals("0")) {
					label.setTag("1");
					data.get(position).setIsClick(true);
				} else {
					label.setTag("0");
					data.get(position).setIsClick(false);
				}
				// Redraws the list so the style comes back from the updated bean through getView.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}
}
