/*
 * Form for publishing a new community topic. Submit checks that the title, then the content, is
 * not empty, and posts both with the user's id and token to addTopic. The handler answers success
 * with RESULT_OK and finishes, which is what lets CommunityActivity rebuild its lists. A failure
 * keeps the form filled and shows the server's info text.
 */
package com.lorrerix.ui.community;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.MainApplication;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.TextUtils;
import com.squareup.okhttp.FormEncodingBuilder;

public class EditCommunityUI extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_community);
        init();
        // The handler is created in onCreate, before any click can reach onClick and start a
        // request.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case result_ok:
                        mProgressDialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case ResultNo:
                        mProgressDialog.dismiss();
                        Toast.makeText(EditCommunityUI.this,baseBean.getData().getInfo(),Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    private RelativeLayout back;
    private Button submit;
    private EditText title,content;

    private void init(){
        back = (RelativeLayout) findViewById(R.id.back);
        submit = (Button) findViewById(R.id.submit);

        title = (EditText) findViewById(R.id.title);
        content = (EditText) findViewById(R.id.content);
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * Success code passed to initData and matched in the handler.
     */
    private final int result_ok = 1001;

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // Title is checked first, so only one tip shows per tap, and a missing title hides
                // a missing content.
                if(TextUtils.isEmpty(title.getText().toString())){
                    CustomUtils.showTipShort(EditCommunityUI.this,"请输入标题");
                    break;
                }
                if(TextUtils.isEmpty(content.getText().toString())){
                    CustomUtils.showTipShort(EditCommunityUI.this,"请输入内容");
                    break;
                }
                // Shown before the request. Both handler branches dismiss mProgressDialog.
                showTipMsg("正在发布");

                FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();

                formEncodingBuilder.add("mid", MainApplication.getInstance().userBean.getId());
                formEncodingBuilder.add("token", MainApplication.getInstance().userBean.getUser_token());
                formEncodingBuilder.add("title",title.getText().toString());
                // mtype "1" matches the value that DiscussActivity sends with comments.
                formEncodingBuilder.add("mtype","1");
                formEncodingBuilder.add("newstext", content.getText().toString());

                initData(CommunUtils.connectUrl + "c=Forum&a=addTopic", formEncodingBuilder, result_ok, ResultNo);
                break;
        }
    }
}
