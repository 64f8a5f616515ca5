// Stand-in for the Weibo SDK's Oauth2AccessToken: a token and the time it expires.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Oauth2AccessToken {
	private final String token;
	private final long expiresTime;

	/**
	 * This stub drops the uid of the answer, while the SDK's token keeps it.
	 */
	private Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		this.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		return new Oauth2AccessToken(values.getString("access_token"), values.getString("expires_in", "0"));
	}

	public static Oauth2AccessToken parseAccessToken(String json) {
		try {
			JSONObject object = new JSONObject(json);
			return new Oauth2AccessToken(object.getString("access_token"), object.optString("expires_in", "0"));
		} catch (JSONException e) {
			return null;
		}
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
	}
}
