/*
 * Fetches a user's learning records for one course from the service and hands the parsed list to
 * the caller's Handler as a message. The request nests JSON: the user and course go into a Data
 * string inside a Form object, which is posted as one body field. The reply's Data string is
 * parsed into LearnHistoryInfo objects with Gson.
 */
package com.zalrino.wordproficient.util;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrino.wordproficient.data.LearnHistoryInfo;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {
	/**
	 * Downloads the current user's learning records of a course. The handler gets what = 2 with
	 * obj = the List<LearnHistoryInfo>, or what = -1 when the request or its answer fails.
	 */
	public static void getLearningRecord(String courseID, final Handler handler) throws JSONException {
		JSONObject data = new JSONObject();
		// GetUserID reads preferences, so SharedPreferencesUtil.init must have run before this
		// call.
		data.put("UserID", SharedPreferencesUtil.GetUserID());
		data.put("CourseID", courseID);
		JSONObject form = new JSONObject();
		form.put("Function", "GetLearningRecord");
		// Data is put as a string rather than an object, so the Form carries it as escaped JSON
		// text.
		form.put("Data", data.toString());
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("Form", form.toString()));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Configure.ServiceUrl2, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// A reply with Success false, or any exception while parsing, including one
					// from Gson, falls through to the -1 message.
					if (jsonObject.getBoolean("Success")) {
						List<LearnHistoryInfo> list = new Gson().fromJson(jsonObject.getString("Data"),
								new TypeToken<List<LearnHistoryInfo>>(){}.getType());
						handler.obtainMessage(2, list).sendToTarget();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(-1);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				handler.sendEmptyMessage(-1);
			}
		});
	}
}
