/*
 * Changes the saved user's password. It checks the new password with
 * RegisterActivity.checkPassword and posts the user ID with the old and new passwords to the
 * update service. On success it stores the new password with the saved ID and name, then closes.
 * Server refusals show ErrorMsg; unreadable replies and failed requests show a connection toast.
 */
package com.zalrino.wordproficient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.zalrino.wordproficient.util.Toast_Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** Changes the signed-in user's password. */
public class ResetpswActivity extends BaseActivity {
	@ViewInject(R.id.old_password_et)
	EditText old_password_et;
	@ViewInject(R.id.new_password_et)
	EditText new_password_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpsw);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.resetpsw_bt)
	private void confirm(View v) {
		// Final so the success callback can save the same text that was sent.
		final String password = new_password_et.getText().toString();
		// Only the new password's length is checked here; the server alone judges whether the old
		// password matches.
		if (!RegisterActivity.checkPassword(getApplicationContext(), password)) {
			return;
		}
		RequestParams params = new RequestParams();
		// GetUserID reads preferences, so SharedPreferencesUtil.init must have run, as
		// BaseActivity.onCreate does.
		params.addBodyParameter(new BasicNameValuePair("UserID", SharedPreferencesUtil.GetUserID()));
		params.addBodyParameter(new BasicNameValuePair("OldPassword", old_password_et.getText().toString()));
		params.addBodyParameter(new BasicNameValuePair("Password", password));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Configure.UpadteUserInfo, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject result = new JSONObject(responseInfo.result);
					if (result.getBoolean("Success")) {
						// Rewrites all three saved fields in one edit so the stored password
						// matches the new one; the ID and name are read back and kept as they
						// were.
						SharedPreferencesUtil.saveUserDataToPreferences(SharedPreferencesUtil.GetUserID(),
								SharedPreferencesUtil.GetUserName(), password);
						Toast_Util.ToastString(getApplicationContext(), "密码修改成功");
						finish();
					} else {
						Toast_Util.ToastString(getApplicationContext(), result.getString("ErrorMsg"));
					}
				} catch (JSONException e) {
					// A reply that is not JSON, or that lacks Success, gets the same toast as a
					// failed request.
					Toast_Util.ToastString(getApplicationContext(), "连接服务器失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast_Util.ToastString(getApplicationContext(), "连接服务器失败");
			}
		});
	}

	@OnClick(R.id.resetpsw_back_tv)
	private void back(View v) {
		finish();
	}
}
