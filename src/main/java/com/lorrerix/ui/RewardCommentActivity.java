/*
 * Shows one reward consultation and the list of replies under it. The asker's avatar, profile,
 * text, comment count and price come from the XSBean passed in the intent. One request path,
 * chosen by requestType, serves three calls: "1" loads the comment list, "2" marks a comment as
 * accepted and "3" posts a new reply. A successful accept or post triggers a fresh "1" load, and
 * every load rebuilds the adapter, so the list and the tip count follow the latest reply. The
 * reply bar is hidden as soon as any comment has a state other than "0".
 */
package com.lorrerix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lorrerix.bean.XSBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.utils.TimeUtils;
import com.lorrerix.widget.CircleImageView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

/**
 * @Description: 悬赏咨询评论列表
 * @className: RewardCommentActivity
 * @packageName: com.lorrerix.ui
 */
public class RewardCommentActivity extends BaseActivity {

    /**
     * Message codes that initData posts back to handler: result_ok for a list load, accept_ok for
     * an accept, and send_ok, below, for a post.
     */
    private final int result_ok = 1001;
    private final int accept_ok = 1002;
    /**
     * Starts from the intent's IsAccepts extra and is forced to false once any comment leaves
     * state "0". The value is passed into the adapter.
     */
    private boolean IsAccepts = false;
    private ListView commentList;
    private RelativeLayout RlBtn;
    private EditText EtContent;
    /**
     * id is the consultation's id from the intent, sent as id or xsid. contentTxt holds the reply
     * text captured before the input is cleared.
     */
    private String contentTxt, id;
    private final int send_ok = 1003;
    public CircleImageView imgHead;
    public TextView name, sex, age, time, content, count, price;
    private List<CommentBean> commentBeans;
    private RewardCommentAdapter rewardCommentAdapter;
    private XSBean xsBean;
    private TextView tip;
    /**
     * Id of the comment being accepted, set by acceptsComment and read when request "2" is built.
     */
    private String commentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_comment_activity);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case result_ok:
                        commentBeans = baseBean.getData().getMsgData().getCommentList();
                        // The tip shows the count as text, so a list of 3 gives "3" and a missing
                        // list gives "0".
                        tip.setText(commentBeans == null ? "0" : commentBeans.size()+"");
                        adapterComment();
                        break;
                    case accept_ok:
                        requestType = "1";
                        startRequestUrl();
                        break;
                    case send_ok:
                        EtContent.setText("");
                        requestType = "1";
                        startRequestUrl();
                        break;
                    case ResultNo:
                        // The tip is overwritten only when nothing has loaded yet, so a failed
                        // accept or post keeps the last shown count.
                        if (commentBeans == null)
                            tip.setText("0");
                        Toast.makeText(RewardCommentActivity.this, baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        // Order matters: intent data comes first because fullData reads xsBean, views come before
        // fullData writes to them, and the first list load runs last.
        getIntentData();
        findAllView();
        fullData();
        requestType = "1";
        startRequestUrl();
    }

    private void fullData() {
        ImgUtils.getImageLoader(xsBean.getXsObject().getImg(), imgHead, RewardCommentActivity.this, R.drawable.default_avatar, 64, 64);
        name.setText(xsBean.getXsObject().getNickname());
        sex.setText(xsBean.getXsObject().getSex());
        age.setText(xsBean.getXsObject().getAge()+"岁");
        // create_time is parsed with Long.valueOf, so it must be a decimal number string;
        // TimeUtils formats it as month/day hour:minute.
        time.setText(TimeUtils.getStringFromInt(Long.valueOf(xsBean.getXsObject().getCreate_time()), "MM/dd HH:mm"));
        content.setText(xsBean.getXsObject().getDesc());
        count.setText(xsBean.getXsObject().getComments());
        price.setText("悬赏"+"\u00A5" + xsBean.getXsObject().getPrice());
    }

    /**
     * Stops at the first comment whose state is not "0", hides the reply bar and clears IsAccepts;
     * for states ["0","1"] it stops at the second item. With all "0" or a null list the bar stays
     * visible and IsAccepts keeps its value. A new adapter is built on every load.
     */
    private void adapterComment() {
        boolean IsBtn = false;
        if (commentBeans != null) {
            for (CommentBean commentBean : commentBeans) {
                if (!commentBean.getState().equals("0")) {
                    IsAccepts = false;
                    IsBtn = true;
                    break;
                }
            }
        }
        if (IsBtn) {
            RlBtn.setVisibility(View.GONE);
        } else {
            RlBtn.setVisibility(View.VISIBLE);
        }
        rewardCommentAdapter = new RewardCommentAdapter(this, commentBeans, IsAccepts);
        commentList.setAdapter(rewardCommentAdapter);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        IsAccepts = intent.getBooleanExtra("IsAccepts", false);
        xsBean = (XSBean) intent.getSerializableExtra("xsBean");
    }

    private void findAllView() {
        setTitle("悬赏答复");
        commentList = (ListView) findViewById(R.id.commentList);
        RlBtn = (RelativeLayout) findViewById(R.id.RlBtn);
        EtContent = (EditText) findViewById(R.id.context);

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
     * 接受回答
     * @param id
     */
    public void acceptsComment(String id) {
        // Stored first because startRequestUrl reads commentId when it builds request "2".
        this.commentId = id;
        requestType = "2";
        startRequestUrl();
    }

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.sendBtn:
                if (EtContent.getText().toString().equals("")) {
                    CustomUtils.showTipShort(RewardCommentActivity.this, "内容不能为空");
                    return;
                } else {
                    // Captured before the box is cleared, since request "3" reads contentTxt and
                    // not the EditText.
                    contentTxt = EtContent.getText().toString();
                    EtContent.setText("");
                    requestType = "3";
                    startRequestUrl();
                }

                break;
        }
    }

    @Override
    public void startRequestUrl() {
        super.startRequestUrl();
        // Shown for all three request types before the request is sent.
        showTipMsg("处理数据中。。。");
        switch (requestType) {
            case "1":
                initData(CommunUtils.connectUrl + "m=api&c=Index&a=xscomment" + "&id=" + id, result_ok, ResultNo);
                break;
            case "2":
                FormEncodingBuilder formBody2 = new FormEncodingBuilder();
                formBody2.add("id", commentId);
                formBody2.add("xsid", id);
                // Accept and post both read the logged-in user from MainApplication. The accept
                // sends the token as token; the post sends it as user_token and the user id as id.
                formBody2.add("uid", MainApplication.getInstance().userBean.getId());
                formBody2.add("token", MainApplication.getInstance().userBean.getUser_token());
                initData(CommunUtils.connectUrl + "m=Api&c=index&a=aggcom", formBody2, accept_ok, ResultNo);
                break;
            case "3":
                FormEncodingBuilder formBody3 = new FormEncodingBuilder();
                formBody3.add("comment", contentTxt);
                formBody3.add("xsid", id);
                formBody3.add("id", MainApplication.getInstance().userBean.getId());
                formBody3.add("user_token", MainApplication.getInstance().userBean.getUser_token());
                initData(CommunUtils.connectUrl + "m=Api&c=doc&a=xscom", formBody3, send_ok, ResultNo);
                break;
        }
    }


}
