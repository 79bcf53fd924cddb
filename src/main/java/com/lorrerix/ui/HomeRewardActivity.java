/*
 * Shows a reward question that arrives as the xsBean intent extra, loads the replies posted to it,
 * and lets the user accept a reply or post a new one. onCreate installs the handler, reads the
 * extras, binds the views, fills the question header once from xsBean and then asks for the reply
 * list. The shared requestType field tells startRequestUrl which endpoint to call, and the handler
 * switches on the success code passed with that call. After a successful accept or send, the list
 * is requested again so the screen shows the server's new state.
 */
package com.lorrerix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.MainApplication;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.adapter.RewardCommentAdapter;
import com.lorrerix.bean.CommentBean;
import com.lorrerix.bean.XXBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.utils.TimeUtils;
import com.lorrerix.widget.CircleImageView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

/**
 * 奖励
 *
 */
public class HomeRewardActivity extends BaseActivity {

	/**
	 * Reward id from the intent; it is sent as id when listing replies and as xsid when accepting
	 * or sending.
	 */
	private String id;
	private EditText EtContent;
	private RewardCommentAdapter rewardCommentAdapter;
	private ListView commentList;
	private List<CommentBean> commentBeans;
	private RelativeLayout RlBtn;
	/**
	 * Success codes handed to initData and matched in handleMessage, so they must stay distinct
	 * from each other.
	 */
	private final int result_ok = 1001;
	private final int accept_ok = 1002;
	/**
	 * Starts from the IsAccepts extra; adapterComment forces it to false once any reply has a
	 * non-"0" state, and it is then passed to the adapter.
	 */
	private boolean IsAccepts = false;
	/**
	 * Set by acceptsComment just before request type 2, which reads it from this field.
	 */
	private String commentId;
	private XXBean xsBean;
	private TextView tip;
	

