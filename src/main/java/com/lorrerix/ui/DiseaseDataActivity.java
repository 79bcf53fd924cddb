/*
 * Loads one consultation order by the "orderId" extra and fills a patient detail screen from it.
 * onCreate installs the handler and sends request type "1". On result_ok the handler stores the
 * order in orderBean, and fullData copies its fields into the views. The detail row opens
 * DetailedRecordUI with the order's uid, but only once a successful load has set orderBean.
 */
package com.lorrerix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.MainApplication;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.bean.OrderBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.ImgUtils;
import com.squareup.okhttp.FormEncodingBuilder;

public class DiseaseDataActivity extends BaseActivity{
	private TextView title,name,sex,age,bad_habit,content;	
	private ImageView img,imgHead;
	private String orderid;
		
	private final int result_ok = 1001;	
	private OrderBean orderBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disease_data_activity);
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what)
				{
					case result_ok:
						orderBean = baseBean.getData().getMsgData().getOrderObject();
						fullData();
						break;
					case ResultNo:
						CustomUtils.showTipShort(DiseaseDataActivity.this, baseBean.getData().getInfo());
						break;
				}
			}
		};
		
		orderid = getIntent().getStringExtra("orderId");		
		findAllView();
		//加载数据
		requestType="1";
		startRequestUrl();
	}

	
	/**
	 * Reads every field from orderBean.getTwobject(); it is called only from the result_ok branch,
	 * after orderBean has been assigned.
	 */
	private void fullData() {
		content.setText(orderBean.getTwobject().getContent());
		// An empty disease string shows as "无" rather than a blank title.
		title.setText(orderBean.getTwobject().getDisease().equals("")?"无":orderBean.getTwobject().getDisease());
		// Shows only the first attached image; a null or empty image list hides the image view.
		if(orderBean.getTwobject().getImage()!=null&&orderBean.getTwobject().getImage().size()>0)
		{
			img.setVisibility(View.VISIBLE);
			ImgUtils.getImageLoader(orderBean.getTwobject().getImage().get(0), img, DiseaseDataActivity.this, 0, 100, 100);
		}
		else {
			img.setVisibility(View.GONE);
		}
		ImgUtils.getImageLoader(orderBean.getTwobject().getImg(), imgHead, DiseaseDataActivity.this, 0, 100, 100);
		name.setText(orderBean.getTwobject().getPhone());
		// Sex code "0" displays as female; any other value displays as male.
		sex.setText(orderBean.getTwobject().getSex().equals("0")?"女":"男");
		age.setText(orderBean.getTwobject().getAge()+"岁");
		String badHabit = "";
		// Joins habits with commas and adds none after the last one, so ["a","b"] becomes "a,b". A
		// null list leaves the text empty.
		if(orderBean.getTwobject().getHabit()!=null)
		{
			for(int i = 0;i<orderBean.getTwobject().getHabit().size();i++){
				badHabit += orderBean.getTwobject().getHabit().get(i);
				if(i<orderBean.getTwobject().getHabit().size()-1)
					badHabit += ",";
				
			}
		}
		bad_habit.setText(badHabit);
	}

	private void findAllView() {
		setTitle("病人详情");
		
		img = (ImageView) findViewById(R.id.img);
		imgHead = (ImageView) findViewById(R.id.imgHead);
		name = (TextView) findViewById(R.id.name);
		sex = (TextView) findViewById(R.id.sex);
		age = (TextView) findViewById(R.id.age);
		bad_habit = (TextView) findViewById(R.id.bad_habit);
		content = (TextView) findViewById(R.id.content);
		title = (TextView) findViewById(R.id.title);
	}
	
	/*** 点击事件***/
	public void doClick(View view)
	{
		switch (view.getId()) 
		{
			case R.id.RlDetail:
				// orderBean stays null until the load succeeds, so an early tap shows a loading
				// tip instead of opening the record screen.
				if(orderBean == null){
					CustomUtils.showTipShort(this, "数据加载中。。。");
				}else{
					Intent intent = new Intent(this,DetailedRecordUI.class);
					intent.putExtra("id", orderBean.getUid());
					startActivity(intent);
				}
				break;
		}
	}	
	
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) 
		{
			case "1":
				//加载病人数据
				FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
		 		// The doctor's id and token identify the caller; "orderid" selects the order whose
		 		// data is loaded.
		 		formEncodingBuilder.add("id", MainApplication.userBean.getId());
				formEncodingBuilder.add("user_token", MainApplication.userBean.getUser_token());
				formEncodingBuilder.add("orderid", orderid);
				initData(CommunUtils.connectUrl+"m=Api&c=doc&a=gettw", formEncodingBuilder, result_ok,ResultNo);
			break;
		}
		
	}
	
}
