/*
 * Hosts the user's community tabs. It fills in the custom title bar, makes its button close the
 * activity, and puts a MyCommunityFragment into tiezi_container.
 */
package com.lorrerix.ui.community;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYS.R;

public class MyCommunityActivity extends FragmentActivity {
	/**
	 * 返回标题栏
	 */
	private TextView titleName;
	private RelativeLayout RlNextBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiezi);
		// Must come after setContentView, because setTitle looks its views up in this layout. A
		// String argument picks the overload below instead of Activity.setTitle(CharSequence).
		setTitle("我的社区");
		getSupportFragmentManager().beginTransaction().replace(R.id.tiezi_container, new MyCommunityFragment()).commit();
	}

	protected void setTitle(String title) {
		titleName = (TextView) findViewById(R.id.title_text);
		titleName.setText(title);
		RlNextBtn = (RelativeLayout) findViewById(R.id.RlNextBtn);
		RlNextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
