/*
 * Registration screen, first step: the user enters a mobile number, a verification code and a
 * password, and must tick the agreement box. The code button checks the number format and disables
 * itself behind a 120-second countdown. It then posts the number to the SMS endpoint, and the
 * handler turns the reply into a toast. The register button validates every field, keeps the
 * values in the static mobile, verification and password fields and opens Registered1Activity with
 * the number. When that screen returns RESULT_OK, this one hands mobile and password back to its
 * own caller and closes.
 */
package com.lorrerix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.TextUtils;
import com.squareup.okhttp.FormEncodingBuilder;

/**
 * @Description: 注册
 * @className: RegisteredActivity
 * @packageName: com.lorrerix.ui
 */
public class RegisteredActivity extends BaseActivity {
    private EditText EtMobile, EtVerification, EtPassword;
    /**
     * Request code for Registered1Activity, matched again in onActivityResult.
     */
    private final int regeister_next = 1001;
    /**
     * Success code given to initData for the SMS request; the handler shows the sent tip for it.
     */
    private final int verification_ok = 1002;

    private CheckBox okPro;
    private Button verificationBtn, proBtn;
    /**
     * Seconds left on the resend countdown, lowered on each tick and reset to 120 on finish. It is
     * declared before timer, so it already holds 120 when the timer's initializer reads it.
     */
    private int count = 120;

    /**
     * Static, so the entered values outlive this instance; onActivityResult reads mobile and
     * password after the next step returns.
     */
    public static String mobile, verification, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registered_activity);
        // Created in onCreate on the main thread, so replies posted to it may touch views.
        // ResultNo shows the server's info text taken from baseBean.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case verification_ok:
                        CustomUtils.showTipShort(RegisteredActivity.this, "已发送验证码到手机");
                        break;
                    case ResultNo:
                        CustomUtils.showTipShort(RegisteredActivity.this, baseBean.getData().getInfo());
                        break;
                }
            }
        };
        findAllView();
    }

    private void findAllView() {
        setTitle("身份认证");
        EtMobile = (EditText) findViewById(R.id.EtMobile);
        EtVerification = (EditText) findViewById(R.id.EtVerification);
        EtPassword = (EditText) findViewById(R.id.EtPassword);
        verificationBtn = (Button) findViewById(R.id.verificationBtn);
        okPro = (CheckBox) findViewById(R.id.okPro);
    }

    /**
     * Built when the instance is constructed, from count, so it runs 120 × 1000 = 120000 ms with a
     * tick every 1000 ms. The button then reads 119, 118 and so on as the remaining seconds.
     */
    CountDownTimer timer = new CountDownTimer(count*1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            count--;
            verificationBtn.setText(count+"秒后重发");
        }

        @Override
        public void onFinish() {
            count = 120;
            verificationBtn.setClickable(true);
            verificationBtn.setText("获取验证码");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they no longer write to the button of a destroyed screen.
        timer.cancel();
    }

    /**
     * 点击事件
     *
     * @param v
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.verificationBtn:
                if (!TextUtils.isMobileNO(EtMobile.getText().toString())) {
                    CustomUtils.showTipShort(RegisteredActivity.this, "请输入正确的手机格式");
                    return;
                }
                // Blocks repeat taps until onFinish makes the button clickable again.
                verificationBtn.setClickable(false);
                timer.start();
                // requestType selects the branch that startRequestUrl builds; "1" is the SMS send.
                requestType = "1";
                startRequestUrl();
                break;
            case R.id.regeisteredBtn:
                mobile = EtMobile.getText().toString();
                verification = EtVerification.getText().toString();
                password = EtPassword.getText().toString();
                if (!TextUtils.isMobileNO(mobile)) {
                    CustomUtils.showTipShort(RegisteredActivity.this, "请输入正确的手机格式");
                    return;
                }

                // The server checks the code when the registration is sent.
                if (TextUtils.isEmpty(verification)) {
                    CustomUtils.showTipShort(RegisteredActivity.this, "验证码有误");
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    CustomUtils.showTipShort(RegisteredActivity.this, "密码不能空");
                    return;
                }
                // Agreement must be ticked last, after all field checks pass, before the next step
                // opens.
                if (!okPro.isChecked()) {
                    CustomUtils.showTipShort(RegisteredActivity.this, "请先阅读协议");
                    return;
                }
                Intent intent = new Intent(this,
                        Registered1Activity.class);
                intent.putExtra("mobile", mobile);
                startActivityForResult(intent, regeister_next);
                break;
            case R.id.proBtn:
                Intent intent1 = new Intent(this,
                        ProtocolsActivity.class);
                startActivity(intent1);
                break;

        }

    }
    @Override
    public void startRequestUrl() {
        super.startRequestUrl();
        switch (requestType) {
            case "1":
                FormEncodingBuilder formBody = new FormEncodingBuilder();
                // Reads the box again at request time rather than a stored value.
                formBody.add("mobile", EtMobile.getText().toString());
                formBody.add("type", "2");
                initData(CommunUtils.connectUrl + "m=api&c=public&a=sendSMS", formBody, verification_ok, ResultNo);
                break;
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case regeister_next:
                // Only a successful next step is passed on; any other result leaves this screen
                // open for another try.
                if (resultCode== RESULT_OK) {
                    Intent intent = new Intent(this,
                            RegisteredActivity.class);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("password", password);
                    // The intent only carries the extras back through setResult; its component is
                    // never started.
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
        }
    }
}
