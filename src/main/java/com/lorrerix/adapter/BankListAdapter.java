/*
 * Adapts a list of BankBean to bank_item rows, one per bound card. The first bind of a row
 * inflates it and caches its four TextViews in a Zujian set as the view's tag; recycled rows reuse
 * that holder and are only refilled from the bean at their position.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrerix.DoctorYS.R;
import com.lorrerix.bean.BankBean;

import java.util.List;

/**
 * Bound cards: bank name (btype), branch (bdetail), card number (bank) and holder (bname).
 */
public class BankListAdapter extends BaseAdapter {
	private List<BankBean> data;
	private LayoutInflater layoutInflater;
	private Context context;

	public BankListAdapter(Context context, List<BankBean> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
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
	 * View holder for one row, stored as the row view's tag.
	 */
	public final class Zujian {
		public TextView bank, branch, num, name;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zujian;
		if (convertView == null) {
			zujian = new Zujian();
			// Inflated with no parent, so the root's layout parameters in bank_item are not
			// applied.
			convertView = layoutInflater.inflate(R.layout.bank_item, null);
			zujian.bank = (TextView) convertView.findViewById(R.id.bank);
			zujian.branch = (TextView) convertView.findViewById(R.id.branch);
			zujian.num = (TextView) convertView.findViewById(R.id.num);
			zujian.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		BankBean bean = data.get(position);
		zujian.bank.setText(bean.getBtype());
		zujian.branch.setText(bean.getBdetail());
		zujian.num.setText(bean.getBank());
		zujian.name.setText(bean.getBname());
		return convertView;
	}
}
