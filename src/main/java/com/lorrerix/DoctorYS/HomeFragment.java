/*
 * Runs the doctor's home screen: three tabs list picture-text consultations, phone consultations
 * and paged reward consultations from the server, and the doctor can accept an order or check the
 * state of their registration. Every action sets the inherited requestType string and calls
 * startRequestUrl. That method picks an endpoint and gives it a message code, and the handler
 * switches on the code to fill adapters and toggle views. The handler reads the reply from
 * baseBean, and it also reads ids and paging state kept in fields, so those fields must be set
 * before the request starts. Setup runs once: the handler is built, the views are bound, and
 * request "6" is sent.
 */
package com.lorrerix.DoctorYS;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.HXDemo.ui.ChatActivity;
import com.lorrerix.adapter.OrderMobileAdapter;
import com.lorrerix.adapter.OrderPictureAdapter;
import com.lorrerix.adapter.OrderRewardAdapter;
import com.lorrerix.bean.OrderBean;
import com.lorrerix.bean.XXBean;
import com.lorrerix.ui.ConsultationSettingActivity;
import com.lorrerix.ui.HomeRewardActivity;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.widget.AutoRefreshListView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

/**
 * Each tab has a "No" view, which is the clickable unselected state, and an "Ok" view, which is
 * the selected state. The fragment listens for clicks on those "No" views and on the validate and
 * consultation buttons.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

	private TextView count;
	private LinearLayout LLTip;
	private TextView check;

	/**
	 * Holds the check reply's value, and only "1" counts as approved.
	 */
	public String state;
	private TextView validate;
	private RelativeLayout RlChatImgOk;
	private RelativeLayout RlChatImgNo;
	private RelativeLayout RlMobileImgOk;
	private RelativeLayout RlMobileImgNo;
	private RelativeLayout RlRewardImgOk;
	private RelativeLayout RlRewardImgNo;
	/**
	 * These are handler message codes. They must stay distinct from each other and from ResultNo, or
	 * replies would be routed to the wrong case.
	 */
	private final int picture_ok = 1001;
	private final int mobile_ok = 1002;
	private final int reward_ok = 1003;
	private final int more_reward_ok = 1009;
	/**
	 * The reward page asked for next. Tapping the tab or pulling down resets it to 1, a footer
	 * refresh adds one, and a failed load-more takes one back. For example, if page 3 fails, it
	 * returns to 2 and the next footer refresh asks for 3 again.
	 */
	private int rewardPage = 1;
	private final int picture_accepts_ok = 1004;
	private final int mobile_accepts_ok = 1005;
	private final int validate_ok = 1007;
	
	private final int init_ok = 1006;

	private ImageView xia1;
	private ImageView xia2;
	private ImageView xia3;
	private TextView countTip;

	private AutoRefreshListView orderPictureList;
	private AutoRefreshListView orderMobileList;
	private AutoRefreshListView orderRewardList;

	private List<OrderBean> orderPictureBeans;
	private List<OrderBean> orderMobileBeans;
	private List<XXBean> orderRewardBeans;
	private RelativeLayout consultationBtn;
	private TextView tip;

	private OrderPictureAdapter orderPictureAdapter;
	private OrderMobileAdapter orderMobileAdapter;
	private OrderRewardAdapter orderRewardAdapter;
	private String orderMobileId;
	private View rootView;
	/**
	 * Keeps the one-time setup in onActivityCreated from running again when the fragment reuses
	 * its kept rootView.
	 */
	private boolean IsLoad;
	private String receiverUser;
	private String disid;
	/**
	 * Opened on the "ys_login" file in findAllView; the check reply writes IsRegisterPass through
	 * editor.
	 */
	public SharedPreferences sp = null;
	public SharedPreferences.Editor editor = null;
	public static String twwork;
	public static String dhwork;
	/**
	 * "1" while the picture-text tab is chosen and "2" for the phone tab, so a return from the
	 * settings screen reloads the right list.
	 */
	private String msgType = "1";

	private String sendUser;
	private String orderPictureId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated once and kept, so bound views and adapters survive when the view is
		// recreated. It must be detached from its old parent first, because a view with a parent
		// cannot be added to the new container.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.home_fragment, null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!IsLoad) {
			IsLoad = true;
			// Every reply, success or failure, closes the progress dialog and re-enables the tabs
			// that onClick disabled, before it is routed by code.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					mProgressDialog.dismiss();
					setWidgetOkClick();
					switch (msg.what) {
					// ResultNo is the failure code passed to every initData call. It shows the
					// server's info text; a failed load-more gives its page back, so the next
					// one asks for it again.
					case ResultNo:
						// requestType still holds the last request sent, which is how a failure
						// can be traced back to a load-more.
						if (requestType.equals("8")) {
							rewardPage--;
						}
						Toast.makeText(getActivity(), baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
						break;
					case picture_ok:
						orderPictureList.onRefreshFinished(true);
                        LLTip.setVisibility(View.VISIBLE);
						consultationBtn.setVisibility(View.GONE);
						orderPictureList.setVisibility(View.VISIBLE);
						// The count is the size of this reply's list, so it shows only the orders
						// the server returned.
						count.setText(baseBean.getData().getMsgData().getOrderList().size()+"");
						countTip.setText("条图文待咨询");
						// The first reply's list becomes the backing list the adapter wraps. Later
						// replies clear and refill that same list, so the adapter keeps pointing
						// at the data it shows.
						if (orderPictureAdapter==null) {
							orderPictureBeans=baseBean.getData().getMsgData().getOrderList();
							adapterPicture();
						}else {
							orderPictureBeans.clear();
							orderPictureBeans.addAll(baseBean.getData().getMsgData().getOrderList());
							orderPictureAdapter.notifyDataSetChanged();
						}
						
						
						break;
					case mobile_ok:
						orderMobileList.onRefreshFinished(true);
                        LLTip.setVisibility(View.VISIBLE);
						consultationBtn.setVisibility(View.GONE);
						orderMobileList.setVisibility(View.VISIBLE);
						count.setText(baseBean.getData().getMsgData().getOrderList().size()+"");
						countTip.setText("条电话待咨询");
						if (orderMobileAdapter==null) {
							orderMobileBeans=baseBean.getData().getMsgData().getOrderList();
							adapterMobile();
						}else{
							orderMobileBeans.clear();
							orderMobileBeans.addAll(baseBean.getData().getMsgData().getOrderList());
							orderMobileAdapter.notifyDataSetChanged();
						}
						
						break;
					// Same as the other list cases: a full reload replaces the reward rows and
					// keeps the same list object.
					case reward_ok:
						orderRewardList.onRefreshFinished(true);
						if (orderRewardAdapter==null) {
							orderRewardBeans=baseBean.getData().getMsgData().getXxList();
								adapterReward();
						}else{
							orderRewardBeans.clear();
							orderRewardBeans.addAll(baseBean.getData().getMsgData().getXxList());
							orderRewardAdapter.notifyDataSetChanged();
						}
						
						break;
					// A further page is appended to the rows already shown. If no adapter exists
					// yet, the page becomes the first backing list.
					case more_reward_ok:
						orderRewardList.onRefreshFinished(true);
						if (orderRewardAdapter!=null) {
								if (orderRewardAdapter!=null) {
									orderRewardBeans.addAll(baseBean.getData().getMsgData().getXxList());
									orderRewardAdapter.notifyDataSetChanged();
								}
						}else{
							orderRewardBeans=baseBean.getData().getMsgData().getXxList();
							adapterReward();
						}
						
						break;
					case picture_accepts_ok:
						// The loop removes the accepted row and keeps it, so its disobject image,
						// name and comment can go to the chat screen. The break is needed: going
						// on iterating after remove inside a for-each would throw
						// ConcurrentModificationException.
						OrderBean orderBeantemp=new OrderBean();
						for (OrderBean orderBean : orderPictureBeans) {
							if (orderBean.getId().equals(orderPictureId)) {
								orderBeantemp =orderBean;
								orderPictureBeans.remove(orderBean);
								break;
							}
						}
					
						orderPictureAdapter.notifyDataSetChanged();
						Intent intent = new Intent(getActivity(),
								ChatActivity.class);
				
						intent.putExtra("sendUser",
								MainApplication.getInstance().userBean.getMobile());
						intent.putExtra("receiveUser", receiverUser);
						intent.putExtra("orderId", orderPictureId);
						intent.putExtra("disid", disid);
						intent.putExtra("toimg", orderBeantemp.getDisobject().getImg());
						intent.putExtra("toname", orderBeantemp.getDisobject().getName());
						intent.putExtra("orderState", orderBeantemp.getComment());
						// Request code 3000 makes onActivityResult reload the picture-text list
						// when the chat screen closes.
						startActivityForResult(intent, 3000);
						break;
					case mobile_accepts_ok:
						// Removes the accepted phone order, again breaking right after the remove,
						// and shows how many rows are left.
						for (OrderBean orderBean : orderMobileBeans) {
							if (orderBean.getId().equals(orderMobileId)) {
								orderMobileBeans.remove(orderBean);
								break;
							}
						}
						orderMobileAdapter.notifyDataSetChanged();
						count.setText(orderMobileBeans.size()+"");
                         // Sends a broadcast with the action "MessageFragment" and no extras to
                         // any receiver registered for that action.
                         Intent mIntent=new Intent("MessageFragment");
                         
                         getActivity().sendBroadcast(mIntent);
						break;
					case init_ok:
						// These are static, so they are shared by every instance and are null
						// until this reply arrives. onClick reads them; while they are null the
						// tabs load their lists.
						twwork = baseBean.getData().getMsgData().getTwwork();
						dhwork = baseBean.getData().getMsgData().getDhwork();
						// "0" shows the setup button instead of a list. Any other value loads the
						// picture-text list at once, because that tab is the one shown first.
						// dhwork is only used later, when the phone tab is tapped.
						if (twwork.equals("0")) {
							tip.setText("点击设置图文咨询");
							consultationBtn.setVisibility(View.VISIBLE);
						    orderPictureList.setVisibility(View.GONE);
						}else{
							requestType="1";
							startRequestUrl();
						}
						break;
					case validate_ok:
						// Any value other than "1", null included, keeps the pending hint and the
						// validate button visible.
						state = baseBean.getData().getMsgData().getCheckObject();

						if ("1".equals(state)) {
							CustomUtils.showTipShort(getActivity(), "恭喜您！您的注册信息审核通过了");
							MainApplication.getInstance().isPass=true;
							check.setVisibility(View.GONE);
							validate.setVisibility(View.GONE);
							// commit writes the flag to disk at once, so it persists beyond this
							// screen.
							editor.putBoolean("IsRegisterPass", true);
							editor.commit();
						} else {
							CustomUtils.showTipShort(getActivity(), "您的注册信息还在审核中,请耐心等待...");
							MainApplication.getInstance().isPass=false;
							check.setVisibility(View.VISIBLE);
							validate.setVisibility(View.VISIBLE);
						}
						break;

					default:
						break;
					}
				};
			};

			findAllView();
			requestType="6";
			startRequestUrl();
		}
		// 是否医生进入审核状态
		if (MainApplication.getInstance().isPass) {
			check.setVisibility(View.GONE);
			validate.setVisibility(View.GONE);
		} else {
			check.setVisibility(View.VISIBLE);
			validate.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1000:
			if (msgType.equals("1")) {
				requestType="1";
			} else {
				requestType="2";
			}
			startRequestUrl();
			break;
		case 3000:
			requestType="1";
			startRequestUrl();
			break;

		default:
			break;
		}
	}

	/**
	 * Wraps orderPictureBeans, which must already hold the first reply's list. Pulling down
	 * reloads with "1", and the footer does nothing, so this list has no paging.
	 */
	private void adapterPicture() {
		orderPictureAdapter = new OrderPictureAdapter(this,getActivity(), orderPictureBeans);
		orderPictureList.setAdapter(orderPictureAdapter);
		orderPictureList
				.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {

					@Override
					public void toHeadRefresh() {
						requestType="1";
						startRequestUrl();

					}

					@Override
					public void toFooterRefresh() {

					}
				});
	}

	/**
	 * Same as adapterPicture, for the phone list: pulling down reloads with "2", and there is no
	 * paging.
	 */
	private void adapterMobile() {
		orderMobileAdapter = new OrderMobileAdapter(this,getActivity(), orderMobileBeans);
		orderMobileList.setAdapter(orderMobileAdapter);
		orderMobileList
				.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {

					@Override
					public void toHeadRefresh() {
						requestType="2";
						startRequestUrl();
					}

					@Override
					public void toFooterRefresh() {
					}
				});
	}

	/**
	 * Pulling down reloads page 1 with "3", and the footer fetches the next page with "8".
	 */
	private void adapterReward() {
		orderRewardAdapter = new OrderRewardAdapter(getActivity(), orderRewardBeans);
		orderRewardList.setAdapter(orderRewardAdapter);
		orderRewardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(getActivity(),
						HomeRewardActivity.class);
				Bundle bundle = new Bundle();
				// One is subtracted to allow for the header row enabled in findAllView, so a
				// clicked position of 1 reads item 0.
				bundle.putSerializable("xsBean", orderRewardBeans.get(position-1));
				intent.putExtra("id", orderRewardBeans.get(position-1).getId());
				intent.putExtra("IsAccepts", false);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		orderRewardList
				.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {

					@Override
					public void toHeadRefresh() {
						rewardPage = 1;
						requestType="3";
						startRequestUrl();

					}

					@Override
					public void toFooterRefresh() {
						// The page is raised before the request. If it fails, the ResultNo case
						// lowers it again.
						rewardPage++;
						requestType="8";
						startRequestUrl();
					}
				});
	}

	/**
	 * Must run before any reply arrives, because the handler cases use these views. Only the
	 * reward list shows a footer, since it is the only list that pages.
	 */
	private void findAllView() {
		sp = getActivity().getSharedPreferences("ys_login", Context.MODE_PRIVATE);
		editor = sp.edit();
		count = (TextView) rootView.findViewById(R.id.count);
		countTip = (TextView) rootView.findViewById(R.id.countTip);
		LLTip = (LinearLayout) rootView.findViewById(R.id.LLTip);
		tip = (TextView) rootView.findViewById(R.id.tip);
		check = (TextView) rootView.findViewById(R.id.isCheck);
		validate = (TextView) rootView.findViewById(R.id.validate);
		validate.setOnClickListener(this);
		consultationBtn = (RelativeLayout) rootView.findViewById(R.id.consultationBtn);
		consultationBtn.setOnClickListener(this);
		orderPictureList = (AutoRefreshListView) rootView.findViewById(R.id.orderPictureList);
		orderPictureList.setIsHeadVisible(true);
		orderMobileList = (AutoRefreshListView) rootView.findViewById(R.id.orderMobileList);
		orderMobileList.setIsHeadVisible(true);
		orderRewardList = (AutoRefreshListView) rootView.findViewById(R.id.orderRewardList);
		orderRewardList.setIsHeadVisible(true);
		orderRewardList.setIsFooterVisible(true);

		RlChatImgOk = (RelativeLayout) rootView.findViewById(R.id.RlChatImgOk);
		RlChatImgNo = (RelativeLayout) rootView.findViewById(R.id.RlChatImgNo);
		RlMobileImgOk = (RelativeLayout) rootView.findViewById(R.id.RlMobileImgOk);
		RlMobileImgNo = (RelativeLayout) rootView.findViewById(R.id.RlMobileImgNo);
		RlRewardImgOk = (RelativeLayout) rootView.findViewById(R.id.RlRewardImgOk);
		RlRewardImgNo = (RelativeLayout) rootView.findViewById(R.id.RlRewardImgNo);
		xia1 = (ImageView) rootView.findViewById(R.id.xia1);
		xia2 = (ImageView) rootView.findViewById(R.id.xia2);
		xia3 = (ImageView) rootView.findViewById(R.id.xia3);
		// Only the "No" views get listeners, so tapping the tab that is already selected does
		// nothing.
		RlChatImgNo.setOnClickListener(this);
		RlMobileImgNo.setOnClickListener(this);
		RlRewardImgNo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Tabs stay disabled until the handler's next reply re-enables them. Branches that send no
		// request, such as the setup-button and still-pending paths, call setWidgetOkClick
		// themselves.
		setWidgetNoClick();
		switch (v.getId()) {
		case R.id.RlChatImgNo:
			msgType = "1";
			LLTip.setVisibility(View.GONE);
			hideShowWidget();
			RlChatImgOk.setVisibility(View.VISIBLE);
			RlChatImgNo.setVisibility(View.GONE);
			xia1.setVisibility(View.VISIBLE);
			if ("0".equals(twwork)) {
				tip.setText("点击设置图文咨询");
				consultationBtn.setVisibility(View.VISIBLE);
				orderPictureList.setVisibility(View.GONE);
				setWidgetOkClick();
			}else{
				requestType="1";
				startRequestUrl();
			}
			
			break;
		case R.id.RlMobileImgNo:
			msgType = "2";
			hideShowWidget();
			LLTip.setVisibility(View.GONE);
			RlMobileImgOk.setVisibility(View.VISIBLE);
			RlMobileImgNo.setVisibility(View.GONE);
			xia2.setVisibility(View.VISIBLE);
			// This branch hides orderPictureList, not orderMobileList. hideShowWidget has already
			// hidden both lists.
			if ("0".equals(dhwork)) {
				setWidgetOkClick();
				tip.setText("点击设置电话咨询");
				consultationBtn.setVisibility(View.VISIBLE);
				orderPictureList.setVisibility(View.GONE);
			}else{
				requestType="2";
				startRequestUrl();
			}
			break;
		case R.id.validate:
           requestType="7";
           startRequestUrl();
			break;
		case R.id.RlRewardImgNo:
			LLTip.setVisibility(View.GONE);
			hideShowWidget();
			RlRewardImgOk.setVisibility(View.VISIBLE);
			RlRewardImgNo.setVisibility(View.GONE);
			xia3.setVisibility(View.VISIBLE);
			orderRewardList.setVisibility(View.VISIBLE);
			// Switching to the reward tab always starts again from the first page.
			rewardPage = 1;
			requestType="3";
			startRequestUrl();
			break;
		case R.id.consultationBtn:
			if (MainApplication.getInstance().isPass) {
				Intent intent = new Intent(getActivity(),
						ConsultationSettingActivity.class);
				startActivityForResult(intent, 1000);
			} else {
				setWidgetOkClick();
				CustomUtils.showTipShort(getActivity(), "您的注册信息还在审核中,请耐心等待...");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Pairs with setWidgetNoClick and switches the same seven views back on.
	 */
	private void setWidgetOkClick() {
		consultationBtn.setClickable(true);
		RlChatImgOk.setClickable(true);
		RlChatImgNo.setClickable(true);
		RlMobileImgOk.setClickable(true);
		RlMobileImgNo.setClickable(true);
		RlRewardImgOk.setClickable(true);
		RlRewardImgNo.setClickable(true);
	}
	private void setWidgetNoClick() {
		consultationBtn.setClickable(false);
		RlChatImgOk.setClickable(false);
		RlChatImgNo.setClickable(false);
		RlMobileImgOk.setClickable(false);
		RlMobileImgNo.setClickable(false);
		RlRewardImgOk.setClickable(false);
		RlRewardImgNo.setClickable(false);
	}

	/**
	 * Resets every tab to unselected, hides every arrow and list, and hides the setup button. The
	 * callers then show the chosen tab's views.
	 */
	private void hideShowWidget() {
		consultationBtn.setVisibility(View.GONE);
		RlChatImgOk.setVisibility(View.GONE);
		RlChatImgNo.setVisibility(View.VISIBLE);
		RlMobileImgOk.setVisibility(View.GONE);
		RlMobileImgNo.setVisibility(View.VISIBLE);
		RlRewardImgOk.setVisibility(View.GONE);
		RlRewardImgNo.setVisibility(View.VISIBLE);
		xia1.setVisibility(View.INVISIBLE);
		xia2.setVisibility(View.INVISIBLE);
		xia3.setVisibility(View.INVISIBLE);

		orderPictureList.setVisibility(View.GONE);
		orderMobileList.setVisibility(View.GONE);
		orderRewardList.setVisibility(View.GONE);

	}

	/**
	 * The three values are stored before request "4", because the picture_accepts_ok case reads
	 * them when the reply arrives to find the row and fill the chat intent.
	 */
	public void acceptsPictureOrder(String orderId,String receiverUser,String disid) {
		this.receiverUser = receiverUser;
		this.orderPictureId = orderId;
		this.disid = disid;
        requestType="4";
        startRequestUrl();
	}

	
	/**
	 * The id is stored before request "5", because the mobile_accepts_ok case matches rows against
	 * it.
	 */
	public void acceptsMobileOrder(String orderId) {
		orderMobileId=orderId;
		requestType="5";
		startRequestUrl();
		
	
	}
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		showTipMsg("加载数据。。。");
		switch (requestType) {
		case "1":// 请求图文待会诊
			// The list requests and the init request send the logged-in user's id and user_token
			// as form fields.
			FormEncodingBuilder builder = new FormEncodingBuilder();
			builder.add("id", MainApplication.getInstance().userBean.getId());
			builder.add("user_token", MainApplication.getInstance().userBean.getUser_token());
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=tworder", builder, picture_ok, ResultNo);
			break;
		case "2":// 请求电话待会诊
			FormEncodingBuilder builder1 = new FormEncodingBuilder();
			builder1.add("id", MainApplication.getInstance().userBean.getId());
			builder1.add("user_token", MainApplication.getInstance().userBean.getUser_token());
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=dhorder", builder1, mobile_ok, ResultNo);
			break;
		case "3":// 请求悬赏会诊
			// The page goes in the query string. "3" is sent with page 1 and replaces the rows;
			// "8" is sent with the next page and appends them.
			initData(CommunUtils.connectUrl + "m=api&c=Index&a=reward"+"&page="+rewardPage, reward_ok, ResultNo);
			break;
		case "4":// 图文接诊
			// Both accept requests use the same sureorder endpoint. Only the success code differs,
			// which routes the reply to the picture or phone case.
			FormEncodingBuilder builder4 = new FormEncodingBuilder();
			builder4.add("id", orderPictureId);
			builder4.add("uid", MainApplication.getInstance().userBean.getId());
			builder4.add("user_token", MainApplication.getInstance().userBean.getUser_token());
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=sureorder", builder4, picture_accepts_ok, ResultNo);
			break;
		case "5":// 电话接诊
			FormEncodingBuilder builder5 = new FormEncodingBuilder();
			builder5.add("id", orderMobileId);
			builder5.add("uid", MainApplication.getInstance().userBean.getId());
			builder5.add("user_token", MainApplication.getInstance().userBean.getUser_token());
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=sureorder", builder5, mobile_accepts_ok, ResultNo);
			break;
		// Sent once during setup. Its reply sets twwork and dhwork and decides whether the first
		// list loads.
		case "6":// 初始化数据
			FormEncodingBuilder builder6 = new FormEncodingBuilder();
			builder6.add("id", MainApplication.getInstance().userBean.getId());	
			builder6.add("user_token", MainApplication.getInstance().userBean.getUser_token());	
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=nowkeys",builder6, init_ok, ResultNo);
            break;
		case "7":// 验证医生状态请求
			// The reply carries the review state that the validate_ok case applies.
			FormEncodingBuilder builder7 = new FormEncodingBuilder();
			builder7.add("id", MainApplication.getInstance().userBean.getId());	
			builder7.add("user_token", MainApplication.getInstance().userBean.getUser_token());	
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=check",builder7, validate_ok, ResultNo);
		    break;
		case "8":// 悬赏会诊，加载更多
			// Uses the same endpoint as "3". Only the success code differs, which makes the
			// handler append the rows instead of replacing them.
			initData(CommunUtils.connectUrl + "m=api&c=Index&a=reward"+"&page="+rewardPage, more_reward_ok, ResultNo);
			break;

		default:
			break;
		}
	}
}
