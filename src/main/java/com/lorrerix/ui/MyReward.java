/*
 * Fetches the signed-in user's reward posts and lists them. When a post is tapped, it opens that
 * post's comment screen. startRequestUrl posts the user's id and token, and the handler either
 * fills the list or shows an empty-state message. The item click listener is attached only after a
 * non-empty result, and it reads from the same rewardBeans list the adapter shows.
 */
package com.lorrerix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.MainApplication;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.adapter.RewardAdapter;
import com.lorrerix.bean.XSBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.widget.AutoRefreshListView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

public class MyReward extends BaseActivity {
	private AutoRefreshListView rewardList;
	private RewardAdapter rewardAdapter;
	private List<XSBean> rewardBeans;
	private final int result_ok = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_reward_activity);
		findAllView();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:
					// The progress dialog is dismissed first in both branches, so it closes
					// whether the request succeeds or fails.
					mProgressDialog.dismiss();
					rewardBeans = baseBean.getData().getMsgData().getComList();
					// A null list and an empty list both lead to the same empty-state message.
					if (rewardBeans != null&&rewardBeans.size()>=1) {
						hideErrorNull();
						adapterReward();
						
					}else{
						showErrorNull("您暂无悬赏内容");
					}
					break;
				case ResultNo:
					mProgressDialog.dismiss();
					// A failure shows the same empty-state message as an empty result, and also
					// shows the server's info text as a toast.
					showErrorNull("您暂无悬赏内容");
					Toast.makeText(MyReward.this,
							baseBean.getData().getInfo(), Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		};
		requestType = "1";
		startRequestUrl();
	}

	private void adapterReward() {
		// Each successful response creates a new adapter and attaches the click listener again.
		rewardAdapter = new RewardAdapter(this, rewardBeans);
		rewardList.setAdapter(rewardAdapter);
		rewardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// list positions are offset by one relative to rewardBeans
				Intent intent = new Intent(MyReward.this,
						RewardCommentActivity.class);
				Bundle bundle = new Bundle();
				// For example, tapping position 1 sends rewardBeans.get(0).
				bundle.putSerializable("xsBean",
						rewardBeans.get(position - 1));
				intent.putExtra("id", rewardBeans.get(position - 1).getXsid());
				// The comment screen is always opened with IsAccepts false from here.
				intent.putExtra("IsAccepts", false);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
	}

	private void findAllView() {
		setTitle("我的悬赏");
		rewardList = (AutoRefreshListView) findViewById(R.id.rewardList);
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {
		case "1":
			// Unlike MyProfitActivity, the loading tip is shown only inside the "1" branch.
			showTipMsg("数据加载中。。。");
			FormEncodingBuilder builder = new FormEncodingBuilder();
			builder.add("id", MainApplication.getInstance().userBean.getId());
			builder.add("user_token", MainApplication.getInstance().userBean.getUser_token());
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=mycom", builder,
					result_ok, ResultNo);
			break;
		}

	}
}
