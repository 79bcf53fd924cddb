/*
 * Screen that only inflates the protocols layout and sets its title; it sends no requests and
 * handles no clicks.
 */
package com.lorrerix.ui;

import android.os.Bundle;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.R;

public class ProtocolsActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protocols_activity);
		findAllView();
	}

	private void findAllView()
	{
		setTitle("示例中医用户服务协议");
	}
}
