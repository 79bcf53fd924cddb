/*
 * Hosts the tabbed community lists in a fragment container, with a back button, a my-posts button
 * and a new-post button. Both post buttons check MainApplication's isLogin and send a logged-out
 * user to LoginActivity with login_edit. A new post opens EditCommunityUI with edit_ok. An OK
 * result replaces the container's fragment with a fresh CommunityFragment, so the tabs are built
 * again.
 */
package com.lorrerix.ui.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYS.MainApplication;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.ui.LoginActivity;

public class CommunityActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);
		setTitle("社区");
		// replace leaves one CommunityFragment in the container instead of stacking it on another.
		getSupportFragmentManager().beginTransaction().replace(R.id.community_container, new CommunityFragment()).commit();
		init();
	}

	private TextView titleName;
	private RelativeLayout back;
	private Button tiezi;

	private ImageView edit_community;
	/**
	 * Request code for login launches. onActivityResult has no branch for it.
	 */
	private final int login_edit = 1001;
	private void init() {
		edit_community = (ImageView) findViewById(R.id.edit_community);
		tiezi = (Button) findViewById(R.id.my_tiezi);
		tiezi.setOnClickListener(this);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		edit_community.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.my_tiezi:
				if(MainApplication.getInstance().isLogin){
					Intent intent = new Intent(CommunityActivity.this, MyCommunityActivity.class);
					startActivity(intent);
				}else{
					Intent ini = new Intent(getApplicationContext(), LoginActivity.class);
					startActivityForResult(ini, login_edit);
				}
				break;
			case R.id.edit_community:
				if(MainApplication.getInstance().isLogin) {
					Intent in = new Intent(CommunityActivity.this, EditCommunityUI.class);
					// edit_ok is declared further down. As an instance field it is still set by
					// the time a click arrives.
					startActivityForResult(in, edit_ok);
				}else{
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivityForResult(intent, login_edit);
				}
				break;
		}
	}

	private final int edit_ok = 1002;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case edit_ok:
				if(resultCode == RESULT_OK){
					// A new fragment instance is built, not the old one refreshed, so the newly
					// posted topic can show in the rebuilt tabs.
					getSupportFragmentManager().beginTransaction().replace(R.id.community_container, new CommunityFragment()).commit();
				}
				break;
		}
	}
}
