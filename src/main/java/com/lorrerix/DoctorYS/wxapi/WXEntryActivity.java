/*
 * Receives WeChat SDK callbacks for this app and turns them into toasts or app-internal
 * broadcasts. Incoming intents go through the IWXAPI instance to onReq or onResp. Share results
 * only show a toast and finish. A successful login runs a chain: a worker thread trades the auth
 * code for tokenBean and posts message 1. The handler then starts a second thread that fetches the
 * user info into static infoBean and posts message 2, which broadcasts "wxbroadcast" with IsOk "1"
 * and the bean. Failed logins broadcast IsOk "0" with an ErrMsg.
 */
package com.lorrerix.DoctorYS.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorrerix.bean.TokenBean;
import com.lorrerix.bean.WXInfoBean;
import com.lorrerix.service.ServerInterface;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
    private TokenBean tokenBean;
    private String data;
    private static WXInfoBean infoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// handleIntent parses the intent and calls back onReq or onResp on this activity; api must
		// be created and registered here because onNewIntent reuses it.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
	}
	
	@Override
    protected void onNewIntent(Intent intent)
	{
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the one just handled when the
        // activity is reused rather than recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) 
	{
		switch (req.getType()) 
		{
			case 3: // get message from WeChat
				goToGetMsg();		
				break;
			case 4: // show message from WeChat
				// The cast works only if a type-4 request arrives as a ShowMessageFromWX.Req; any
				// other class would throw ClassCastException.
				goToShowMsg((ShowMessageFromWX.Req) req);
				break;
			default:
				break;
		}
	}

	@Override
	public void onResp(BaseResp baseResp) 
	{
		switch (baseResp.getType()) 
		{
			case 1:
	            //授权登陆返回码
	            SendAuthLogin((SendAuth.Resp)baseResp);
	            break;
			case 2:
                //分享或者收藏返回码
            	SendMessageToWXShare((SendMessageToWX.Resp)baseResp);
                break;
			default:
				break;
		}
	}

    /**
     * Only non-OK codes show a toast; every outcome, success included, finishes the activity.
     */
    private void SendMessageToWXShare(SendMessageToWX.Resp resp)
	{
        switch (resp.errCode)
        {
        	case BaseResp.ErrCode.ERR_OK:
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            	Toast.makeText(this, "取消发送", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            	Toast.makeText(this, "拒绝访问", Toast.LENGTH_SHORT).show();
                break;
            default:
            	Toast.makeText(this, "发送返回", Toast.LENGTH_SHORT).show();
                 break;
        }
        finish();
    }
    
	/**
	 * Non-OK codes broadcast IsOk "0" with a message and finish at once; the OK path finishes
	 * later, in handler case 2, after both HTTP requests return.
	 */
	private void SendAuthLogin(SendAuth.Resp resp)
	{
		switch(resp.errCode)
		{
            case BaseResp.ErrCode.ERR_OK:
            	// Copied into a final local so the anonymous Runnable can capture it.
            	final String code = resp.code;
            	new Thread(new Runnable()
            	{
					
					@Override
					public void run() 
					{
						//通过code获取access_token和openid
						 tokenBean= new ServerInterface<TokenBean>(TokenBean.class).getServerDataWithGet("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_LOGIN_APP_ID&secret=YOUR_WX_APP_SECRET&code="+code+"&grant_type=authorization_code");
					     // The handler was created during construction on the main thread, so
					     // message 1 hands control back there before the next request starts.
					     handler.sendEmptyMessage(1);
					}
				}).start();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            	Intent mIntent=new Intent("wxbroadcast");
            	// Limiting the broadcast to this package keeps it from reaching receivers in other
            	// apps.
            	mIntent.setPackage(getPackageName());
            	mIntent.putExtra("IsOk", "0");
            	mIntent.putExtra("ErrMsg", "取消登录");
            	sendBroadcast(mIntent);
            	finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            	Intent mIntent1=new Intent("wxbroadcast");
            	mIntent1.setPackage(getPackageName());
            	mIntent1.putExtra("IsOk", "0");
            	mIntent1.putExtra("ErrMsg", "拒绝访问");
            	sendBroadcast(mIntent1);
            	finish();
                break;
            default:
            	Intent mIntent2=new Intent("wxbroadcast");
            	mIntent2.setPackage(getPackageName());
            	mIntent2.putExtra("IsOk", "0");
            	mIntent2.putExtra("ErrMsg", "发送返回");
            	sendBroadcast(mIntent2);
            	finish();
                 break;
        }
	}
	
	private void goToGetMsg() 
	{
	}
	
	private void goToShowMsg(ShowMessageFromWX.Req showReq) 
	{
		WXMediaMessage wxMsg = showReq.message;		
		WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
		
		StringBuffer msg = new StringBuffer();
		msg.append("description: ");
		msg.append(wxMsg.description);
		msg.append("\n");
		msg.append("extInfo: ");
		msg.append(obj.extInfo);
		msg.append("\n");
		msg.append("filePath: ");
		msg.append(obj.filePath);
	}
	
	/**
	 * Message 1 reads tokenBean, which the first worker thread assigns before posting it. Message
	 * 2 reads infoBean, which the second thread assigns before posting it. This send order is what
	 * makes those fields ready.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case 1:
					// The user-info request gets its own thread so the HTTP call stays off the
					// main thread that runs handleMessage.
					new Thread(new Runnable()
					{
						@Override
						public void run() 
						{
							//获取用户信息
							 infoBean= new ServerInterface<WXInfoBean>(WXInfoBean.class).getServerDataWithGet("https://api.weixin.qq.com/sns/userinfo?access_token="+tokenBean.getAccess_token()+"&openid="+tokenBean.getOpenid());
							 handler.sendEmptyMessage(2);
						}
					}).start();
					break;
				case 2:
					Bundle mBundle=new Bundle();
					// The user info travels as a Serializable extra, so a receiver of
					// "wxbroadcast" gets it together with IsOk "1".
					mBundle.putSerializable("infoBean", infoBean);
					Intent mIntent=new Intent("wxbroadcast");
					mIntent.setPackage(getPackageName());
					mIntent.putExtras(mBundle);
					mIntent.putExtra("IsOk", "1");
					sendBroadcast(mIntent);
					finish();
					break;

				default:
					break;
			}
		}
	};
}
