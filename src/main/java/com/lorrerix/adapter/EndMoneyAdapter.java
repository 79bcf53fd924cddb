/*
 * Adds nothing to IncomListAdapter except passing "1" as the third constructor argument.
 */
package com.lorrerix.adapter;

import android.content.Context;

import com.lorrerix.bean.MoneyBean;

import java.util.List;

/**
 * Settled income rows (order2List).
 */
public class EndMoneyAdapter extends IncomListAdapter {

	public EndMoneyAdapter(Context context, List<MoneyBean> data) {
		super(context, data, "1");
	}
}
