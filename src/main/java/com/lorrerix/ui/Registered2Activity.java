/*
 * Final registration step: collects four certificate images and three certificate numbers, then
 * sends one multipart request. That request also carries the values stored in static fields by
 * RegisteredActivity and Registered1Activity. Each image button opens a picker with its own
 * request code. onActivityResult maps that code to the matching File field, preview image and hint
 * label. The register button goes ahead only when all four files are set; it then shows a tip and
 * calls startRequestUrl. The handler reports success with RESULT_OK, which makes
 * Registered1Activity finish too.
 */
package com.lorrerix.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.FileUtils;
import com.lorrerix.utils.SystemUtils;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;

public class Registered2Activity extends BaseActivity {
	private ImageView idenBtn1,idenBtn2,eligibleBtn,executeBtn;
	private TextView idenTxt1,idenTxt2,eligibleTxt,executeTxt;
	private EditText ETIdentity,ETEligible,ETExecute;
	/**
	 * The picker codes are used only for this activity's own results. registered_ok is a handler
	 * message code, not a request code.
	 */
	private final int registered_ok = 1005,iden_local1 = 1001,iden_local2 = 1002,
			eligible_local = 1003,execute_local = 1004;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registered2_activity);
		
		// Both branches dismiss mProgressDialog. Only registered_ok closes the screen; on ResultNo
		// the user stays and can retry.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case registered_ok:
					mProgressDialog.dismiss();
					// Registered1Activity receives this under regeister_next and finishes with
					// RESULT_OK in turn.
					setResult(RESULT_OK);
					finish();
					break;
				case ResultNo:
					mProgressDialog.dismiss();
					CustomUtils.showTipShort(Registered2Activity.this, baseBean.getData().getInfo());
					break;
				}
			}
		};
		findAllView();
	}
	private void findAllView() {
		setTitle("身份验证");
		idenBtn1 = (ImageView)findViewById(R.id.idenBtn1);
		idenBtn2 = (ImageView)findViewById(R.id.idenBtn2);
		eligibleBtn = (ImageView)findViewById(R.id.eligibleBtn);
		executeBtn = (ImageView)findViewById(R.id.executeBtn);
		idenTxt1 = (TextView)findViewById(R.id.idenTxt1);
		idenTxt2 = (TextView)findViewById(R.id.idenTxt2);
		eligibleTxt = (TextView)findViewById(R.id.eligibleTxt);
		executeTxt = (TextView)findViewById(R.id.executeTxt);
		ETIdentity = (EditText)findViewById(R.id.ETIdentity);
		ETEligible = (EditText)findViewById(R.id.ETEligible);
		ETExecute = (EditText)findViewById(R.id.ETExecute);
	}
	
	public void doClick(View v){
		switch (v.getId()) {
		case R.id.idenBtn1:
			SystemUtils.startPickLocaleImage(Registered2Activity.this, iden_local1);
			break;
		case R.id.idenBtn2:
			SystemUtils.startPickLocaleImage(Registered2Activity.this, iden_local2);
			break;
		case R.id.eligibleBtn:
			SystemUtils.startPickLocaleImage(Registered2Activity.this, eligible_local);
			break;
		case R.id.executeBtn:
			SystemUtils.startPickLocaleImage(Registered2Activity.this, execute_local);
			break;
		case R.id.regeisteredBtn:
			// Only the four images are checked, in this order; the three number fields may be
			// empty when sent.
			if(idenFile1 == null){
				CustomUtils.showTipShort(Registered2Activity.this, "请上传正面身份证照片");
			}else if(idenFile2 == null){
				CustomUtils.showTipShort(Registered2Activity.this, "请上传反面身份证照片");
			}else if(eligibleFile == null){
				CustomUtils.showTipShort(Registered2Activity.this, "请上传医生资格证照片");
			}else if(executeFile == null){
				CustomUtils.showTipShort(Registered2Activity.this, "请上传医生执行证照片");
			}else{
				showTipMsg("开始注册");
				// "1" selects the registration upload in startRequestUrl.
				requestType = "1";
				startRequestUrl();
			}
			break;
		}
	}
	
	/**
	 * Null until the matching picker returns an image; the register button tests each one.
	 */
	private File idenFile1,idenFile2,eligibleFile,executeFile;
	
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		// Every case follows the same steps for its own image: resolve the URI to a path, keep the
		// File, show the preview and hide the hint text.
		case iden_local1:
			if(resultCode == RESULT_OK){
				// A cancelled or empty pick leaves any earlier file and preview in place.
				if(data == null){
					return;
				}
				// 得到图片的全路径
				Uri uri = data.getData();
				String path = SystemUtils.getPath(Registered2Activity.this,uri);
				idenFile1 = new File(path);
				idenBtn1.setImageBitmap(FileUtils.getBitmapFromPath(path));
				idenTxt1.setVisibility(View.GONE);
			}
			break;
		case iden_local2:
			if(resultCode == RESULT_OK){
				if(data == null){
					return;
				}
				// 得到图片的全路径
				Uri uri = data.getData();
				String path = SystemUtils.getPath(Registered2Activity.this,uri);
				idenFile2 = new File(path);
				idenBtn2.setImageBitmap(FileUtils.getBitmapFromPath(path));
				idenTxt2.setVisibility(View.GONE);
			}
			break;
		case eligible_local:
			if(resultCode == RESULT_OK){
				if(data == null){
					return;
				}
				// 得到图片的全路径
				Uri uri = data.getData();
				String path = SystemUtils.getPath(Registered2Activity.this,uri);
				eligibleFile = new File(path);
				eligibleBtn.setImageBitmap(FileUtils.getBitmapFromPath(path));
				eligibleTxt.setVisibility(View.GONE);
			}
			break;
		case execute_local:
			if(resultCode == RESULT_OK){
				if(data == null){
					return;
				}
				// 得到图片的全路径
				Uri uri = data.getData();
				String path = SystemUtils.getPath(Registered2Activity.this,uri);
				executeFile = new File(path);
				executeBtn.setImageBitmap(FileUtils.getBitmapFromPath(path));
				executeTxt.setVisibility(View.GONE);
			}
			break;

		}
	}
	
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {
		case "1":
			// Parts built with a null media type carry plain string values; the image parts are
			// sent as application/octet-stream under a fixed file name.
			MultipartBuilder multipartBuilder = new MultipartBuilder();
			// Form names do not always match the source names: "eage" takes jobAge, "address"
			// takes company, "linkaddr" takes address, and "people" takes recomment. "mobile"
			// comes from RegisteredActivity, while "phone" comes from the number edited in
			// Registered1Activity.
			multipartBuilder.type(MultipartBuilder.FORM)
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"mobile\""), RequestBody.create(null, RegisteredActivity.mobile))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"verify\""), RequestBody.create(null, RegisteredActivity.verification))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"password\""), RequestBody.create(null, RegisteredActivity.password))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"nickname\""), RequestBody.create(null, Registered1Activity.name))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"sex\""), RequestBody.create(null, Registered1Activity.sex))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"eage\""), RequestBody.create(null, Registered1Activity.jobAge))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"age\""), RequestBody.create(null, Registered1Activity.age))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"position\""), RequestBody.create(null, Registered1Activity.section))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"address\""), RequestBody.create(null, Registered1Activity.company))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"phone\""), RequestBody.create(null, Registered1Activity.mobile))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"linkaddr\""), RequestBody.create(null, Registered1Activity.address))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"email\""), RequestBody.create(null, Registered1Activity.email))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"people\""), RequestBody.create(null, Registered1Activity.recomment))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"desc\""), RequestBody.create(null, Registered1Activity.brief))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"idcard\""), RequestBody.create(null, ETIdentity.getText().toString()))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"cert\""), RequestBody.create(null, ETEligible.getText().toString()))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"cred\""), RequestBody.create(null, ETExecute.getText().toString()))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"img\";filename=\"xxx.jpg\""), RequestBody.create(MediaType.parse("application/octet-stream"), Registered1Activity.headFile))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"cardimg1\";filename=\"xxx.jpg\""), RequestBody.create(MediaType.parse("application/octet-stream"), idenFile1))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"cardimg2\";filename=\"xxx.jpg\""), RequestBody.create(MediaType.parse("application/octet-stream"), idenFile2))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"certimg\";filename=\"xxx.jpg\""), RequestBody.create(MediaType.parse("application/octet-stream"), eligibleFile))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"credimg\";filename=\"xxx.jpg\""), RequestBody.create(MediaType.parse("application/octet-stream"), executeFile));
			// Each confirmed label becomes an indexed part, so two labels give major[0] and
			// major[1]. Coming through Registered1Activity's check guarantees at least one.
			for(int i=0;i<Registered1Activity.diaeaseBeansTmep.size();i++){
				multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"major[" + i + "]\""), RequestBody.create(null, Registered1Activity.diaeaseBeansTmep.get(i).getName()));
			}
			// The finished body is handed to initData together with the two handler codes that
			// report the outcome.
			RequestBody requestBody = multipartBuilder.build();
			
			// The reply arrives in the handler as registered_ok or ResultNo.
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=register", requestBody, registered_ok, ResultNo);
			break;
		}
	}
}
