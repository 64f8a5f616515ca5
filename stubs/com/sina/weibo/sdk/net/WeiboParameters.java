// Stand-in for the Weibo SDK's WeiboParameters: the parameters of an API request.
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class WeiboParameters {
	final Map<String, Object> values = new HashMap<String, Object>();

	public void put(String key, String value) {
		values.put(key, value);
	}

	public void put(String key, Bitmap value) {
		values.put(key, value);
	}
}