	// 患者信息
	public CircleImageView imgHead;
	public TextView name, sex, age, time, content, count, price;
	/**
	 * Holds the text being sent, because the input box is cleared before request type 3 builds its
	 * form.
	 */
	private String contentTxt = "";
	private final int send_ok = 1003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_comment_activity);
		// Message codes: ResultNo is the failure code given to every initData call here, and the
		// other cases are the success codes of the three request types.
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				
				switch (msg.what) {
				case ResultNo:
					// On failure the comment count shown in tip falls back to "0" while no list
					// is loaded.
					if (commentBeans == null)
						tip.setText("0");
					Toast.makeText(HomeRewardActivity.this, baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;
				case result_ok:
					// Replaces the whole list each time, then rebuilds the adapter from it.
					commentBeans = baseBean.getData().getMsgData().getCommentList();
					tip.setText(commentBeans == null?"0":commentBeans.size()+"");
					adapterComment();
					break;
				case accept_ok:
					// Reloads the list so the accepted reply's new state is shown and the button
					// bar is re-evaluated.
					requestType = "1";
					startRequestUrl();
					break;
				case send_ok:
					// The box was already cleared when sending; clearing again drops anything
					// typed while the request ran.
					EtContent.setText("");
					requestType = "1";
					startRequestUrl();
					break;
				default:
					break;
				}
			}
		};
		getIntentData();
		findAllView();
		fullData();
		requestType = "1";
		startRequestUrl();
	}
	private void fullData() {
		// Needs xsBean to be present in the intent; every line here dereferences it.
		ImgUtils.getImageLoader(xsBean.getImg(), imgHead, this, R.drawable.default_avatar, 64, 64);
		name.setText(xsBean.getNickname());
		sex.setText(xsBean.getSex());
		age.setText(xsBean.getAge() + "岁");
		// create_time must be a numeric string, because Long.valueOf throws NumberFormatException
		// otherwise.
		time.setText(TimeUtils.getStringFromInt(Long.valueOf(xsBean.getCreate_time()), "MM/dd HH:mm"));
		content.setText(xsBean.getDesc());
		count.setText(xsBean.getCommemts());
		price.setText("悬赏¥" + xsBean.getPrice());
	}
	
	/**
	 * Hides the RlBtn bar as soon as one reply has a state other than "0". For example, states
	 * ["0", "1"] stop the loop at the second reply, so isBtn becomes true, RlBtn is GONE and
	 * IsAccepts becomes false. A null list leaves RlBtn visible and passes null to the adapter.
	 */
	private void adapterComment() {
		boolean isBtn = false;
		if (commentBeans != null) {
			for(CommentBean commentBean : commentBeans){
				if(!commentBean.getState().equals("0")){
					IsAccepts = false;
					isBtn = true;
					break;
				}
			}
		}
		if(isBtn)
			RlBtn.setVisibility(View.GONE);
		else
			RlBtn.setVisibility(View.VISIBLE);
		// A new adapter is built on every load instead of updating the old one.
		rewardCommentAdapter = new RewardCommentAdapter(this, commentBeans,IsAccepts);
		commentList.setAdapter(rewardCommentAdapter);
	}
	
	private void getIntentData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		IsAccepts = intent.getBooleanExtra("IsAccepts", false);
		xsBean = (XXBean)intent.getSerializableExtra("xsBean");
	}

	private void findAllView() {
		setTitle("悬赏答复");
		commentList = (ListView) findViewById(R.id.commentList);
		RlBtn = (RelativeLayout) findViewById(R.id.RlBtn);
		EtContent = (EditText) findViewById(R.id.context);

		// 患者信息
		imgHead = (CircleImageView) findViewById(R.id.imgHead);
		name = (TextView) findViewById(R.id.name);
		sex = (TextView) findViewById(R.id.sex);
		age = (TextView) findViewById(R.id.age);
		time = (TextView) findViewById(R.id.time);
		content = (TextView) findViewById(R.id.content);
		count = (TextView) findViewById(R.id.count);
		price = (TextView) findViewById(R.id.price);
		tip = (TextView) findViewById(R.id.tip);
	}
	
	/**
	 * Stores the id first because startRequestUrl takes it from the commentId field, not from a
	 * parameter.
	 */
	public void acceptsComment(String commentId){
		this.commentId = commentId;
		requestType = "2";
		startRequestUrl();
	}


	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.sendBtn:
			// isPass is set in LoginActivity.loginOk from the user's state; until then, sending is
			// refused.
			if(MainApplication.getInstance().isPass){
				// Only an exactly empty string is rejected, so text made only of spaces is still
				// sent.
				if(EtContent.getText().toString().equals("")){
					CustomUtils.showTipShort(this, "内容不能为空");
				}else{
					// The text is copied before the box is cleared, because the request reads
					// contentTxt.
					contentTxt = EtContent.getText().toString();
					EtContent.setText("");
					requestType = "3";
					startRequestUrl();
				}
			}else{
				CustomUtils.showTipShort(this, "您的注册信息还在审核中,请耐心等待...");
			}
			break;

		default:
			break;
		}
	}


	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		showTipMsg("数据加载中。。。");
		// requestType picks the endpoint, and each call passes its own success code together with
		// ResultNo.
		switch (requestType) {
		case "1":// 悬赏评论列表
			// The list is fetched with id in the query string and no form body.
			initData(CommunUtils.connectUrl + "m=api&c=Index&a=xscomment" + "&id=" + id, result_ok,ResultNo);
			break;
		case "2":// 采纳答案
			FormEncodingBuilder builder = new FormEncodingBuilder();
			builder.add("id", commentId);
			builder.add("xsid", id);
			// Reads the logged-in user from MainApplication, so userBean must already be set.
			builder.add("uid", MainApplication.getInstance().userBean.getId());
			builder.add("token", MainApplication.getInstance().userBean.getUser_token());
			initData(CommunUtils.connectUrl + "m=Api&c=index&a=aggcom", builder, accept_ok,ResultNo);
			break;
		case "3":// 发送新的评论
			FormEncodingBuilder builder2 = new FormEncodingBuilder();
			builder2.add("comment", contentTxt);
			builder2.add("xsid", id);
			// This endpoint takes the user as id and user_token, while the accept call uses uid
			// and token.
			builder2.add("id", MainApplication.getInstance().userBean.getId());
			builder2.add("user_token", MainApplication.getInstance().userBean.getUser_token());
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=xscom", builder2, send_ok,ResultNo);
			break;
		default:
			break;
		}
	}

}
