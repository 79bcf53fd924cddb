/*
 * Shows MoneyBean rows through IncomListAdapter, always passing the fixed mode value "0" as its
 * third argument.
 */
package com.lorrerix.adapter;

import android.content.Context;

import com.lorrerix.bean.MoneyBean;

import java.util.List;

/**
 * Pending income rows (order1List).
 */
public class WaitMoneyAdapter extends IncomListAdapter {

	public WaitMoneyAdapter(Context context, List<MoneyBean> data) {
		super(context, data, "0");
	}
}
