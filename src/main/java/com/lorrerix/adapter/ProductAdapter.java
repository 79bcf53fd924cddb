/*
 * Shows drug titles in bare TextViews made in code, with no layout file or view holder.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrerix.bean.ProductBean;

import java.util.List;

/**
 * Plain text rows of drug names.
 */
public class ProductAdapter extends BaseAdapter {
	private List<ProductBean> data;
	private Context context;

	public ProductAdapter(Context context, List<ProductBean> data) {
		this.context = context;
		this.data = data;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; otherwise a new one is made from
		// the stored context.
		TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		textView.setText(data.get(position).getTitle());
		return textView;
	}
}
