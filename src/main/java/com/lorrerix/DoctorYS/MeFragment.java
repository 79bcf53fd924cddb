/*
 * Shows the signed-in doctor's profile page. It inflates one cached layout, fills the avatar and
 * header text from the shared user bean in MainApplication, and sends taps on each row to another
 * screen, a call-confirmation popup or a share popup. The calls must come in order: onCreateView
 * builds or reuses rootView, then onActivityCreated creates the static QQ and WeChat SDK handles
 * and, on the first pass only, binds the views and fills the data. The share popup builds either a
 * WeChat webpage request or a QQ share bundle. QQ results come back through onActivityResult,
 * which also refreshes the header when the settings screen returns OK.
 */
package com.lorrerix.DoctorYS;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.ui.ConsultationSettingActivity;
import com.lorrerix.ui.MyProfitActivity;
import com.lorrerix.ui.MyReward;
import com.lorrerix.ui.PerDataActivity;
import com.lorrerix.ui.RecommentDoctorActivity;
import com.lorrerix.ui.SettingActivity;
import com.lorrerix.ui.community.CommunityActivity;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.widget.CircleImageView;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * The fragment is itself the click listener for every row, so one onClick handles all of them by
 * switching on the view id.
 */
public class MeFragment extends BaseFragment implements OnClickListener{
	
	private CircleImageView imgHead;
	private TextView name;
	private TextView section;
	private TextView company;
	private TextView praiseTxt;
	
	private RelativeLayout RlMe;
	private RelativeLayout RlConsultation;
	private RelativeLayout RlProfit;
	private RelativeLayout RlReward;
	private RelativeLayout RlCommunity;
	private RelativeLayout RlCus;
	private RelativeLayout RlCode;
	private RelativeLayout RlRecomment;
	private RelativeLayout RlSetting;
	private View rootView;
	/**
	 * Set once in onActivityCreated, so views are looked up and listeners attached on the first
	 * pass only; since rootView is cached, those bindings stay valid on later passes.
	 */
	private boolean IsLoad;
	
