// Stand-in for the WeChat SDK's WXAPIFactory. The WeChat client (package com.tencent.mm) is a host
// program this machine lacks: sendReq hands the request to it with an Intent when it is installed,
// and answers false when it is not.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			private String registered;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
				WXMediaMessage message = req.message;
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("appId", registered != null ? registered : appId)
						.putExtra("transaction", req.transaction)
						.putExtra("scene", req.scene)
						.putExtra("title", message.title)
						.putExtra("description", message.description)
						.putExtra("thumbData", message.thumbData);
				if (message.mediaObject instanceof WXWebpageObject) {
					intent.putExtra("webpageUrl", ((WXWebpageObject) message.mediaObject).webpageUrl);
				} else if (message.mediaObject instanceof WXTextObject) {
					intent.putExtra("text", ((WXTextObject) message.mediaObject).text);
				}
				context.startActivity(intent);
				return true;
			}
		};
	}
}
