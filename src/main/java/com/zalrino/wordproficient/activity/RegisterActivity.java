/*
 * Reads an account and password, checks them locally, then posts them as JSON to the sign-in
 * server under the request type, showing a progress dialog until the answer comes. On success it
 * saves the account and password, toasts doneText and returns to LoginActivity.
 * ForgetPasswordActivity changes type, doneText and the labels after this onCreate, so the same
 * flow resets a password. The back button and the Back key also go to LoginActivity rather than
 * only closing the screen.
 */
package com.zalrino.wordproficient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.NetWorkHelper;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.zalrino.wordproficient.util.Toast_Util;
import com.zalrino.wordproficient.weight.MyProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** Registers a phone account; ForgetPasswordActivity resets a password through the same screen. */
public class RegisterActivity extends BaseActivity {
	@ViewInject(R.id.register_title_tv)
	TextView register_title_tv;
	@ViewInject(R.id.register_account_et)
	EditText register_account_et;
	@ViewInject(R.id.register_password_et)
	EditText register_password_et;
	@ViewInject(R.id.register_bt)
	Button register_bt;
	/** The sign-in server's request type. */
	protected String type = "register";
	/**
	 * Toast text shown on success; subclasses replace it along with type.
	 */
	protected String doneText = "注册成功";
	/**
	 * Kept in a field so the request callbacks can dismiss the dialog that submit shows before
	 * sending.
	 */
	private MyProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);
	}

	/** Checks a password as LoginActivity.validate does, showing the same strings. */
	static boolean checkPassword(Context context, String password) {
		// Checks run in order: empty, under 6, over 16. A result of 0 means the password is
		// accepted. For example, "abc" gives password_length, and any password of 6 to 16
		// characters passes.
		int message = password.length() == 0 ? R.string.input_password
				: password.length() < 6 ? R.string.password_length
				: password.length() > 16 ? R.string.inputpasswordlength : 0;
		if (message != 0) {
			Toast_Util.ToastString(context, message);
		}
		return message == 0;
	}

	private boolean validate(String account, String password) {
		// Only one toast shows: an empty account is reported before the password is looked at, and
		// the phone format is checked last.
		if (account.length() == 0) {
			Toast_Util.ToastString(getApplicationContext(), R.string.input_username);
		} else if (checkPassword(getApplicationContext(), password)) {
			// The account must be exactly 11 digits whose first three are listed in
			// Configure.phone_nunber. For example, "12345678901" passes only if "123" is in that
			// list.
			if (account.matches("\\d{11}") && Arrays.asList(Configure.phone_nunber).contains(account.substring(0, 3))) {
				return true;
			}
			Toast_Util.ToastString(getApplicationContext(), R.string.input_phone);
		}
		return false;
	}

	@OnClick(R.id.register_bt)
	private void submit(View v) {
		final String account = register_account_et.getText().toString();
		final String password = register_password_et.getText().toString();
		// The network is checked before validation, so with no connection only the no_network
		// toast appears, whatever was typed.
		if (!NetWorkHelper.IsHaveInternet(this)) {
			Toast_Util.ToastString(this, R.string.no_network);
			return;
		}
		if (!validate(account, password)) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("UserName", account);
			jsonObject.put("Password", password);
			jsonObject.put("AppID", Configure.LOGINAPPID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("type", type));
		params.addBodyParameter(new BasicNameValuePair("GUID", "test"));
		params.addBodyParameter(new BasicNameValuePair("Data", jsonObject.toString()));
		dialog = new MyProgressDialog(this, "提交中...");
		dialog.show();
		// Both callbacks dismiss the dialog first, so it closes whatever the outcome.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Configure.USERLOGINURL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				try {
					JSONObject result = new JSONObject(responseInfo.result);
					if (result.getBoolean("Success")) {
						// The UserID is saved as null, which SharedPreferences treats as removing
						// that key, so GetUserID returns null until something saves an ID.
						SharedPreferencesUtil.saveUserDataToPreferences(null, account, password);
						Toast_Util.ToastString(getApplicationContext(), doneText);
						back(null);
					} else {
						// Shows the server's own ErrorMsg text when Success is false.
						Toast_Util.ToastString(getApplicationContext(), result.getString("ErrorMsg"));
					}
				} catch (JSONException e) {
					// A reply that is not JSON, or that lacks Success, is reported as a server
					// connection failure.
					Toast_Util.ToastString(getApplicationContext(), "连接服务器失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				Toast_Util.ToastString(getApplicationContext(), "连接服务器失败");
			}
		});
	}

	/**
	 * Used by the back button, the Back key and a successful submit, so v may be null.
	 */
	@OnClick(R.id.register_back_tv)
	private void back(View v) {
		startActivity(new Intent(getApplicationContext(), LoginActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key returns to LoginActivity and consumes the event; other keys keep their
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
