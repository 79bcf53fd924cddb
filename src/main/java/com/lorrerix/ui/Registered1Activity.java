/*
 * Collects a doctor's profile for the first registration step and hands it to Registered2Activity.
 * On creation it asks the server for a list of disease labels. The user then picks a head image,
 * sex, birth date and labels, and fills in the text fields. The register button checks the
 * required inputs in a fixed order and, if every check passes, opens Registered2Activity for a
 * result. That screen builds its upload from this class's static fields, so they must be filled
 * before it starts. A RESULT_OK coming back closes this screen with RESULT_OK as well.
 */
package com.lorrerix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.adapter.DiseaseListAdapter;
import com.lorrerix.adapter.DoctorLabelAdapter;
import com.lorrerix.bean.DiaeaseBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.FileUtils;
import com.lorrerix.utils.SystemUtils;
import com.lorrerix.widget.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Registered1Activity extends BaseActivity {

	private ImageView manImg,womanImg,imgHead;
	/**
	 * Empty means no sex chosen yet; the man image sets "1" and the woman image sets "0". Being
	 * static, the value lives on after this activity finishes and is read by the second step.
	 */
	public static String sex = "";
	private EditText ETName,ETJobAge,ETCompany,ETSection,ETMobile,ETAddress,ETEmail,ETRecomment,ETBrief;
	private Button ETAge;
	/**
	 * regeister_next serves twice: as the handler code for a successful label fetch and as the
	 * request code for Registered2Activity's result.
	 */
	private final int regeister_next = 1001,local_img = 1002;
	/**
	 * Holds the picked date as the year followed by a two-digit month and a two-digit day.
	 */
	private String startTime = "";

	/**
	 * selectMonth is stored 1-based, because showDate adds 1 to the picker month; it is turned
	 * back to 0-based when the picker reopens.
	 */
	private int selectYear;
	private int selectMonth;
	private int selectDay;

	/**
	 * Labels offered in the dialog: the server list, plus any labels the user types in.
	 */
	private List<DiaeaseBean> diaeaseBeans = new ArrayList<DiaeaseBean>();

	private HorizontalListView DiseaseList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registered1_activity);
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case regeister_next:
					// Replaces the whole list, so labels typed in before the reply arrives are
					// dropped. A dialog already open keeps its adapter on the old list.
					diaeaseBeans = baseBean.getData().getMsgData().getNavList();
					break;
				case ResultNo:
					Toast.makeText(Registered1Activity.this, baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;
				default:
				}
			}
		};
		// Must be assigned before findAllView, which prefills ETMobile with it.
		mobile = getIntent().getStringExtra("mobile");
		findAllView();
		
		// "1" selects the label fetch in startRequestUrl.
		requestType = "1";
		startRequestUrl();
	}
	private void findAllView() {
		setTitle("身份认证");
		imgHead = (ImageView)findViewById(R.id.imgHead);
		manImg = (ImageView)findViewById(R.id.manImg);
		womanImg = (ImageView)findViewById(R.id.womanImg);
		ETName = (EditText)findViewById(R.id.ETName);
		ETAge = (Button)findViewById(R.id.ETAge);
		ETJobAge = (EditText)findViewById(R.id.ETJobAge);
		ETCompany = (EditText)findViewById(R.id.ETCompany);
		ETSection = (EditText)findViewById(R.id.ETSection);
		DiseaseList = (HorizontalListView)findViewById(R.id.DiseaseList);

		// The strip only displays the chosen labels; they are changed through the dialog opened
		// from RlDis.
		DiseaseList.setClickable(false);
		DiseaseList.setPressed(false);
		DiseaseList.setEnabled(false);

		ETMobile = (EditText)findViewById(R.id.ETMobile);
		ETMobile.setText(mobile);
		ETAddress = (EditText)findViewById(R.id.ETAddress);
		ETEmail = (EditText)findViewById(R.id.ETEmail);
		ETRecomment = (EditText)findViewById(R.id.ETRecomment);
		ETBrief = (EditText)findViewById(R.id.ETBrief);
	}
	public void doClick(View v){
		switch (v.getId()) {
		case R.id.imgHead:
			SystemUtils.startPickLocaleImage(Registered1Activity.this, local_img);
			break;
		case R.id.manImg:
			sex = 1 + "";	
			manImg.setBackgroundResource(R.drawable.quan_d);
			womanImg.setBackgroundResource(R.drawable.quan);
			break;
		case R.id.womanImg:
			sex = 0 + "";
			manImg.setBackgroundResource(R.drawable.quan);
			womanImg.setBackgroundResource(R.drawable.quan_d);
			break;
		case R.id.ETAge:
			showDate();
			break;
		case R.id.RlDis:
			showDis();
			break;

		case R.id.regeisteredBtn:
			// Every field is copied into the static fields before any check, so even a click that
			// fails validation overwrites the values Registered2Activity will read.
			name = ETName.getText().toString();
			age = ETAge.getText().toString();
			jobAge = ETJobAge.getText().toString();
			company = ETCompany.getText().toString();
			section = ETSection.getText().toString();
			mobile = ETMobile.getText().toString();
			address = ETAddress.getText().toString();
			email = ETEmail.getText().toString();
			recomment = ETRecomment.getText().toString();
			brief = ETBrief.getText().toString();
			// Only the first missing input is reported, in this order. Recommender and email are
			// not checked and may be empty.
			if(headFile == null){
				CustomUtils.showTipShort(Registered1Activity.this, "请先选择头像");
			}else if(name.equals("")){
				CustomUtils.showTipShort(Registered1Activity.this, "请先填写姓名");
			}else if(sex.equals("")){
				CustomUtils.showTipShort(Registered1Activity.this, "请先选择性别");
			}else if(age.equals("")){
				CustomUtils.showTipShort(Registered1Activity.this, "请先填写年龄");
			}else if(jobAge.equals("")){
				CustomUtils.showTipShort(Registered1Activity.this, "请先填写医龄");
			}else if(company.equals("")){
				CustomUtils.showTipShort(Registered1Activity.this, "请先填写单位");
			}else if(section.equals("")){
				CustomUtils.showTipShort(Registered1Activity.this, "请先填写职务");
			}else if(diaeaseBeansTmep.size() < 1){
				CustomUtils.showTipShort(Registered1Activity.this, "请先填写擅长疾病");
			}else if(mobile.equals("")){
				CustomUtils.showTipShort(Registered1Activity.this, "请先填写手机号");
			}else if(address.equals("")){
				CustomUtils.showTipShort(Registered1Activity.this, "请先填写地址");
			}else if(brief.equals("")){
				CustomUtils.showTipShort(Registered1Activity.this, "请先填写简介");
			}else{
				Intent intent =new Intent(Registered1Activity.this, Registered2Activity.class);
				// The result comes back in onActivityResult under regeister_next.
				startActivityForResult(intent, regeister_next);
			}
			break;
		}
	}

	/**
	 * Labels the user has confirmed, kept static so Registered2Activity can send them as major[i]
	 * parts.
	 */
	public static List<DiaeaseBean> diaeaseBeansTmep = new ArrayList<DiaeaseBean>();
	private void showDis() {
		View view = View.inflate(getApplicationContext(), R.layout.disease_item, null);
		final GridView disList = (GridView)view.findViewById(R.id.disList);
		
		// The adapter wraps diaeaseBeans itself, so labels appended below show up after
		// notifyDataSetChanged.
		final DoctorLabelAdapter doctorLabelAdapter = new DoctorLabelAdapter(Registered1Activity.this, diaeaseBeans);
		disList.setAdapter(doctorLabelAdapter);
		
		
		final EditText ETContent = (EditText)view.findViewById(R.id.ETContent);
		RelativeLayout RlBtn = (RelativeLayout)view.findViewById(R.id.RlBtn);
		
		RlBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty text is rejected. A new label is marked clicked, so pressing OK includes
				// it unless the user unchecks it.
				if(ETContent.getText().toString().equals("")) {
					CustomUtils.showTipShort(Registered1Activity.this, "数据不能为空");
				}else {
					DiaeaseBean diaeaseBean = new DiaeaseBean();
					diaeaseBean.setName(ETContent.getText().toString());
					diaeaseBean.setIsClick(true);
					diaeaseBeans.add(diaeaseBean);
					doctorLabelAdapter.notifyDataSetChanged();
				}
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(Registered1Activity.this);
		builder.setView(view);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The selection is rebuilt from scratch on every OK; closing the dialog any other
				// way leaves the previous selection as it was.
				diaeaseBeansTmep.clear();
				for(DiaeaseBean diaeaseBean:diaeaseBeans){
					if(diaeaseBean.isIsClick()){
						diaeaseBeansTmep.add(diaeaseBean);
					}
				}
				
				adapterDis();
			}
		});
		builder.show();
	}

	private void adapterDis() {
		DiseaseListAdapter diseaseListAdapter = new DiseaseListAdapter(Registered1Activity.this, diaeaseBeansTmep);
		DiseaseList.setAdapter(diseaseListAdapter);
	}
	
	private void showDate(){
		View datePicker = View.inflate(getApplicationContext(), R.layout.date_picker, null);
		final DatePicker picker = (DatePicker)datePicker.findViewById(R.id.new_act_date_picker);
		int year = 0;
		int month = 0;
		int day = 0;
		// An empty button opens the picker on today's date; otherwise it reopens on the last
		// picked date, with the month shifted back to the picker's 0-based form.
		if(ETAge.getText().toString().equals("")){
	         Calendar c = Calendar.getInstance();
	         year = c.get(Calendar.YEAR);
	         month = c.get(Calendar.MONTH);
	         day = c.get(Calendar.DAY_OF_MONTH);
		}else {
			year = selectYear;
			month = selectMonth - 1;
			day	= selectDay;
		}
	  
		picker.init(year, month, day, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(datePicker);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectYear = picker.getYear();
				selectMonth = picker.getMonth()+1;
				selectDay = picker.getDayOfMonth();
				// Months and days below 10 get a leading zero, so month 3 becomes "03" and day 12
				// stays "12". The button text uses the same parts joined by dashes and is sent as
				// age on submit.
				startTime = String.valueOf(selectYear) + (selectMonth>9?selectMonth:"0" + selectMonth) + (selectDay>9?selectDay:"0" + selectDay);
				ETAge.setText(selectYear + "-" + (selectMonth>9?selectMonth:"0" + selectMonth) + "-" + (selectDay>9?selectDay:"0" + selectDay));
			}
		});
		builder.show();
	}
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case regeister_next:
			if(resultCode == RESULT_OK){
				// Passes success on to whoever started this screen, so both registration screens
				// close together.
				setResult(RESULT_OK);
				finish();
			}
			break;
		case local_img:
			if(resultCode == RESULT_OK){
				// With no data there is no image URI, so the current head image is kept.
				if(data == null){
					return;
				}				
				// 得到图片的全路径
				Uri uri = data.getData();
				String path = SystemUtils.getPath(Registered1Activity.this,uri);
				// headFile being non-null is what the first validation check tests.
				headFile = new File(path);
				imgHead.setImageBitmap(FileUtils.getBitmapFromPath(path));
			}
			break;
		}
	}
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {
		case "1":
			// The reply arrives in the handler as regeister_next on success or ResultNo on failure.
			initData(CommunUtils.connectUrl + "m=api&c=Index&a=getNavs", regeister_next, ResultNo);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shared with Registered2Activity, which reads them when building the multipart request.
	 */
	public static String mobile,name,age,jobAge,company,section,
			recomment,brief,address,email;
	public static File headFile;
}
