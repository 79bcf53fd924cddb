/*
 * Shows each chosen disease's name in a disease_list_item row; rows take no input and keep a
 * Zujian holder in their tag so recycled views skip the lookup.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrerix.DoctorYS.R;
import com.lorrerix.bean.DiaeaseBean;

import java.util.List;

/**
 * Display-only labels of the chosen diseases.
 */
public class DiseaseListAdapter extends BaseAdapter {
	private List<DiaeaseBean> data;
	private LayoutInflater layoutInflater;
	private Context context;

	public DiseaseListAdapter(Context context, List<DiaeaseBean> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
		 * Only the name view is cached per row.
		 */
		public TextView name;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zujian;
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.disease_list_item, null);
			zujian.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// Position indexes the list passed to the constructor, which is kept by reference, so
		// changes made to it show on the next bind.
		zujian.name.setText(data.get(position).getName());
		return convertView;
	}
}