	/**
	 * Request code for the settings screen; onActivityResult matches it to decide whether to
	 * refresh the header or finish the host activity.
	 */
	private final int me_setting=1001;
	/**
	 * Passed with the call intent; onActivityResult has no case for it, so such results fall to
	 * default.
	 */
	private final int cus_call=1002;
	/**
	 * Compared with the QQShare type constants in startShareToQQ to choose which keys go into the
	 * bundle; nothing in this class changes it.
	 */
	private int shareType = 1;
	private int mExtarFlag = 0;
	/**
	 * Static, so every onActivityCreated of any instance replaces both handles, and other classes
	 * can reach them.
	 */
	public static Tencent mTencent;
	public static IWXAPI wxApi;
	private String appId = "YOUR_QQ_APP_ID";
	PopupWindow popupWindow;
	View popupWindowView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView outlives the fragment's view, so later calls reuse the same tree and bound
		// widgets instead of inflating again.
		if(rootView==null){
			rootView = inflater.inflate(R.layout.me_fragment, null);
		}
		 //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
	    ViewGroup parent = (ViewGroup) rootView.getParent();
	    if (parent != null) {
		     parent.removeView(rootView);
	    }
		
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		 /** 创建腾讯对象：appid 与你申请的androidappid一致  */
        mTencent = Tencent.createInstance(appId, getActivity() );
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(getActivity() , "YOUR_WX_APP_ID", false);
		// Later activity creations skip binding because rootView and its widgets are kept; after
		// that, fresh data comes only through onActivityResult.
		if(!IsLoad){
			IsLoad=true;
			findAllView();
			fullData();
		}
	}


	 
	
	 
	/**
	 * Must run after onCreateView has set rootView; it attaches this fragment as the listener of
	 * all nine rows, which onClick then tells apart by id.
	 */
	private void findAllView() {
		imgHead=(CircleImageView)rootView.findViewById(R.id.imgHead);
		name=(TextView)rootView.findViewById(R.id.name);
		section=(TextView)rootView.findViewById(R.id.section);
		company=(TextView)rootView.findViewById(R.id.company);
		praiseTxt=(TextView)rootView.findViewById(R.id.praiseTxt);
		
		
		RlSetting=(RelativeLayout)rootView.findViewById(R.id.RlSetting);
		RlSetting.setOnClickListener(this);
		
		RlConsultation=(RelativeLayout)rootView.findViewById(R.id.RlConsultation);
		RlConsultation.setOnClickListener(this);
		
		RlMe=(RelativeLayout)rootView.findViewById(R.id.RlMe);
		RlMe.setOnClickListener(this);
		
		RlProfit=(RelativeLayout)rootView.findViewById(R.id.RlProfit);
		RlProfit.setOnClickListener(this);
		
		RlReward=(RelativeLayout)rootView.findViewById(R.id.RlReward);
		RlReward.setOnClickListener(this);
		
		RlCommunity=(RelativeLayout)rootView.findViewById(R.id.RlCommunity);
		RlCommunity.setOnClickListener(this);
		
		RlCus=(RelativeLayout)rootView.findViewById(R.id.RlCus);
		RlCus.setOnClickListener(this);
		
		RlCode=(RelativeLayout)rootView.findViewById(R.id.RlCode);
		RlCode.setOnClickListener(this);
		
		RlRecomment=(RelativeLayout)rootView.findViewById(R.id.RlRecomment);
		RlRecomment.setOnClickListener(this);
		
	}
	/**
	 * Reads the user bean each time it is called, so a second call after settings returns shows
	 * whatever the bean holds then; the avatar goes through ImgUtils with default_avatar and a 120
	 * by 120 size.
	 */
	private void fullData() {
		ImgUtils.getImageLoader(MainApplication.getInstance().userBean.getImg(), imgHead,getActivity(),R.drawable.default_avatar,120,120);
		Log.i("", "======================"+MainApplication.getInstance().userBean.getImg());
		name.setText(MainApplication.getInstance().userBean.getNickname());
		section.setText(MainApplication.getInstance().userBean.getPosition());
		company.setText(MainApplication.getInstance().userBean.getAddress());
		praiseTxt.setText(MainApplication.getInstance().userBean.getAddpluse());
	}
	@Override
	public void onClick(View v) {
		// The first five rows open their screen only when isPass is true and otherwise show the
		// under-review tip; the recommend and settings rows skip that check.
		switch (v.getId()) {
		case R.id.RlMe:
			if(MainApplication.getInstance().isPass){
				Intent intent=new Intent(getActivity(),PerDataActivity.class);
				startActivity(intent);
			}else{
				CustomUtils.showTipShort(getActivity(), "您的注册信息还在审核中,请耐心等待...");
			}
			break;
		case R.id.RlConsultation:
			if(MainApplication.getInstance().isPass){
				Intent intent=new Intent(getActivity(),ConsultationSettingActivity.class);
				startActivity(intent);
			}else{
				CustomUtils.showTipShort(getActivity(), "您的注册信息还在审核中,请耐心等待...");
			}
			break;
		case R.id.RlProfit:
			if(MainApplication.getInstance().isPass){
				Intent intent=new Intent(getActivity(),MyProfitActivity.class);
				startActivity(intent);
			}else{
				CustomUtils.showTipShort(getActivity(), "您的注册信息还在审核中,请耐心等待...");
			}
			break;
		case R.id.RlReward:
			if(MainApplication.getInstance().isPass){
				Intent intent=new Intent(getActivity(),MyReward.class);
				startActivity(intent);
			}else{
				CustomUtils.showTipShort(getActivity(), "您的注册信息还在审核中,请耐心等待...");
			}
			break;
		case R.id.RlCommunity:
			if(MainApplication.getInstance().isPass){
				Intent intent=new Intent(getActivity(),CommunityActivity.class);
				startActivity(intent);
			}else{
				CustomUtils.showTipShort(getActivity(), "您的注册信息还在审核中,请耐心等待...");
			}
			break;
		case R.id.RlCus:
			// Service call goes through a confirm popup first rather than dialing at once.
			showTip();
			break;
		case R.id.RlCode:
			   showPop();
			break;
		case R.id.RlRecomment:
			Intent intent3=new Intent(getActivity(),RecommentDoctorActivity.class);
			startActivity(intent3);
			break;
		case R.id.RlSetting:
			Intent intent4=new Intent(getActivity(),SettingActivity.class);
			// Started for a result with me_setting, so onActivityResult can refresh the profile or
			// close the host activity.
			startActivityForResult(intent4,me_setting);
			break;
		default:
			break;
		}
		
	}
	private void showPop() {
		
		
		
		// A new view and popup are built on each tap; the true argument to the constructor makes
		// the popup focusable so it takes key input.
		popupWindowView = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.share_popupwindow, null);
    	popupWindow = new  PopupWindow(popupWindowView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true );
    	popupWindow.setBackgroundDrawable(new BitmapDrawable());
    	popupWindow.setAnimationStyle(R.style.popupAnimation);
    	Button shareQQImg=(Button)popupWindowView.findViewById(R.id.shareQQImg);
    	shareQQImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  startShareToQQ();
				  
			}
		});
    	Button shareWXImg=(Button)popupWindowView.findViewById(R.id.shareWXImg);
    	shareWXImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both WeChat buttons decode the same logo as the thumbnail and pass the same link
				// and text; they differ only in flag, 0 here for a chat session.
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo_ysb);
				shareUrlToWx(0, "http://a.app.qq.com/o/simple.jsp?pkgname=com.lorrerix.DoctorYS","示例诊所","在家问诊，问了就好！",thumb);
				 
				  
			}
		});
    	Button shareWXPYImg=(Button)popupWindowView.findViewById(R.id.shareWXPYImg);
    	shareWXPYImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo_ysb);
				// Flag 1 makes shareUrlToWx pick the moments timeline scene.
				shareUrlToWx(1, "http://a.app.qq.com/o/simple.jsp?pkgname=com.lorrerix.DoctorYS","示例诊所","在家问诊，问了就好！",thumb);
				
				  
			}
		});

         
    	//设置PopupWindow显示在底部居中
    	   
    	popupWindow.showAtLocation(shareQQImg, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
		
	}
	   /** 分享网页到微信会话(flag为0)或朋友圈 **/
    private void shareUrlToWx(int flag,String webpageUrl,String title,String desc,Bitmap thumb) {
    	
    	// Wraps the link in a webpage object, adds title, description and thumbnail bytes, then
    	// sends through the static wxApi, so onActivityCreated must have run first.
    	WXWebpageObject webpage = new WXWebpageObject();
    	webpage.webpageUrl = webpageUrl;
    	WXMediaMessage msg = new WXMediaMessage(webpage);
    	msg.title = title;
    	msg.description = desc;
    	msg.thumbData=ImgUtils.getByteFromBitMap(thumb);
    	SendMessageToWX.Req req = new SendMessageToWX.Req();
    	req.transaction = buildTransaction("webpage");
    	req.message = msg;
    	// Only 0 selects WXSceneSession; any other flag, for example 1, selects WXSceneTimeline.
    	req.scene=flag==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
    	wxApi.sendReq(req);
    }
    private String buildTransaction(String type) {
    	
    	// Builds the request id from the type plus the millisecond clock, such as "webpage"
    	// followed by the current millis, or the millis alone when type is null; two requests in
    	// the same millisecond get the same id.
    	return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    /**
     * Passed both to shareToQQ and to Tencent.onActivityResultData, so share callbacks land here
     * on either path; only onComplete acts, logging the result and showing a toast.
     */
    IUiListener qqShareListener=new IUiListener() {
		
		@Override
		public void onError(UiError e) {
				
		}
		
		@Override
		public void onComplete(Object obj) {
			Log.i("", "==============="+obj);

			Log.i("", "==============="+obj);
			Toast.makeText(getActivity(), "chenggong", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onCancel() {
			
		}
	};
    /**
     * Builds the bundle QQShare reads. Any type other than image gets a title, target link and
     * summary. The picture goes under the local-url key for image type and under the remote-url
     * key otherwise. App name, type and the ext flag are always set, and the audio key is added
     * only for the audio type.
     */
    private void startShareToQQ() {
		final Bundle params = new Bundle();
		if (shareType != QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
			params.putString(QQShare.SHARE_TO_QQ_TITLE, "示例诊所医生版");
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,
					"http://a.app.qq.com/o/simple.jsp?pkgname=com.lorrerix.DoctorYS");// 点击后跳转的链接
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "在家问诊，问了就好！");
		}
		if(shareType==QQShare.SHARE_TO_QQ_TYPE_IMAGE){
			 params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL,"http://images.example/Uploads/image/nav/a1.png");
	   	}else{
	   		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://images.example/Uploads/image/nav/a1.png");
	   	}
		 
		params.putString(shareType==QQShare.SHARE_TO_QQ_TYPE_IMAGE?QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL:QQShare.SHARE_TO_QQ_IMAGE_URL,
				"http://images.example/Uploads/image/nav/a1.png");
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例诊所医生版");
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);
 		// mExtarFlag stays 0, so no extra flags are passed.
 		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, mExtarFlag);
 		if(shareType==QQShare.SHARE_TO_QQ_TYPE_AUDIO){
	    		params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_AUDIO_URL, "");
	    	}
		doShareToQQ(params);

	}
    /**
     * Posts to the SDK's main-thread handler, so shareToQQ runs on the UI thread whatever thread
     * calls this; the null check skips the share if mTencent was never created.
     */
    private void doShareToQQ(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(getActivity(), params, qqShareListener);
				}
			}
		});

	}
	/**
	 * Shows a centered, focusable confirm popup anchored on RlCus; "no" only dismisses it, while
	 * "ok" dismisses it and then starts an ACTION_CALL intent, which dials directly and so needs
	 * the CALL_PHONE permission.
	 */
	private void showTip() {
		 View view= View.inflate(getActivity().getApplicationContext(), R.layout.tip_item, null);
		 Button noBtn=(Button)view.findViewById(R.id.noBtn);
		 Button okBtn=(Button)view.findViewById(R.id.okBtn);
		 final PopupWindow p = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
	    	 //设置PopupWindow显示在中间
		 p.showAtLocation(RlCus, Gravity.CENTER, 0, 0);
		 // Listeners are attached after showAtLocation; that works because clicks arrive only in
		 // later main-thread events.
		 noBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				p.dismiss();
			}
		});
		 okBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					p.dismiss();
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));   
					startActivityForResult(intent,cus_call); 								
				}
			});
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Forwarded first for every request code, so the QQ SDK can pass its own results to
		 // qqShareListener; codes it does not own then go through the switch.
		 Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
		switch (requestCode) {
		
		case me_setting:
			// RESULT_OK is -1 on Android, so it cannot clash with the settings screen's -100; any
			// other code, such as cancel (0), leaves the page unchanged.
			if(resultCode==getActivity().RESULT_OK){
				fullData();
			}else if(resultCode==-100){
				// 设置页返回-100时关闭当前页面
				getActivity().finish();
			}
			break;
	 
		default:
			break;
		}
		
		
	}
	
	
}
