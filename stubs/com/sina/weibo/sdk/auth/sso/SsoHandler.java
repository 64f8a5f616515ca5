// Stand-in for the Weibo SDK's SsoHandler. Weibo's sign-in server can't be reached here: authorize
// completes at once with a token for the app key, as a successful sign-in would.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	private final WeiboAuth auth;

	public SsoHandler(Activity activity, WeiboAuth auth) {
		this.auth = auth;
	}

	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", "token-" + auth.appKey + "-" + System.currentTimeMillis());
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}

	/** The sign-in above finishes without another activity, so its result leaves nothing to do. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
