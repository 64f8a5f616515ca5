/*
 * Posts a screenshot with the share title and URL to Sina Weibo, signing in first when needed.
 * msinaShare checks the access token kept in Constants: with none it starts single sign-on through
 * SsoHandler, and AuthListener stores the parsed token and calls msinaShare again, which then
 * takes the upload branch. The upload runs asynchronously, and mListener reports the outcome with
 * a toast, records an analytics event on success and recycles the screenshot. fetchTokenAsync is a
 * separate path that exchanges an authorization code for a token and then shares the same way.
 */
package com.zalrino.wordproficient.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.Constants;
import com.zalrino.wordproficient.util.NetWorkHelper;
import com.zalrino.wordproficient.util.Toast_Util;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SinaShare {
	private WeiboAuth mWeiboAuth;
	/**
	 * Static, so each new SinaShare replaces the context used by every instance and by the
	 * listeners; it must be an Activity for the sign-on step.
	 */
	private static Context mcontext;
	private final String TAG="SinaShare==>";
	/**
	 * Screenshot for the current share; each msinaShare call replaces it, and mListener recycles
	 * it once a non-empty response arrives.
	 */
	private Bitmap ibm = null;
	
	public SinaShare(Context context){
		mcontext=context;
	}
	public void msinaShare(){
		ibm=ScreenShot.getbitmap();
		// A null shared token selects sign-in; once AuthListener or fetchTokenAsync sets it, later
		// calls go straight to the upload.
		if(Constants.mAccessToken==null){
			if(NetWorkHelper.IsHaveInternet(mcontext)){
				mWeiboAuth = new WeiboAuth(mcontext, "YOUR_WEIBO_APP_KEY", "http://open.weibo.com/apps/YOUR_WEIBO_APP_KEY/info/advanced",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				// The cast throws ClassCastException unless the constructor received an Activity;
				// the handler is kept in the shared Constants field rather than locally.
				Constants.mSsoHandler=new SsoHandler((Activity)mcontext, mWeiboAuth);
				Constants.mSsoHandler.authorize(new AuthListener());
			}else{
				Toast_Util.ToastString(mcontext, "无法连接到网络，请检查网络配置");
			}
		}else{
			Toast_Util.ToastString(mcontext, "分享中...");
			WeiboParameters wbparams=new WeiboParameters();
			wbparams.put("access_token", Constants.mAccessToken.getToken());
			// Title and URL are joined with no separator between them.
			wbparams.put("status", Configure.SHARETITLE+Configure.SHAREURL);
			wbparams.put("visible", "0");
			wbparams.put("list_id", "");
			wbparams.put("pic", ibm);
			wbparams.put("lat", "0.0");
			wbparams.put("long", "0.0");
			wbparams.put("annotations", "");
			// Returns at once; the response arrives in mListener.
			AsyncWeiboRunner.requestAsync("https://api.weibo.com/2/statuses/upload.json", wbparams,"POST", mListener);
		}
	}
	class AuthListener implements WeiboAuthListener{
		@Override
		public void onWeiboException(WeiboException e) {
		}	
		@Override
		public void onComplete(Bundle values) {
			if(values!=null){
				String code = values.getString("code");
				// 从这里获取Token和code值  
				Constants.mAccessToken = Oauth2AccessToken.parseAccessToken(values); 
				if (Constants.mAccessToken != null) {
					// Re-enters msinaShare, which now takes the upload branch and grabs a new
					// screenshot.
					msinaShare();
				} 
				if(TextUtils.isEmpty(code)){
					return ;
				}
				return ;
			}
		}
		
		@Override
		public void onCancel() {
		}
	}
	/**
	 * 分享的回调信息，使用WeiboParameters发送分享后的回调在onComplete()方法内
	 */
	private RequestListener mListener = new RequestListener() {
		
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				// Success is judged only by the response starting with a created_at field; any
				// other body counts as failure.
				if (response.startsWith("{\"created_at\"")) {
					// 显示分享成功
					Toast_Util.ToastString(mcontext, "发送微博成功");
					MobclickAgent.onEvent(mcontext, "ShareTOSinaWeibo");
				}else{
					// 显示文本信息
					Log.e("11111111111111111", "!!!!!!!!="+response);
					Toast_Util.ToastString(mcontext, "发送微博失败");
				}
				// The screenshot is released only when a non-empty response came back, so an empty
				// response or an exception leaves it for the next msinaShare call to replace.
				if(ibm!=null&&!ibm.isRecycled()){
					ibm.recycle();
					ibm=null;
				}
			}else{
				// 显示失败
				Toast_Util.ToastString(mcontext, "发送微博失败");
			}
		}
		
		@Override
		public void onWeiboException(WeiboException e) {
			// 显示异常信息
			Toast_Util.ToastString(mcontext, "发送微博失败");
			Log.e("SinaShare****************************888", e.getMessage()+"--------");
		}
	};
	/**
	 * description:封装SDK请求。
	 * @param authCode
	 * @param appSecret 应用程序的密匙。
	 */
	@SuppressLint("SimpleDateFormat")
	public void fetchTokenAsync(String authCode, String appSecret) {

	    WeiboParameters requestParams = new WeiboParameters();
	    requestParams.put("client_id", "YOUR_WEIBO_APP_KEY");
	    requestParams.put("client_secret", appSecret);
	    requestParams.put("grant_type", "authorization_code");
	    requestParams.put("code", authCode);
	    requestParams.put("redirect_uri", "http://open.weibo.com/apps/YOUR_WEIBO_APP_KEY/info/advanced");

	    AsyncWeiboRunner.requestAsync("https://open.weibo.cn/oauth2/access_token", requestParams,
	            "POST", new RequestListener() {
	        @Override
	        public void onComplete(String response) {
	            // 响应中含有token，不写入日志
	            Log.e("SinaShare==>--------------", "Response----------: received");
	            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(response);
	          //计算token有效时间
	            if (accessToken != null && accessToken.isSessionValid()) {
	                Constants.mAccessToken = accessToken;
	                String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(Constants.mAccessToken.getExpiresTime()));
	                String format = "Token：%1$s \n有效期：%2$s";
	                LogUtil.e(TAG+"---++++", "getToken----------: " + String.format(format, "***", date));
	              msinaShare();
	            } else {
	                Log.e(TAG, "Failed to receive access token");
	            }
	        }

	        @Override
	        public void onWeiboException(WeiboException e) { }
	    });

	}
}
