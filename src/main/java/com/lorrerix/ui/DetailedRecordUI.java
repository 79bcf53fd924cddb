/*
 * Shows a patient's condition record in two panes: a left list of record categories and a right
 * list of their details, both built from the same recordBeans list. onCreate installs the handler,
 * reads the "id" extra and sends request type "1" through startRequestUrl. The response returns to
 * the handler as result_ok or ResultNo. On success the handler takes the full case list and the
 * patient's saved cases from baseBean and merges them in getRecordData. Only after that does it
 * build both adapters. Tapping a category scrolls the detail list to the same position, so both
 * lists must keep the same order.
 */
package com.lorrerix.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.MainApplication;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.adapter.ClassifyAdapter;
import com.lorrerix.adapter.RecordDetailAdapter;
import com.lorrerix.bean.RecordBean;
import com.lorrerix.bean.RecordSelectBean;
import com.lorrerix.utils.CommunUtils;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.ArrayList;
import java.util.List;

//病情记录详细
public class DetailedRecordUI extends BaseActivity{

	private ListView lv_classify,lv_classify_details;
	private ClassifyAdapter cAdapter;
	private RecordDetailAdapter recordDetailAdapter;
	private List<RecordBean> recordBeans;
	/**
	 * Holds the patient's saved cases. getRecordData removes each one once it is matched, so this
	 * list shrinks during a merge.
	 */
	private List<RecordBean> recordTempBeans = new ArrayList<RecordBean>();
	
	private TextView titleName;
	private String id;
	private RelativeLayout RlNextBtn;
	
	/**
	 * Message codes that initData is given and the handler switches on; no request in this class
	 * sends sava_ok.
	 */
	private final int result_ok = 1001;
	private final int sava_ok = 1002;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_record_activity);
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dismisses the progress dialog before any branch runs, whatever the message code.
				mProgressDialog.dismiss();
				switch(msg.what)
				{
					case sava_ok:
						setResult(RESULT_OK);
						finish();
						break;
					case result_ok:
						// Order matters: getRecordData fills etTxt and selectDetail on these
						// beans, and the adapters created afterwards display those merged beans.
						recordBeans = baseBean.getData().getMsgData().getCaseList();
						recordTempBeans = baseBean.getData().getMsgData().getCaseObject().getCases();
						getRecordData();
						setClassifyAdapter();
						setClassifyData();
						break;
					case ResultNo:
						Toast.makeText(DetailedRecordUI.this, baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
						break;
				}
			}
			
		};
		 
		id = getIntent().getStringExtra("id");
		findAllView();
		//加载数据
		requestType="1";
		startRequestUrl();
	}

	/**
	 * Merges saved answers into the full template list by matching ids. For each template bean it
	 * looks for a saved bean with an equal id. If one is found, it copies that bean's remark into
	 * etTxt, or "" when the remark is null. It then builds one RecordSelectBean per template
	 * option and marks it selected when the saved bean's select list holds an equal string.
	 * Example: template options ["A","B","C"] with saved ["B"] give A=false, B=true, C=false. A
	 * template bean with no saved match gets etTxt "" and all options unselected.
	 */
	private void getRecordData() {
		for(int i=0;i<recordBeans.size();i++)
		{
			boolean IsTotalHava = false;
			for(int j=0;j<recordTempBeans.size();j++)
			{
				if(recordTempBeans.get(j).getId().equals(recordBeans.get(i).getId()))
				{
					IsTotalHava = true;
					if(recordTempBeans.get(j).getRemark()!=null)
						recordBeans.get(i).setEtTxt(recordTempBeans.get(j).getRemark());
					else
						recordBeans.get(i).setEtTxt("");
					List<RecordSelectBean> recordSelectBeans = new ArrayList<RecordSelectBean>();
					// A template bean whose select list is null still gets an empty selectDetail
					// list, never null.
					if(recordBeans.get(i).getSelect()!=null){
						for(String select:recordBeans.get(i).getSelect()){
							RecordSelectBean recordSelectBean = new RecordSelectBean();
							recordSelectBean.setContent(select);
							boolean isHava = false;
							if(recordTempBeans.get(j).getSelect()!=null){
								for(String tempSelect:recordTempBeans.get(j).getSelect()){
									if(tempSelect.equals(select)){
										isHava = true;
										break;
									}
								}
							}
							recordSelectBean.setSelect(isHava);
							recordSelectBeans.add(recordSelectBean);
						}
					}
					recordBeans.get(i).setSelectDetail(recordSelectBeans);
					// Removing the matched saved bean shortens the searches for later template
					// beans. The break straight after it means the j loop never continues over the
					// shifted list.
					recordTempBeans.remove(recordTempBeans.get(j));
					break;
				}
			}
			if(!IsTotalHava){
				recordBeans.get(i).setEtTxt("");
				List<RecordSelectBean> recordSelectBeans = new ArrayList<RecordSelectBean>();
				if(recordBeans.get(i).getSelect()!=null){
					for(String select:recordBeans.get(i).getSelect()){
						RecordSelectBean recordSelectBean = new RecordSelectBean();
						recordSelectBean.setContent(select);
						recordSelectBean.setSelect(false);
						recordSelectBeans.add(recordSelectBean);
					}
				}
				recordBeans.get(i).setSelectDetail(recordSelectBeans);
			}
		}
	}

	private void findAllView() {
		setTitle("详细症状");
		
		lv_classify = (ListView) findViewById(R.id.classify_list);
		lv_classify_details = (ListView) findViewById(R.id.classify_details_list);
	}
	
	/*** 设置分类选择 ***/
	private void setClassifyAdapter() {
		cAdapter = new ClassifyAdapter(this, recordBeans);
		lv_classify.setAdapter(cAdapter);
		lv_classify.setSelection(0);
		lv_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the category position as the detail row index, which relies on both
				// adapters wrapping the same recordBeans list.
				lv_classify_details.setSelection(position);
			}
		});
		
	}

	/*** 设置右边具体数据 ***/
	private void setClassifyData() {
		recordDetailAdapter = new RecordDetailAdapter(this, recordBeans);
		lv_classify_details.setAdapter(recordDetailAdapter);
		lv_classify_details.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}
	
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) 
		{
		 	case "1":
		 		showTipMsg("数据加载中。。。");
		 		FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
		 		// Sends the logged-in doctor's id and token from MainApplication.userBean, plus
		 		// "uid" set to the id extra; DiseaseDataActivity fills that extra with the order's
		 		// uid.
		 		formEncodingBuilder.add("id", MainApplication.userBean.getId());
		 		formEncodingBuilder.add("uid", this.id);
				formEncodingBuilder.add("user_token", MainApplication.userBean.getUser_token());
				Log.i("", "================"+MainApplication.userBean.getId()+"===="+this.id);
				initData(CommunUtils.connectUrl+"m=Api&c=doc&a=disdetail", formEncodingBuilder, result_ok,ResultNo);
			break;
		}
		
	}

}
