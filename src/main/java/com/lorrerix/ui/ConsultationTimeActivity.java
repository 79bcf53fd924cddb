/*
 * Lets the user view and edit schedule settings for seven days starting today. A fetch posts the
 * user's id and token to gettime; the handler then stores the returned slot template and per-date
 * records, builds the day grid and fills the form for selectTime. Tapping a day selects it,
 * toggles its working flag, and fullData reloads the counter, the morning and afternoon ranges and
 * the slot list for that date. Dates that already have a server record open read-only behind
 * translucent overlays. The save button switches between editing and posting to settime, after
 * which the data is fetched again.
 */
package com.lorrerix.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.HomeFragment;
import com.lorrerix.DoctorYS.MainApplication;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.adapter.DayTimeAdapter;
import com.lorrerix.adapter.MobileTimeAdapter;
import com.lorrerix.adapter.TimeNumAdapter;
import com.lorrerix.bean.DateBean;
import com.lorrerix.bean.TimeBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.TimeUtils;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 接单设置  接单时间
 */
public class ConsultationTimeActivity extends BaseActivity{
	private Date currDate;	//今天时间
	private String selectTime; //当前选择的日期
	private List<DateBean> dayTimeBeans;   //日期集合
	private GridView mobileTimeList,dayTimeList;
	private DayTimeAdapter dayTimeAdapter;
	private static int tempCount;  			//日期选中位置
	private static boolean isClick=false;   	//判断日期是否休息
	private List<TimeBean> timeBeans; //时间集合
	private List<String> temps;   //移动时间段数据
	private AlertDialog dialog;
	private TextView count;
	private Button pmTxt,amTxt,savaBtn;
	private Button hide1,hide2,hide3;
	private ImageView add,cut;
	private MobileTimeAdapter mobileTimeAdapter;
	/**
	 * Counter shown in count and sent as num; add raises it, cut lowers it but not below zero.
	 */
	private int num;
	private String IsWork;
	private String amStart,amEnd,pmStart,pmEnd;
	private static boolean isHava;//选中日期是否已有设置
	/**
	 * Time slots shown in the mobile time grid for the selected date; in read-only mode only the
	 * ticked ones are kept.
	 */
	private List<DateBean> dateBeans=new ArrayList<DateBean>();
	/**
	 * Clone snapshot of the full slot list, taken before unticked slots are removed, so edit mode
	 * can bring them back.
	 */
	private List<DateBean> dateBeansTemp=new ArrayList<DateBean>();
	/**
	 * Message codes for fetch and save success; failures arrive as ResultNo from the base class.
	 */
	private final int result_ok=1001,sava_ok=1002;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultation_time_activity);
		// Created before the first request, because both requests report back through this handler
		// via initData's codes.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok://获取数据
					mProgressDialog.dismiss();
					// temps is the slot template used for dates without their own slot list;
					// timeBeans holds one record per saved date.
					temps=baseBean.getData().getMsgData().getMobileTime();
					timeBeans=baseBean.getData().getMsgData().getTimeList();
					adapterDayTime();
					fullData();
					break;
				case sava_ok://保存
					mProgressDialog.dismiss();
					// Copies the two returned status values into HomeFragment's static fields,
					// then fetches again so the screen shows the stored record in read-only mode.
					HomeFragment.twwork=baseBean.getData().getMsgData().getTwwork();
					HomeFragment.dhwork=baseBean.getData().getMsgData().getDhwork();
					requestType="1";
					startRequestUrl();
					break;
				case ResultNo:
					mProgressDialog.dismiss();
					Toast.makeText(ConsultationTimeActivity.this, baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
		// Formatting the current time as yyyyMMdd and parsing it back keeps only the day, so the
		// day offsets below start from today's date.
		currDate=TimeUtils.getDateFromString(TimeUtils.getCurrentTimeString("yyyyMMdd"), "yyyyMMdd");
		selectTime=TimeUtils.getTimeAfter(currDate, 0, "yyyyMMdd");
		// Views must be bound before the request, since the response path writes to them in
		// fullData.
		findAllView();
		requestType="1";
		startRequestUrl();
	}

	private void findAllView() {
		setTitle("时间设置");
		mobileTimeList=(GridView) findViewById(R.id.mobileTimeList);
		dayTimeList=(GridView) findViewById(R.id.dayTimeList);
		pmTxt=(Button) findViewById(R.id.pmTxt);
		amTxt=(Button) findViewById(R.id.amTxt);
		count=(TextView) findViewById(R.id.count);
		hide1=(Button) findViewById(R.id.hide1);
		hide2=(Button) findViewById(R.id.hide2);
		hide3=(Button) findViewById(R.id.hide3);
		add=(ImageView) findViewById(R.id.add);
		cut=(ImageView) findViewById(R.id.cut);
		savaBtn=(Button) findViewById(R.id.savaBtn);
	}

	public  void doClick(View v){
		switch (v.getId()) {
		case R.id.add:
			num++;
			count.setText(num+"");
			break;
		case R.id.cut:
			if(num>0)
				num--;
			count.setText(num+"");
			break;
		case R.id.pmTxt:
			showPmTime();
			break;
		case R.id.amTxt:
			showAmTime();
			break;
		case R.id.savaBtn:
			// The button text doubles as the mode flag: "保存设置" means the form is editable and a
			// tap saves; any other text means read-only, and a tap unlocks the form and restores
			// every slot from the snapshot.
			if(savaBtn.getText().equals("保存设置")){
				savaBtn.setText("修改设置");
				requestType="2";
				startRequestUrl();
			}else{
				hideWidget();
				dateBeans.clear();
				dateBeans.addAll(dateBeansTemp);
				adapterMobileTime(false);
			}
			break;
		}
	}

	/**
	 * Hold the hour picked by scrolling until OK accepts it; each dialog first seeds them from the
	 * current range.
	 */
	String pmStartTemp= "",pmEndTemp= "",amStartTemp="",amEndTemp="";
	/**
	 * 下午时间
	 */
	private void showPmTime() {
		pmStartTemp=pmStart;
		pmEndTemp=pmEnd;
		View view=View.inflate(getApplicationContext(), R.layout.time_select_item, null);
		ListView startList=(ListView) view.findViewById(R.id.startList);
		ListView endList=(ListView) view.findViewById(R.id.endList);
		Button okBtn=(Button) view.findViewById(R.id.okBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the hour before the colon is compared, and the range must be strictly
				// increasing; on failure a tip is shown and the dialog stays open.
				int startHour=Integer.valueOf(pmStartTemp.split(":")[0]);
				int endHour=Integer.valueOf(pmEndTemp.split(":")[0]);
				if(startHour>=endHour){
					CustomUtils.showTipShort(ConsultationTimeActivity.this, "时间设置有误");
				}else{
					dialog.dismiss();
					pmStart=pmStartTemp;
					pmEnd=pmEndTemp;
					pmTxt.setText(pmStart+"~"+pmEnd);
				}
			}
		});
		int pmStartSelect=0,pmEndSelect=0;
		List<DateBean> starDateBeans=new ArrayList<DateBean>();
		List<DateBean> endDateBeans=new ArrayList<DateBean>();
		// The list holds 11:00 to 24:00, so the hour i sits at index i-11. Selecting i-12 puts it
		// one row below the top. For example, pmStart "12:00" gives selection 0, with "11:00" on
		// top and "12:00" second.
		for (int i = 11; i <= 24 ; i++) {
			if((i+":00").equals(pmStart))  pmStartSelect=i-12;
			if((i+":00").equals(pmEnd))  pmEndSelect=i-12;
			DateBean dateBean=new DateBean();
			dateBean.setIsClick(false);
			dateBean.setTime(i+":00");
			starDateBeans.add(dateBean);
			endDateBeans.add(dateBean);
		}
		TimeNumAdapter startTimeNumAdapter=new TimeNumAdapter(this, starDateBeans);
		TimeNumAdapter endTimeNumAdapter=new TimeNumAdapter(this, starDateBeans);
		startList.setAdapter(startTimeNumAdapter);
		startList.setSelection(pmStartSelect);
		startList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Reads the second visible row, which matches the one-row offset used in
				// setSelection.
				pmStartTemp=starDateBeans.get(firstVisibleItem+1).getTime();
			}
		});
		endList.setAdapter(endTimeNumAdapter);
		endList.setSelection(pmEndSelect);
		endList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				pmEndTemp=endDateBeans.get(firstVisibleItem+1).getTime();
			}
		});
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setView(view);
		dialog = builder.show();
	}
	
	/**
	 * 上午时间
	 */
	private void showAmTime() {
		amStartTemp=amStart;
		amEndTemp=amEnd;
		View view=View.inflate(getApplicationContext(), R.layout.time_select_item, null);
		ListView startList=(ListView) view.findViewById(R.id.startList);
		ListView endList=(ListView) view.findViewById(R.id.endList);
		Button okBtn=(Button) view.findViewById(R.id.okBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int startHour=Integer.valueOf(amStartTemp.split(":")[0]);
				int endHour=Integer.valueOf(amEndTemp.split(":")[0]);
				if(startHour>=endHour){
					CustomUtils.showTipShort(ConsultationTimeActivity.this, "时间设置有误");
				}else{
					dialog.dismiss();
					amStart=amStartTemp;
					amEnd=amEndTemp;
					amTxt.setText(amStart+"~"+amEnd);
				}
			}
		});
		int amStartSelect=0,amEndSelect=0;
		List<DateBean> starDateBeans=new ArrayList<DateBean>();
		List<DateBean> endDateBeans=new ArrayList<DateBean>();
		// The list holds 0:00 to 12:00 at index i, and selection i-1 leaves the hour second from
		// the top. For example, amStart "9:00" gives selection 8, with "8:00" on top.
		for (int i = 0; i <= 12 ; i++) {
			if((i+":00").equals(amStart))  amStartSelect=i-1;
			if((i+":00").equals(amEnd))  amEndSelect=i-1;
			DateBean dateBean=new DateBean();
			dateBean.setIsClick(false);
			dateBean.setTime(i+":00");
			starDateBeans.add(dateBean);
			endDateBeans.add(dateBean);
		}
		TimeNumAdapter startTimeNumAdapter=new TimeNumAdapter(this, starDateBeans);
		TimeNumAdapter endTimeNumAdapter=new TimeNumAdapter(this, starDateBeans);
		startList.setAdapter(startTimeNumAdapter);
		startList.setSelection(amStartSelect);
		startList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// As in the afternoon dialog, the chosen hour is the row just below the first
				// visible one.
				amStartTemp=starDateBeans.get(firstVisibleItem+1).getTime();
			}
		});
		endList.setAdapter(endTimeNumAdapter);
		endList.setSelection(amEndSelect);
		endList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				amEndTemp=endDateBeans.get(firstVisibleItem+1).getTime();
			}
		});
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setView(view);
		dialog = builder.show();
	}
	/**
	 * 设置接单时间适配器
	 */
	private void adapterDayTime() {
		// Rebuilds the seven day beans from timeBeans, which must already be set by the fetch
		// response.
		getDayBeans();
		dayTimeAdapter=new DayTimeAdapter(this, dayTimeBeans);
		dayTimeList.setAdapter(dayTimeAdapter);
		dayTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				// tempCount and isClick are static, so they keep their values into the next
				// instance of this screen. Tapping a different day always marks it as working.
				// Repeated taps on the same day then switch it off and on from its own state.
				if(tempCount!=position){
					isClick=true;
				}else{
					isClick=!dayTimeBeans.get(position).isIsClick();
				}
				// At this point isClick holds the day's new working state. It is stored in the
				// bean, and the static flag is then left inverted. Example: with tempCount 0,
				// tapping day 2 marks it working; tapping day 2 again gives !true = false, clears
				// it and sets IsWork to "0".
				if(!isClick){
					isClick=true;
					IsWork="0";
					dayTimeBeans.get(position).setIsClick(false);
				}else{
					dayTimeBeans.get(position).setIsClick(true);
					isClick=false;
				}
				tempCount=position;
				selectTime=dayTimeBeans.get(position).getTime();
				// Only the tapped day stays selected; fullData then loads that date's record into
				// the form.
				for (int i = 0; i < dayTimeBeans.size(); i++) {
					if(i==position){
						dayTimeBeans.get(i).setIsSelect(true);
					}else{
						dayTimeBeans.get(i).setIsSelect(false);
					}
				}
				dayTimeAdapter.notifyDataSetChanged();
				fullData();
			}
		});
	}
	/**
	 * 刷新获取到的数据
	 * @param time
	 */
	public void refreshData(String time){
		selectTime=time;
		fullData();
	}
	
	@SuppressLint("NewApi")
	private void fullData() {
		// Set to true only when timeBeans has a record whose date equals selectTime.
		isHava=false;
		for (int i = 0; i < timeBeans.size(); i++) {
			if(timeBeans.get(i).getDate().equals(selectTime)){
				isHava=true;
				IsWork=timeBeans.get(i).getIswork();
				num=Integer.valueOf(timeBeans.get(i).getNum());
				amStart=timeBeans.get(i).getStart_time1()+":00";
				amEnd=timeBeans.get(i).getEnd_time1()+":00";
				pmStart=timeBeans.get(i).getStart_time2()+":00";
				pmEnd=timeBeans.get(i).getEnd_time2()+":00";
				// Saved slots are strings like "8:00,1": the part before the comma is the time, a
				// flag of "0" or no flag means unticked, and any other flag means ticked.
				if(timeBeans.get(i).getTime()!=null && timeBeans.get(i).getTime().size()>0){
					List<String> temps=timeBeans.get(i).getTime();
					dateBeans.clear();
					for (int j = 0; j < temps.size(); j++) {
						String[] strs=temps.get(j).split(",");
						DateBean dateBean=new DateBean();
						dateBean.setTime(strs[0]);
						if(strs.length>1){
							if(strs[1].equals("0")){
								dateBean.setIsClick(false);
							}else{
								dateBean.setIsClick(true);
							}
						}else{
							dateBean.setIsClick(false);
						}
						dateBeans.add(dateBean);
					}
				}else{
					// A record without its own slot list falls back to the template fetched into
					// the field temps, with every slot unticked.
					dateBeans.clear();
					for (int j = 0; j < temps.size(); j++) {
						DateBean dateBean=new DateBean();
						dateBean.setTime(temps.get(j));
						dateBean.setIsClick(false);
						dateBeans.add(dateBean);
					}
				}
				break;
			}
		}
		// The snapshot is taken before deleteDate strips unticked slots, so it keeps the full
		// list.
		dateBeansTemp.clear();
		for(DateBean timeBean:dateBeans){
			dateBeansTemp.add((DateBean)timeBean.clone());
		}
		// No record for this date: the form opens editable with defaults of 6, 9:00~11:00,
		// 12:00~18:00 and an unticked copy of the template.
		if(!isHava){
			hideWidget();
			IsWork="0";
			num=6;
			amStart="9:00";
			amEnd="11:00";
			pmStart="12:00";
			pmEnd="18:00";
			dateBeans.clear();
			for (int j = 0; j < temps.size(); j++) {
				DateBean dateBean=new DateBean();
				dateBean.setTime(temps.get(j));
				dateBean.setIsClick(false);
				dateBeans.add(dateBean);
			}
			dateBeansTemp.clear();
			for(DateBean timeBean:dateBeans){
				dateBeansTemp.add((DateBean)timeBean.clone());
			}
		}else{
			deleteDate();
			// An alpha of 150 out of 255 leaves the overlays semi-transparent, so the values stay
			// visible while the inputs underneath are covered.
			hide1.getBackground().setAlpha(150);
			hide1.setVisibility(View.VISIBLE);
			hide2.getBackground().setAlpha(150);
			hide2.setVisibility(View.VISIBLE);
			hide3.getBackground().setAlpha(150);
			hide3.setVisibility(View.VISIBLE);
			add.setVisibility(View.INVISIBLE);
			cut.setVisibility(View.INVISIBLE);
			savaBtn.setText("修改设置");
		}
		count.setText(num+"");
		amTxt.setText(amStart+"~"+amEnd);
		pmTxt.setText(pmStart+"~"+pmEnd);
		// isHava is passed through to MobileTimeAdapter, which receives whether the date already
		// has a saved record.
		adapterMobileTime(isHava);
	}
	
	private void hideWidget() {
		hide1.setVisibility(View.GONE);
		hide2.setVisibility(View.GONE);
		hide3.setVisibility(View.GONE);
		add.setVisibility(View.VISIBLE);
		cut.setVisibility(View.VISIBLE);
		savaBtn.setText("保存设置");
	}

	/**
	 * 清空不能用的时间段
	 */
	private void deleteDate() {
		// Removes every slot whose isIsClick is false, calling itself again after each removal, so
		// only ticked slots remain.
		for (int i = 0; i < dateBeans.size(); i++) {
			if(!dateBeans.get(i).isIsClick()){
				dateBeans.remove(i);
				deleteDate();
			}
		}
	}
	/**
	 * 获取7天日期
	 */
	private void getDayBeans(){
		dayTimeBeans=new ArrayList<DateBean>();
		// mWay is the weekday number for today; it goes up by one per day and wraps from 7 back to
		// 1.
		int mWay=TimeUtils.getWeekDay();
		for (int i = 0; i < 7; i++) {
			DateBean timeBean=new DateBean();
			timeBean.setIsClick(false);
			timeBean.setTime(TimeUtils.getTimeAfter(currDate, i, "yyyyMMdd"));
			timeBean.setMonth(TimeUtils.getTimeAfter(currDate, i, "MM/dd"));
			timeBean.setDay(TimeUtils.getWeekDay(mWay));
			mWay++;
			if(mWay>7) mWay=1;
			// The day matching selectTime is marked selected, and its index is stored in
			// tempCount, which the save request reads.
			if(TimeUtils.getTimeAfter(currDate, i, "yyyyMMdd").equals(selectTime)){
				timeBean.setIsSelect(true);
				tempCount=i;
			}else{
				timeBean.setIsSelect(false);
			}
			// A day with a saved record counts as working unless its iswork is "0"; a day without
			// a record is not working and has isHava set to false.
			boolean IsClick=false;
			for (int j = 0; j < timeBeans.size(); j++) {
				if(TimeUtils.getTimeAfter(currDate, i, "yyyyMMdd").equals(timeBeans.get(j).getDate())){
					IsClick=true;
					timeBean.setIsHava(true);
					if(timeBeans.get(j).getIswork().equals("0")){
						timeBean.setIsClick(false);
					}else{
						timeBean.setIsClick(true);
					}
					break;
				}
			}
			if(!IsClick){
				timeBean.setIsClick(false);
				timeBean.setIsHava(false);
			}
			dayTimeBeans.add(timeBean);
		}
	}

	private void adapterMobileTime(boolean hava) {
		// A new adapter is created on each call, so the grid always shows the current contents of
		// dateBeans.
		mobileTimeAdapter=new MobileTimeAdapter(this, dateBeans,hava);
		mobileTimeList.setAdapter(mobileTimeAdapter);
	}
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		// requestType selects the call: "1" fetches every saved date's settings, "2" saves the
		// form for selectTime.
		switch (requestType) {
		case "1":
			showTipMsg("获得数据");
			FormEncodingBuilder builder = new FormEncodingBuilder();
			builder.add("id", MainApplication.getInstance().userBean.getId());
			builder.add("user_token", MainApplication.getInstance().userBean.getUser_token());
			initData(CommunUtils.connectUrl+"m=Api&c=doc&a=gettime",builder,result_ok,ResultNo);
			break;
		case "2":
			showTipMsg("保存数据");
			FormEncodingBuilder builder2 = new FormEncodingBuilder();
			builder2.add("id", MainApplication.getInstance().userBean.getId());
			builder2.add("user_token", MainApplication.getInstance().userBean.getUser_token());
			builder2.add("date", selectTime);
			// The working flag comes from the selected day's bean, located through tempCount
			// rather than from IsWork.
			builder2.add("iswork", dayTimeBeans.get(tempCount).isIsClick()?"1":"0");
			builder2.add("start_time1", amStart);
			builder2.add("end_time1", amEnd);
			builder2.add("start_time2", pmStart);
			builder2.add("end_time2", pmEnd);
			builder2.add("num", num+"");
			for (int i = 0; i < dateBeans.size(); i++) {
				// Each slot is sent as an indexed field holding time and flag. For example, [8:00
				// ticked, 9:00 unticked] gives time[0]=8:00,1 and time[1]=9:00,0, the same format
				// fullData parses.
				builder2.add("time["+i+"]", dateBeans.get(i).getTime()+(dateBeans.get(i).isIsClick()?",1":",0"));
			}
			initData(CommunUtils.connectUrl+"m=Api&c=doc&a=settime",builder2,sava_ok,ResultNo);
			break;
		}
	}

}
