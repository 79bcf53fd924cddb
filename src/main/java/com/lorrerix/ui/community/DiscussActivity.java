/*
 * Shows one topic with its comments page by page and lets the user comment or reply. requestType
 * picks the request: "1" loads the page from scratch, "2" posts a comment, "3" posts a reply, and
 * "4" appends the next page. The handler updates the list for each result. A posted comment or
 * reply reloads page 1. page, limit and requestType are shared between the refresh listener, the
 * click handler and the handler, so each caller sets them before startRequestUrl.
 */
package com.lorrerix.ui.community;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.MainApplication;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.adapter.DiscussListAdapter;
import com.lorrerix.bean.TopicDetailsBean;
import com.lorrerix.bean.XSBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.TextUtils;
import com.lorrerix.widget.AutoRefreshListView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

/**
 * 社区评论详情
 */
public class DiscussActivity extends BaseActivity implements View.OnClickListener  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_discuss_activity);
		init();
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what){
					case get_ok:
						// Every successful full load sets beans and topicObject again, and
						// discussAdapter then builds a new adapter from them.
						discussList.onRefreshFinished(true);
						ll_comment.setVisibility(View.VISIBLE);
						ll_reply.setVisibility(View.GONE);
						beans = baseBean.getData().getMsgData().getComList();
						topicObject = baseBean.getData().getMsgData().getTopicObject();
						discussAdapter();
						mProgressDialog.dismiss();
						break;
					case submit_ok:
						content.setText("");
						mProgressDialog.dismiss();
						// After a comment is posted, the list reloads from page 1.
						page = 1;
						requestType = "1";
						startRequestUrl();
						break;
					case reply_ok:
						ll_comment.setVisibility(View.VISIBLE);
						ll_reply.setVisibility(View.GONE);
						reply_content.setText("");
						mProgressDialog.dismiss();
						page = 1;
						requestType = "1";
						startRequestUrl();
						break;
					case more_result_ok:
						discussList.onRefreshFinished(true);
						// Load-more adds the new rows to beans, then tells the existing adapter to
						// redraw.
						beans.addAll(baseBean.getData().getMsgData().getComList());
						dAdapter.notifyDataSetChanged();
						break;
					case ResultNo:
						// A failure ends the refresh or load-more, and a failed load-more takes its
						// page back so the next one asks it again.
						discussList.onRefreshFinished(true);
						// requestType still holds the value of the request that failed. Example: a
						// load-more for page 3 fails, page goes back to 2, and the next footer
						// pull asks for page 3 again.
						if (requestType.equals("4")) {
							page -= 1;
						}
						Toast.makeText(DiscussActivity.this, baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};
		requestType = "1";
		startRequestUrl();
	}
	private DiscussListAdapter dAdapter;
	private TopicDetailsBean topicObject;

	/**
	 * Handler codes for full load, posted comment, posted reply and appended page.
	 */
	private final int get_ok = 1001, submit_ok = 1002, reply_ok = 1003, more_result_ok = 1004;
	private AutoRefreshListView discussList;
	private LinearLayout ll_comment,ll_reply;
	private EditText content,reply_content;
	private TextView send, reply_send;

	private String id;

	private void init(){
		setTitle("详情");
		page = 1;
		limit = 5;
		discussList = (AutoRefreshListView) findViewById(R.id.discussList);
		discussList.setIsHeadVisible(true);
		discussList.setIsFooterVisible(true);

		content = (EditText) findViewById(R.id.content);
		send = (TextView) findViewById(R.id.send);

		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
		reply_content = (EditText) findViewById(R.id.reply_content);
		reply_send = (TextView) findViewById(R.id.reply_send);

		// The send buttons are not wired until discussAdapter runs after the first successful
		// load, so taps before then do nothing.
		send.setOnClickListener(null);
		reply_send.setOnClickListener(null);
		getIntentData();
	}
	private List<XSBean> beans;
	private String reply_id;

	/**
	 * Swaps the comment bar for the reply bar and remembers which comment the next reply targets.
	 * After a reply is sent, reply_ok swaps the bars back.
	 */
	public void showReply(String rid,String name){
		ll_comment.setVisibility(View.GONE);
		ll_reply.setVisibility(View.VISIBLE);
		reply_content.setHint("回复  " + name);
		reply_id = rid;
	}

	private void getIntentData(){
		// Topic id from the launching intent. It is used both in the detail URL and as "topic_id"
		// in posts.
		id = getIntent().getStringExtra("id");
	}

	private void discussAdapter(){
		send.setOnClickListener(this);
		reply_send.setOnClickListener(this);

		dAdapter = new DiscussListAdapter(this, beans, topicObject);
		discussList.setAdapter(dAdapter);
		discussList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
			@Override
			public void toHeadRefresh() {
				// A head refresh reloads from page 1 with a full replace.
				page = 1;
				requestType = "1";
				startRequestUrl();
			}

			@Override
			public void toFooterRefresh() {
				page += 1;
				requestType = "4";
				startRequestUrl();
			}
		});
	}
	/**
	 * page starts at 1 and limit is 5 rows per request, so page 2 asks for rows 6 to 10 if the
	 * server counts that way.
	 */
	private int page = 1,limit = 5;
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType){
			case "1":
				showTipMsg("正在加载");

				// The detail request is a query-string GET, with no form body.
				initData(CommunUtils.connectUrl + "c=Forum&a=detail" +"&id=" + id + "&page=" + page + "&limit=" + limit, get_ok, ResultNo);
				break;
			case "2":
				showTipMsg("发送中");

				FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();

				formEncodingBuilder.add("mid", MainApplication.getInstance().userBean.getId());
				formEncodingBuilder.add("token", MainApplication.getInstance().userBean.getUser_token());
				formEncodingBuilder.add("topic_id", id);
				formEncodingBuilder.add("mtype", "1");
				formEncodingBuilder.add("newstext", content.getText().toString());

				initData(CommunUtils.connectUrl + "c=Forum&a=addComment", formEncodingBuilder, submit_ok, ResultNo);
				break;
			case "3":
				showTipMsg("回复中");

				FormEncodingBuilder replyBuilder = new FormEncodingBuilder();

				replyBuilder.add("mid", MainApplication.getInstance().userBean.getId());
				replyBuilder.add("token", MainApplication.getInstance().userBean.getUser_token());
				replyBuilder.add("topic_id", id);
				// forid is the only extra field, so the same addComment endpoint tells a reply
				// apart from a plain comment by it.
				replyBuilder.add("forid", reply_id);
				replyBuilder.add("mtype", "1");
				replyBuilder.add("newstext", reply_content.getText().toString());

				initData(CommunUtils.connectUrl + "c=Forum&a=addComment", replyBuilder, reply_ok, ResultNo);
				break;
			case "4":
				// Load-more shows no progress tip, and its handler branch dismisses no dialog.
				initData(CommunUtils.connectUrl + "c=Forum&a=detail" +"&id=" + id + "&page=" + page + "&limit=" + limit, more_result_ok, ResultNo);
				break;
		}
	}
	@Override
	public void onClick(View view){
		switch (view.getId()){
			case R.id.send:
				// Empty text never reaches the server, and the tip is shown instead.
				if(TextUtils.isEmpty(content.getText().toString())){
					CustomUtils.showTipShort(this,"请输入评论内容");
				}else{
					requestType = "2";
					startRequestUrl();
				}
				break;
			case R.id.reply_send:
				if(TextUtils.isEmpty(reply_content.getText().toString())){
					CustomUtils.showTipShort(this,"请输入回复内容");
				}else{
					requestType = "3";
					startRequestUrl();
				}
				break;
		}
	}
}
