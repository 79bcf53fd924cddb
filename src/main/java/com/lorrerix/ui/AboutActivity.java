/*
 * Shows the static "about us" screen from its layout and sets the screen title; it has no other
 * behaviour.
 */
package com.lorrerix.ui;

import android.os.Bundle;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.R;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		setTitle("关于我们");
	}
}
