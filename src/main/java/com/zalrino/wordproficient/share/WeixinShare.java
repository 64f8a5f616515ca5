/*
 * Sends shares to WeChat through the Tencent SDK, either a web-page card with a screenshot
 * thumbnail or a plain text message. Construction registers the app and stores the context and
 * IWXAPI handle in static fields, so SingleInstance normally hands out one shared instance, while
 * any direct constructor call replaces both statics. sendImg and startshare each build a
 * SendMessageToWX request and pass it to api.sendReq; only sendImg reports the result to the user
 * and to analytics.
 */
package com.zalrino.wordproficient.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.Toast_Util;
import com.zalrino.wordproficient.weight.MyProgressDialog;
import com.zalrino.wordproficient.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.umeng.analytics.MobclickAgent;

public class WeixinShare {
	private static Context context;
	private final String TAG = "WeixinShare";
	private static WeixinShare ws = null;
	public static IWXAPI api;
	private MyProgressDialog dialog;

	public WeixinShare(Context mContext) {
		context = mContext;
		api = WXAPIFactory.createWXAPI(mContext, WXEntryActivity.wxappid);
		api.registerApp(WXEntryActivity.wxappid);
	}

	/**
	 * Lazily creates the instance; a later call with another context still returns the first
	 * instance.
	 */
	public static WeixinShare SingleInstance(Context mContext) {
		if (ws == null) {
			ws = new WeixinShare(mContext);
		}
		return ws;
	}

	/**
	 * 
	 * @describtion 发送图片方法 type false 微信好友 true 朋友圈
	 */
	public void sendImg(boolean type) {
		// 图片
		Bitmap bmp = ScreenShot.getbitmap();
		// With no screenshot nothing is sent and no message is shown.
		if(bmp!=null){
			// 网页
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = Configure.SHAREURL;
			// 参数
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = Configure.SHARETITLE;
			msg.description = "";
			// 缩略图
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "img" + System.currentTimeMillis();
			req.message = msg;
			if (type) {
				// 分享朋友圈
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}
			boolean sent = api.sendReq(req);
			// A false result from sendReq gets a toast; a true one records an analytics event
			// chosen by the scene.
			if (!sent) {
				Toast_Util.ToastString(context, "微信分享失败/请检查是否安装微信客户端");
			} else {
				if (req.scene == SendMessageToWX.Req.WXSceneTimeline) {
					MobclickAgent.onEvent(context, "ShareWeixinZome");
				} else {
					MobclickAgent.onEvent(context, "ShareWeixinFriend");
				}

			}
			// Both bitmaps are recycled after sending, so this screenshot must not be used again;
			// the isRecycled checks skip any already released.
			if(bmp!=null&&!bmp.isRecycled()){
				bmp.recycle();
			}
			
			if(thumbBmp!=null&&!thumbBmp.isRecycled()){
				thumbBmp.recycle();
			}
		}
	}
	public void startshare(String content){
		WXTextObject textObj = new WXTextObject();
		textObj.text = content;
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = content;
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Text shares always go to the timeline, and the send result is only logged.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		boolean sent = api.sendReq(req);
		Log.e("aaaaaaaaa", "aaaaaaaaaaaa="+sent);
	}
}
