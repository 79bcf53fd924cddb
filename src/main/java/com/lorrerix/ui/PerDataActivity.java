/*
 * Shows a doctor's profile as a form, checks whether earlier edits are still under review, and
 * uploads changes. onCreate fills the form from the app-wide user, then sends a status check. Each
 * request is picked by the requestType string in startRequestUrl, and its reply comes back through
 * the handler as one of the message codes, with the parsed reply read from baseBean. A status of
 * "2" triggers a profile fetch whose reply updates the app-wide user and the "ys_login"
 * preferences before the form is redrawn. Majors are picked from a fetched label list in a dialog
 * and the head picture through the image picker; the modify button validates the form and posts
 * it, with those picks, as a multipart form.
 */
package com.lorrerix.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.MainApplication;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.adapter.DoctorLabelAdapter;
import com.lorrerix.bean.DiaeaseBean;
import com.lorrerix.bean.UserBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.FileUtils;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.utils.SystemUtils;
import com.lorrerix.utils.TextUtils;
import com.lorrerix.widget.CircleImageView;
import com.lorrerix.widget.HorizontalListView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PerDataActivity extends BaseActivity {
    private TextView TxtAge, TxtSex, TxtName, TxtRecomment;
    private EditText ETDuty, ETMobile, ETCompany, ETAddress, ETInfo;
    private RelativeLayout RlLeft, RlImgHead;
    private HorizontalListView diseaseList;
    private Button modify, check;
    /**
     * edit_ok, result_ok, check_ok and refresh_ok are the message codes handed to initData and
     * matched in the handler. head_img is the request code for the image picker and comes back in
     * onActivityResult, so it must not clash with the handler codes.
     */
    private final int head_img = 1002, iden1_img = 1003, iden2_img = 1004, eligiimg = 1005, executeimg = 1006, edit_ok = 1001, result_ok = 1007,
            check_ok = 1008, refresh_ok = 1009;
    /**
     * Null until the user picks a picture; its presence decides whether the upload carries an img
     * part.
     */
    private File headFile;
    /**
     * Label list from the getNavs reply, shown in the disease dialog; custom labels typed in the
     * dialog are appended to it.
     */
    private List<DiaeaseBean> diaeaseBeans;
    private CircleImageView imgHead;
    private UserBean userBean;
    /**
     * Review status from the last check reply; only "1" and "2" change what the handler does.
     */
    public String status;
    public SharedPreferences sp = null;
    public SharedPreferences.Editor editor = null;
    private LinearLayout ll_major;
    /**
     * Majors the form shows and uploads; fullData and the dialog's OK button each clear and refill
     * it.
     */
    public List<DiaeaseBean> diaeaseBeansTmep = new ArrayList<DiaeaseBean>();

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.per_data_activity);
        sp = getSharedPreferences("ys_login", Context.MODE_PRIVATE);
        editor = sp.edit();
        // Every network reply arrives here. The what code says which request it answers, and
        // baseBean is read as that request's reply, so each case must match the code passed to
        // initData in startRequestUrl.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case edit_ok:
                        modify.setVisibility(View.GONE);
                        mProgressDialog.dismiss();
                        editor.putBoolean("IsSubmit", true);
                        editor.commit();
                        CustomUtils.showTipShort(PerDataActivity.this, "修改成功,请耐心等待审核");
                        break;
                    case check_ok:
                        // equals is called on the literal, so a null status does not throw; null
                        // and any value other than "1" or "2" fall to the last branch and leave
                        // modify visible.
                        status = baseBean.getData().getMsgData().getCheckObject();
                        if ("1".equals(status)) {
                            // Hiding modify while a submission is under review keeps the user from
                            // posting again.
                            modify.setVisibility(View.GONE);
                            CustomUtils.showTipShort(PerDataActivity.this, "您提交的资料还在审核中！请耐心等待！");
                        } else if ("2".equals(status)) {
                            modify.setVisibility(View.VISIBLE);
                            // Status "2" fetches the profile again through request "4", whose
                            // reply lands in refresh_ok.
                            requestType = "4";
                            startRequestUrl();
                        } else {
                            modify.setVisibility(View.VISIBLE);
                        }
                        break;
                    case refresh_ok:
                        // Only these six fields of the app-wide user are overwritten; name, sex,
                        // age, picture and the rest keep their values.
                        UserBean user = baseBean.getData().getMsgData().getMsgObject();
                        MainApplication.getInstance().userBean.setAddress(user.getAddress());
                        MainApplication.getInstance().userBean.setPosition(user.getPosition());
                        MainApplication.getInstance().userBean.setPhone(user.getPhone());
                        MainApplication.getInstance().userBean.setLinkaddr(user.getLinkaddr());
                        MainApplication.getInstance().userBean.setDesc(user.getDesc());
                        MainApplication.getInstance().userBean.setMajor(user.getMajor());
                        // The puts go into the one Editor made in onCreate and are written
                        // together by the commit after the major string is built.
                        editor.putString("position", MainApplication.getInstance().userBean.getPosition());
                        editor.putString("address", MainApplication.getInstance().userBean.getAddress());
                        editor.putString("desc", MainApplication.getInstance().userBean.getDesc());
                        editor.putString("phone", MainApplication.getInstance().userBean.getPhone());
                        editor.putString("linkaddr", MainApplication.getInstance().userBean.getLinkaddr());
                        // Comma-separated list of majors
                        String str = "";
                        // A null list leaves str empty; for majors a, b, c the loop adds a comma
                        // after every item but the last, giving "a,b,c".
                        if (MainApplication.getInstance().userBean.getMajor() != null) {
                            for (int i = 0; i < MainApplication.getInstance().userBean.getMajor().size(); i++) {
                                str += MainApplication.getInstance().userBean.getMajor().get(i);
                                if (i < MainApplication.getInstance().userBean.getMajor().size() - 1) {
                                    str += ",";
                                }
                            }
                        }
                        editor.putString("major", str);
                        editor.commit();
                        // Redraws the form from the updated user, so the fetched majors replace
                        // whatever was picked in the form.
                        fullData();
                        break;
                    case result_ok:
                        // The dialog is built from this list, so showDis must run after the
                        // assignment.
                        diaeaseBeans = baseBean.getData().getMsgData().getNavList();
                        showDis();
                        break;
                    // Failure code passed with every request: it closes the progress dialog and
                    // shows the server's info text.
                    case ResultNo:
                        mProgressDialog.dismiss();
                        CustomUtils.showTipShort(PerDataActivity.this, baseBean.getData().getInfo());
                        break;
                    default:
                        break;
                }
            }
        };
        // Views must be found before fullData writes into them, and the status check goes out only
        // after the form is filled.
        findAllView();
        fullData();
        requestType = "3";
        startRequestUrl();
    }

    /**
     * Sends request "4" the same way the status "2" branch does.
     */
    private void RefreshPerData() {
        requestType = "4";
        startRequestUrl();
    }

    /**
     * Copies the app-wide user into the form. Any majors picked but not yet saved are replaced by
     * the user's stored majors (none when the user has no major list).
     */
    private void fullData() {
        userBean = MainApplication.getInstance().userBean;
        ImgUtils.getImageLoader(userBean.getImg(), imgHead, this, R.drawable.default_avatar, 100, 100);
        TxtName.setText(userBean.getNickname());
        TxtSex.setText(userBean.getSex());
        TxtAge.setText(userBean.getEage());
        ETCompany.setText(userBean.getAddress());
        ETDuty.setText(userBean.getPosition());
        ETMobile.setText(userBean.getPhone());
        ETAddress.setText(userBean.getLinkaddr());
        ETInfo.setText(userBean.getDesc());
        TxtRecomment.setText(userBean.getPeople());
        diaeaseBeansTmep.clear();
        // The null check sits in the loop condition, so a null major list skips the loop without
        // throwing.
        for (int i = 0; userBean.getMajor() != null && i < userBean.getMajor().size(); i++) {
            DiaeaseBean diaeaseBean = new DiaeaseBean();
            diaeaseBean.setName(userBean.getMajor().get(i));
            diaeaseBeansTmep.add(diaeaseBean);
        }
        adapterDisease();
    }

    private void adapterDisease() {
        // A new adapter is bound on each call, so the row shows what diaeaseBeansTmep holds at
        // that moment.
        DoctorLabelAdapter doctorLabelAdapter = new DoctorLabelAdapter(PerDataActivity.this, diaeaseBeansTmep);
        diseaseList.setAdapter(doctorLabelAdapter);
    }

    private void findAllView() {
        TxtName = (TextView) findViewById(R.id.TxtName);
        TxtSex = (TextView) findViewById(R.id.TxtSex);
        TxtAge = (TextView) findViewById(R.id.TxtAge);
        ETCompany = (EditText) findViewById(R.id.ETCompany);
        ETDuty = (EditText) findViewById(R.id.ETDuty);
        diseaseList = (HorizontalListView) findViewById(R.id.diseaseList);
        ETAddress = (EditText) findViewById(R.id.ETAddress);
        ETMobile = (EditText) findViewById(R.id.ETMobile);
        ETInfo = (EditText) findViewById(R.id.ETInfo);
        TxtRecomment = (TextView) findViewById(R.id.TxtRecomment);
        imgHead = (CircleImageView) findViewById(R.id.imgHead);
        RlImgHead = (RelativeLayout) findViewById(R.id.RlImgHead);
        modify = (Button) findViewById(R.id.modify);
        RlLeft = (RelativeLayout) findViewById(R.id.RlLeft);
        check = (Button) findViewById(R.id.check);
    }

    /**
     * Handles clicks on the back area, the head picture, the disease row and the modify button.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.RlLeft:
                finish();
                break;
            // Tapping the disease row only fetches the label list; the dialog opens when that
            // reply arrives as result_ok.
            case R.id.LLDisease:
                requestType = "1";
                startRequestUrl();
                break;
            case R.id.RlImgHead:
                // onActivityResult matches head_img to take the picked picture.
                SystemUtils.startPickLocaleImage(this, head_img);
                break;
            case R.id.modify:
                // The checks run in this order, and the first failure shows its tip and returns
                // without sending anything. The empty-mobile check comes before the format check
                // so an empty field gets its own tip.
                if (ETCompany.getText().toString().equals("")) {
                    CustomUtils.showTipShort(PerDataActivity.this, "请填写所在单位");
                    return;
                }
                if (ETDuty.getText().toString().equals("")) {
                    CustomUtils.showTipShort(PerDataActivity.this, "请先填写当前职务");
                    return;
                }
                // At least one major must be picked; the count comes from diaeaseBeansTmep, not
                // from a text field.
                if (diaeaseBeansTmep.size() < 1) {
                    CustomUtils.showTipShort(PerDataActivity.this, "请填写病症");
                    return;
                }
                if (ETMobile.getText().toString().equals("")) {
                    CustomUtils.showTipShort(PerDataActivity.this, "请填写手机号");
                    return;
                }
                if (!TextUtils.isMobileNO(ETMobile.getText().toString())) {
                    CustomUtils.showTipShort(PerDataActivity.this, "请填写正确的手机号");
                    return;
                }
                if (ETAddress.getText().toString().equals("")) {
                    CustomUtils.showTipShort(PerDataActivity.this, "请填写联系地址");
                    return;
                }
                if (ETInfo.getText().toString().equals("")) {
                    CustomUtils.showTipShort(PerDataActivity.this, "请填写个人简介");
                    return;
                }
                // All checks passed, so request "2" posts the form.
                requestType = "2";
                startRequestUrl();
                break;
            default:
                break;
        }
    }

    private void showDis() {
        // Each call inflates a fresh view and builds a new dialog around the current diaeaseBeans.
        View view = View.inflate(getApplicationContext(), R.layout.disease_item, null);
        GridView disList = (GridView) view.findViewById(R.id.disList);
        final DoctorLabelAdapter doctorLabelAdapter = new DoctorLabelAdapter(PerDataActivity.this, diaeaseBeans);
        disList.setAdapter(doctorLabelAdapter);
        final EditText ETContent = (EditText) view.findViewById(R.id.ETContent);
        RelativeLayout RlBtn = (RelativeLayout) view.findViewById(R.id.RlBtn);
        RlBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty entry is refused. Any other text, even one already in the list, is
                // appended as a new label.
                if (ETContent.getText().toString().equals("")) {
                    CustomUtils.showTipShort(PerDataActivity.this, "数据不能为空");
                } else {
                    DiaeaseBean diaeaseBean = new DiaeaseBean();
                    diaeaseBean.setName(ETContent.getText().toString());
                    // New labels start selected, so pressing OK keeps them among the picked
                    // majors.
                    diaeaseBean.setIsClick(true);
                    diaeaseBeans.add(diaeaseBean);
                    doctorLabelAdapter.notifyDataSetChanged();
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only OK copies the selection: the form's majors become the selected entries of
                // diaeaseBeans, in list order, and closing the dialog any other way leaves them
                // unchanged. The copied entries are the same objects held in diaeaseBeans.
                diaeaseBeansTmep.clear();
                for (DiaeaseBean diaeaseBean : diaeaseBeans) {
                    if (diaeaseBean.isIsClick()) {
                        diaeaseBeansTmep.add(diaeaseBean);
                    }
                }
                adapterDisease();
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case head_img:
                // A cancelled pick, or one with no data, changes nothing.
                if (resultCode == RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    String path = SystemUtils.getPath(this, selectedImage);
                    // headFile stays set for the rest of the activity and adds the img part to
                    // every later upload; a second pick replaces it.
                    headFile = new File(path);
                    imgHead.setImageBitmap(FileUtils.getBitmapFromPath(path));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void startRequestUrl() {
        super.startRequestUrl();
        // requestType picks the call: "1" fetches the label list, "2" uploads the profile, "3"
        // checks review status and "4" fetches the profile. Any other value sends nothing.
        switch (requestType) {
            case "1":
                initData(CommunUtils.connectUrl + "m=api&c=Index&a=getNavs", result_ok, ResultNo);
                break;
            case "2":
                // The handler's edit_ok and ResultNo cases dismiss mProgressDialog once the reply
                // arrives.
                showTipMsg("保存数据...");
                MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
                // Every text part is built with a null media type. The company field goes out as
                // address and the contact field as linkaddr, the same fields fullData reads them
                // from.
                multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"id\""),
                        RequestBody.create(null, MainApplication.getInstance().userBean.getId())).addPart(
                        Headers.of("Content-Disposition", "form-data;name=\"user_token\""),
                        RequestBody.create(null, MainApplication.getInstance().userBean.getUser_token())).addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"position\""),
                        RequestBody.create(null, ETDuty.getText().toString())).addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"address\""),
                        RequestBody.create(null, ETCompany.getText().toString())).addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"phone\""),
                        RequestBody.create(null, ETMobile.getText().toString())).addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"linkaddr\""),
                        RequestBody.create(null, ETAddress.getText().toString())).addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"desc\""),
                        RequestBody.create(null, ETInfo.getText().toString()));

                // Majors go out as indexed parts: with two picked majors the parts are major[0]
                // and major[1], in the order diaeaseBeansTmep holds them.
                for (int i = 0; i < diaeaseBeansTmep.size(); i++) {
                    multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"major[" + i + "]\""),
                            RequestBody.create(null, diaeaseBeansTmep.get(i).getName()));
                }

                // The picture part is sent only when a picture was picked, and the file name in
                // its header is fixed whatever file was chosen.
                if (headFile != null) {
                    multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"img\";filename=\"xxx.jpg\""),
                            RequestBody.create(MediaType.parse("application/octet-stream"), headFile));
                }
                initData(CommunUtils.connectUrl + "m=Api&c=doc&a=upmsg", multipartBuilder.build(), edit_ok, ResultNo);
                break;
            case "3":
                FormEncodingBuilder builder = new FormEncodingBuilder();
                builder.add("id", MainApplication.getInstance().userBean.getId());
                builder.add("user_token", MainApplication.getInstance().userBean.getUser_token());
                // The status reply comes back as check_ok, where status decides what happens next.
                initData(CommunUtils.connectUrl + "m=Api&c=doc&a=check2", builder, check_ok, ResultNo);
                break;

            case "4":
                FormEncodingBuilder builder4 = new FormEncodingBuilder();
                builder4.add("id", MainApplication.getInstance().userBean.getId());
                builder4.add("user_token", MainApplication.getInstance().userBean.getUser_token());
                // The profile reply comes back as refresh_ok, which stores it and redraws the
                // form.
                initData(CommunUtils.connectUrl + "m=Api&c=doc&a=getmsg", builder4, refresh_ok, ResultNo);
                break;
            default:
                break;
        }
    }

}
