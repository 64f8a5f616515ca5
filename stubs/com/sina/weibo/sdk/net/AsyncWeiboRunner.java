// Stand-in for the Weibo SDK's AsyncWeiboRunner. The Weibo API server can't be reached here: the
// request is answered in the background as the API would answer it, and the answer is delivered
// on the main thread.
package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class AsyncWeiboRunner {
	/**
	 * This stub ignores the method argument and never sends any Bitmap in params; the SDK's runner
	 * makes a real HTTP request with that method.
	 */
	public static void requestAsync(final String url, final WeiboParameters params, String method,
			final RequestListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String response = answer(url, params).toString();
					main.post(new Runnable() {
						public void run() {
							listener.onComplete(response);
						}
					});
				} catch (final WeiboException | JSONException e) {
					main.post(new Runnable() {
						public void run() {
							listener.onWeiboException(e instanceof WeiboException ? (WeiboException) e
									: new WeiboException(e.getMessage()));
						}
					});
				}
			}
		}).start();
	}

	private static JSONObject answer(String url, WeiboParameters params) throws JSONException {
		if (url.endsWith("/oauth2/access_token")) {
			String code = (String) params.values.get("code");
			if (TextUtils.isEmpty(code) || TextUtils.isEmpty((String) params.values.get("client_secret"))) {
				throw new WeiboException("invalid_request");
			}
			return new JSONObject().put("access_token", "token-" + Integer.toHexString(code.hashCode()))
					.put("expires_in", "86400").put("uid", String.valueOf(Math.abs(code.hashCode())));
		}
		if (url.endsWith("/statuses/upload.json")) {
			if (TextUtils.isEmpty((String) params.values.get("access_token"))) {
				throw new WeiboException("invalid_access_token");
			}
			return new JSONObject().put("created_at", new Date().toString())
					.put("text", params.values.get("status"));
		}
		throw new WeiboException("unknown api: " + url);
	}
}
