/*
 * Lets a logged-in user move an amount of their balance to a bank card. onCreate loads the user's
 * card list with requestType "2" and shows the first card. The user can pick another card in
 * CartListActivity, which returns it through onActivityResult. Submitting sets requestType "1",
 * checks the typed amount against the "money" extra and posts the withdrawal. requestType picks
 * the branch that startRequestUrl runs, and bid carries the chosen card from the card list or the
 * picker to the withdraw request.
 */
package com.lorrerix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.MainApplication;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.bean.BankBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

/**
 * 提现
 */
public class WithdrawActivity extends BaseActivity {

    /**
     * tx_ok and cart_ok are the success codes that the handler switches on, for the withdraw
     * request and the card list. select_ok is the request code for the card picker.
     */
    private final int tx_ok = 1001, select_ok = 1002, cart_ok = 1003;
    private TextView bank, branch, num;
    private EditText et_money;
    private Button submit;
    private RelativeLayout rl_change,rl_nobank;
    private List<BankBean> banks;
    /**
     * Id of the card now shown. It is set from the first list entry or from the picked card, and
     * it is sent as "bid".
     */
    private String bid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_activity);
        initView();
        // Dispatches on the codes passed to initData. ResultNo is the failure code that both
        // requests share.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case tx_ok:
                        mProgressDialog.dismiss();
                        CustomUtils.showTipShort(WithdrawActivity.this,"提现成功！请耐心等待打款哦~");
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case cart_ok:
                        // Only a non-empty list changes the layout, so an empty or null list
                        // leaves both rows as they were.
                        banks = baseBean.getData().getMsgData().getBankList();
                        if(banks != null && banks.size() > 0){
                            rl_change.setVisibility(View.VISIBLE);
                            rl_nobank.setVisibility(View.GONE);
                            bank.setText(banks.get(0).getBtype());
                            branch.setText(banks.get(0).getBdetail());
                            num.setText(banks.get(0).getBank());
                            // The first card becomes the default choice until the user picks
                            // another one.
                            bid = banks.get(0).getId();
                        }
                        break;
                    case ResultNo:
                        mProgressDialog.dismiss();
                        // Makes the button clickable again so the user can retry after the failure
                        // tip.
                        submit.setClickable(true);
                        CustomUtils.showTipShort(WithdrawActivity.this,baseBean.getData().getInfo());
                        break;
                }
            }
        };
        // requestType must be set before startRequestUrl, because the method only switches on it.
        requestType = "2";
        startRequestUrl();
    }

    private void initView(){
        setTitle("提现");
        bank = (TextView) findViewById(R.id.bank);
        branch = (TextView) findViewById(R.id.branch);
        num = (TextView) findViewById(R.id.num);
        et_money = (EditText) findViewById(R.id.et_money);
        submit = (Button) findViewById(R.id.submit);
        rl_change = (RelativeLayout) findViewById(R.id.rl_change);
        rl_nobank = (RelativeLayout) findViewById(R.id.rl_nobank);

    }

    @Override
    public void startRequestUrl() {
        super.startRequestUrl();
        switch (requestType){
            case "1":
                // The balance comes from the "money" extra. An amount equal to the balance passes.
                // An empty amount, or one that is not a number, only shows a tip.
                float amount;
                try {
                    amount = Float.valueOf(et_money.getText().toString());
                } catch (NumberFormatException e) {
                    CustomUtils.showTipShort(this,"请填写提现金额");
                    break;
                }
                // Example: with a balance of "100", an amount of 100.5 shows the low-balance tip
                // and sends nothing.
                if(Float.valueOf((getIntent().getStringExtra("money"))) < amount){
                    CustomUtils.showTipShort(this,"余额不足！");
                    break;
                }
                FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
                formEncodingBuilder.add("id", MainApplication.getInstance().userBean.getId());
                formEncodingBuilder.add("user_token", MainApplication.getInstance().userBean.getUser_token());
                formEncodingBuilder.add("bid", bid);
                // The raw text is sent, not the parsed float, so "50" goes out as "50" and not as
                // "50.0".
                formEncodingBuilder.add("money", et_money.getText().toString());

                // The success code tx_ok sends the result through the handler's tx_ok branch,
                // which finishes the screen.
                initData(CommunUtils.connectUrl + "m=Api&c=doc&a=getmoney", formEncodingBuilder, tx_ok, ResultNo);
                break;
            case "2":
                FormEncodingBuilder bankListBuilder = new FormEncodingBuilder();
                bankListBuilder.add("id", MainApplication.getInstance().userBean.getId());
                bankListBuilder.add("user_token", MainApplication.getInstance().userBean.getUser_token());

                initData(CommunUtils.connectUrl + "m=Api&c=doc&a=banklist", bankListBuilder, cart_ok, ResultNo);
                break;
        }
    }

    public void doClick(View view){
        switch (view.getId()){
            case R.id.submit:
                // Submit goes ahead only while the no-card row is hidden. Both the cart_ok branch
                // and a returned card hide that row.
                if(View.GONE == rl_nobank.getVisibility()) {
                    requestType = "1";
                    startRequestUrl();
                }else{
                    CustomUtils.showTipShort(WithdrawActivity.this,"请选择银行卡！");
                }
                break;
            // Both rows open the same picker with select_ok, so one result branch handles either
            // tap.
            case R.id.rl_change:
                Intent intent = new Intent(this,CartListActivity.class);
                startActivityForResult(intent,select_ok);
                break;
            case R.id.rl_nobank:
                Intent in = new Intent(this,CartListActivity.class);
                startActivityForResult(in,select_ok);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case select_ok:
                if(resultCode == RESULT_OK) {
                    // An OK result without data shows the no-card row again, which then blocks
                    // submit until a card is picked.
                    if (data != null) {
                        rl_change.setVisibility(View.VISIBLE);
                        rl_nobank.setVisibility(View.GONE);
                        // The picker passes the chosen card as a serializable "bankBean" extra.
                        BankBean bankBean = (BankBean) data.getSerializableExtra("bankBean");
                        bank.setText(bankBean.getBtype());
                        branch.setText(bankBean.getBdetail());
                        num.setText(bankBean.getBank());
                        bid = bankBean.getId();
                    }else{
                        rl_nobank.setVisibility(View.VISIBLE);
                        rl_change.setVisibility(View.GONE);
                    }
                }
        }
    }

}
