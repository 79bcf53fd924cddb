/*
 * Adapts ProductBean items to product_auto_item rows showing title and unit. A Zujian holder with
 * both TextViews is built when a row is first inflated and stored as its tag; later binds reuse it
 * and only reset the two texts.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrerix.DoctorYS.R;
import com.lorrerix.bean.ProductBean;

import java.util.List;

/**
 * Drug rows (name and unit), for the drug strip and the search results.
 */
public class ProductAutoAdapter extends BaseAdapter {
	private List<ProductBean> data;
	private LayoutInflater layoutInflater;
	private Context context;

	public ProductAutoAdapter(Context context, List<ProductBean> data) {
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
		public TextView name, unit;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zujian;
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.product_auto_item, null);
			zujian.name = (TextView) convertView.findViewById(R.id.name);
			// The unit view's id in the layout is util.
			zujian.unit = (TextView) convertView.findViewById(R.id.util);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// Both fields are set on every bind so recycled rows show this drug's values.
		zujian.name.setText(data.get(position).getTitle());
		zujian.unit.setText(data.get(position).getUnit());
		return convertView;
	}
}
