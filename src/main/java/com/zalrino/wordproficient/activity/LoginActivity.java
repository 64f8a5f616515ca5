/*
 * Signs a user in against a remote service and sends them on to the course screens. A login tap
 * runs validate, and then httplogin posts the credentials. getresLogin checks the reply,
 * getLoginGson parses it into UserInfo and saves it, and then logincount posts a second request
 * for the count of consecutive login days. Both requests report back to the main thread by sending
 * mHandler a message: -1 shows an error, and 1 opens UnitSelectActivity when a course id is
 * stored, or SelectCourseActivity otherwise, then closes this screen. A stored remember-password
 * flag ("1" or "0") decides at start-up which saved credentials refill the form, and the
 * experience entry enters as a tourist without contacting the server.
 */
package com.zalrino.wordproficient.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.google.gson.Gson;
import com.zalrino.wordproficient.data.UserInfo;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.Constants;
import com.zalrino.wordproficient.util.MediaPlayerUtil;
import com.zalrino.wordproficient.util.NetWorkHelper;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.zalrino.wordproficient.util.Toast_Util;
import com.zalrino.wordproficient.util.UpdataVersionDialog;
import com.zalrino.wordproficient.weight.MyProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	@ViewInject(R.id.password_et)
	EditText password_et;
	@ViewInject(R.id.login_account_et)
	EditText login_account_et;
	@ViewInject(R.id.register_tv)
	TextView register_tx;
	@ViewInject(R.id.checkbox_iv)
	ImageView checkbox_iv;
	@ViewInject(R.id.experience_tv)
	TextView experience_tv;
	//忘记密码点击
	@ViewInject(R.id.forget_password_tv)
	TextView forget_password_tv;
	private String TAG = "LoginActivity";
	/**
	 * Handle of the login request, kept so the back key in the progress dialog can cancel it while
	 * it runs; the login-day request is not stored here.
	 */
	HttpHandler<String> httpHandler;
	UserInfo userInfo = null;
	/**
	 * Mirrors the checkbox: true when the stored flag is absent or anything but "0", and flipped
	 * by remember_password.
	 */
	private boolean isremember = false; 
	/**
	 * Request body pairs; each request method replaces this with a fresh list before filling it,
	 * so pairs never carry over between requests.
	 */
	ArrayList<NameValuePair> nameValuePair= new ArrayList<NameValuePair>();
	private MyProgressDialog dialog;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) 
			{
				case -1:
					disMissDialog();
					String error = msg.getData().getString("error");
					Toast_Util.ToastString(getApplicationContext(), error);
					break;
				case 1:
					Log.e("登录成功", "登录成功=");
					try
					{
						// A stored course id skips course selection; a null id or an exception
						// while reading it falls back to SelectCourseActivity.
						String courseid = SharedPreferencesUtil.GetCourseId();
						if (courseid != null) {
							Intent intent = new Intent(getApplicationContext(),UnitSelectActivity.class);
							intent.putExtra("CourseID", courseid);
							startActivity(intent);
							MobclickAgent.onEvent(getApplicationContext(), "LoginSuccess");
						}else
						{
							JumpSelectCourseActivity();
						}
					}catch(Exception ex)
					{
						JumpSelectCourseActivity();
					}
					// Finishes in every case, so back does not return to the login form.
					finish();
					break;
			}

		}


	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.setDebugMode(false);
		System.out.println(getDeviceInfo(this));
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_login);
		MediaPlayerUtil.createNomedia();//音频播放准备
		// Injection must follow setContentView because it looks up the annotated ids in that
		// layout, and the preference code below uses the injected views.
		ViewUtils.inject(this);
		try {
			String RememberPassword = SharedPreferencesUtil.GetRememberPassword();
			Log.e(TAG, "GetRememberPassword="+RememberPassword);
			// Null means no flag has been stored yet: the code defaults to remembering and stores
			// "1", so later starts take the last branch. "0" restores only the user name, and any
			// other value restores both fields.
			if (RememberPassword==null) {
				isremember = true;
				checkbox_iv.setBackgroundResource(R.drawable.checkbox);
				SharedPreferencesUtil.saveRememberPasswordToPreferences("1");
			}else if (RememberPassword.equals("0")) {
				login_account_et.setText(SharedPreferencesUtil.GetUserName());
				password_et.setText("");
				checkbox_iv.setBackgroundResource(R.drawable.checkbox_false);
			}else {
				isremember = true;
				checkbox_iv.setBackgroundResource(R.drawable.checkbox);
				login_account_et.setText(SharedPreferencesUtil.GetUserName());
				password_et.setText(SharedPreferencesUtil.GetPassword());

			}	
		}catch(Exception e)
		{
			// Any failure while reading preferences leaves both fields empty and shows the box
			// unchecked.
			checkbox_iv.setBackgroundResource(R.drawable.checkbox_false);
			login_account_et.setText("");
			password_et.setText("");
		}

		// Uses a touch listener rather than a click listener: ACTION_DOWN greys the background as
		// press feedback, and ACTION_UP restores it and enters tourist mode. Returning true
		// consumes every event, so performClick is called by hand.
		experience_tv.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(Color.parseColor("#D8D3D0"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.performClick();
					v.setBackgroundColor(Color.parseColor("#00000000"));
					experience_tv.setTextColor(Color.parseColor("#0DB290"));
					//体验
					try
					{
						// Tourist mode resets login days to "0", sets the tourist flag to "1" and
						// saves a null user id while keeping the stored name and password, then
						// follows the same course routing as a real login.
						SharedPreferencesUtil.saveLoginDayToPreferences("0");
						SharedPreferencesUtil.saveTourists("1");
						SharedPreferencesUtil.saveUserDataToPreferences(null, SharedPreferencesUtil.GetUserName(), SharedPreferencesUtil.GetPassword());
						String courseid = SharedPreferencesUtil.GetCourseId();
						if (courseid != null) {
							Intent intent = new Intent(getApplicationContext(),UnitSelectActivity.class);
							intent.putExtra("CourseID", courseid);
							startActivity(intent);
						}else
						{
							JumpSelectCourseActivity();
						}
					}catch(Exception e)
					{
						JumpSelectCourseActivity();
					}
					finish();	
				}
				return true;
			}
		});

		updataVersion();
	}
	/**
	 * Reads static flags on UpdataVersionDialog so a check does not start again while a download
	 * or unzip is under way. When only Iszip is set, nothing is shown.
	 */
	private void updataVersion()
	{
		if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
			Toast_Util.ToastString(getApplicationContext(), R.string.no_network);
		} else {
			if (!UpdataVersionDialog.Isdownload && !UpdataVersionDialog.Iszip)
			{
				UpdataVersionDialog uvd = new UpdataVersionDialog(LoginActivity.this, null,true);
				uvd.Check_APPVersion();
			}else
			{
				if (UpdataVersionDialog.Isdownload) {
					Toast_Util.ToastString(getApplicationContext(), "正在下载版本更新");
				}
			}
		}
	}
	/**
	 * Opens course selection with added flags and an "activity" extra of "Login"; the callers
	 * finish this screen afterwards.
	 */
	private void JumpSelectCourseActivity(){
		Intent intent = new Intent(getApplicationContext(),SelectCourseActivity.class);
		intent.addFlags(22);
		intent.putExtra("activity", "Login");
		startActivity(intent);
	}

	/**
	 * Opens registration and finishes this screen, removing it from the back stack.
	 */
	@OnClick(R.id.register_tv)
	private void register(View v) {
		//注册按钮
		Intent intent = new Intent(getApplicationContext(),RegisterActivity.class);
		startActivity(intent);
		finish();
	}

	//登录点击按钮
	@OnClick(R.id.login_tv)
	private void login(View v) {
		// The network is checked before validation, so with no connection the user sees only the
		// no-network toast.
		if (NetWorkHelper.IsHaveInternet(LoginActivity.this)) {
			if (validate()) {
				httplogin(login_account_et.getText().toString(),
						password_et.getText().toString());
			}
		} else {
			Toast_Util.ToastString(LoginActivity.this,R.string.no_network);
		}
	}

	//忘记密码点击
	@OnClick(R.id.forget_password_tv)
	private void forget_password(View v)
	{
		Intent intent2 = new Intent(getApplicationContext(),ForgetPasswordActivity.class);
		startActivity(intent2);
		finish();
	}


	//记住密码按钮
	@OnClick(R.id.checkbox_iv)
	private void remember_password(View v)
	{
		// Unchecking also overwrites the stored password with an empty string while keeping the id
		// and name. A failure there is ignored, so the flag still switches to "0".
		if (!isremember) 
		{
			isremember = true;
			checkbox_iv.setBackgroundResource(R.drawable.checkbox);
			SharedPreferencesUtil.saveRememberPasswordToPreferences("1");
		}else {
			isremember = false;
			try
			{
				SharedPreferencesUtil.saveUserDataToPreferences(SharedPreferencesUtil.GetUserID(), SharedPreferencesUtil.GetUserName(),"");
			}catch(Exception e){}
			checkbox_iv.setBackgroundResource(R.drawable.checkbox_false);
			SharedPreferencesUtil.saveRememberPasswordToPreferences("0");
		}
	}

	/**
	 * 登录接口
	 * @param username
	 * @param password
	 */
	private void httplogin(String username, String password) {
		// Shows the blocking dialog first. It is dismissed by onSuccess or onFailure, by the
		// handler's -1 case, or by the back key.
		Loading();
		nameValuePair= new ArrayList<NameValuePair>();
		// The credentials travel as one JSON string in the Data pair next to the type and GUID
		// pairs, e.g. Data={"UserName":"u1","Password":"abc123","AppID":...}.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("UserName", username);
			jsonObject.put("Password", password);
			jsonObject.put("AppID", Configure.LOGINAPPID);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		nameValuePair.add(new BasicNameValuePair("type", "login2"));
		nameValuePair.add(new BasicNameValuePair("GUID", "test"));
		nameValuePair.add(new BasicNameValuePair("Data", jsonObject.toString()));
		RequestParams params = new RequestParams();
		params.addBodyParameter(nameValuePair);
		HttpUtils http = new HttpUtils();

		// Stored in httpHandler so the back-key listener set up in Loading can cancel this
		// request.
		httpHandler = http.send(HttpRequest.HttpMethod.POST, Configure.USERLOGINURL,params,new RequestCallBack<String>() 
		{
			@Override  
			public void onStart() { 

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e(TAG,">>>>>>>>="+responseInfo.result);
				// Parsing runs before the dismiss. On success getLoginGson starts logincount,
				// which opens its own dialog through Loading.
				getLoginGson(responseInfo.result);
				disMissDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e(TAG,"error=="+msg);
				disMissDialog();
				//连接超时处理
				if (msg.equals("java.net.SocketTimeoutException")) {
					Toast_Util.ToastString(getApplicationContext(),"网络连接超时");
				}else
				{
					Toast_Util.ToastString(getApplicationContext(),"连接服务器失败");	
				}
			}
		});
	}
	/**
	 * Parses only a reply that getresLogin accepts. Its Data string becomes a UserInfo, and a
	 * non-null UserID stores the id, the name and the trimmed typed password and turns tourist
	 * mode off. logincount runs even when UserID is null; a parse error is only logged.
	 */
	public void getLoginGson(String result)
	{	
		if (getresLogin(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				Gson gson = new Gson();
				userInfo = gson.fromJson(jsonObject.getString("Data"), UserInfo.class);
				Log.e(TAG,"getUserIDgetUserIDgetUserIDgetUserID=="+userInfo.getUserID());
				if (userInfo.getUserID()!=null) 
				{
					SharedPreferencesUtil.saveTourists("0");//保存登录后改变游客状态为否
					SharedPreferencesUtil.saveUserDataToPreferences(userInfo.getUserID(), userInfo.getUserName(),password_et.getText().toString().trim());
				}
				logincount();
			} catch (Exception e) 
			{
				Log.e(TAG,"ssssssssssssssssssss="+e);
			}
		}
	}

	/**
	 * Returns true only when the reply's Success is true. A false Success posts a -1 message with
	 * the server's ErrorMsg, while unparseable JSON or a missing key posts -1 with a generic
	 * failure text.
	 */
	private boolean getresLogin(String result) {
		boolean loginOk = false;
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean success = jsonObject.getBoolean("Success");
			Log.e(TAG+"=ggggggggggg", "ggggggggggg=" + success);
			if (success) {
				Log.e(TAG+"=ggggggggggg", "okokokokoko=" + success);
				loginOk = true;
			} else {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("error", jsonObject.getString("ErrorMsg"));
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			disMissDialog();
			Message msg = new Message();
			msg.what = -1;
			msg.getData().putString("error", "登录失败");
			mHandler.sendMessage(msg);
		}
		return loginOk;
	}

	/**
	 * Checks in order and stops at the first failure, focusing that field and showing a toast:
	 * empty account, empty password, then password length, where only 6 to 16 characters pass. For
	 * example, "abc12" (5 characters) gets password_length and a 17-character password gets
	 * inputpasswordlength.
	 */
	private boolean validate() {
		boolean valid = false;
		String login_account = login_account_et.getText().toString();
		String password = password_et.getText().toString();
		if (login_account.equals("") || login_account.length() == 0) {
			login_account_et.setFocusable(true);
			login_account_et.requestFocus();
			Toast_Util.ToastString(getApplicationContext(),R.string.input_username);
		} else if (password.equals("") || password.length() == 0) {
			password_et.setFocusable(true);
			password_et.requestFocus();
			Toast_Util.ToastString(getApplicationContext(),R.string.input_password);
		} else if (password.length() < 6) {
			password_et.setFocusable(true);
			password_et.requestFocus();
			Toast_Util.ToastString(getApplicationContext(),R.string.password_length);
		} else if (password.length() > 16) {
			password_et.setFocusable(true);
			password_et.requestFocus();
			Toast_Util.ToastString(getApplicationContext(),R.string.inputpasswordlength);
		} else {
			valid = true;
		}
		return valid;
	}
	/**
	 * Replaces any dialog already showing with a fresh non-cancelable one, so the back key is
	 * handled only by the listener below.
	 */
	private void Loading() {
		disMissDialog();
		dialog = new MyProgressDialog(LoginActivity.this, "登录中...");
		dialog.show();
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
					KeyEvent event) {
				//点击返回键，dialog消失，并停止网络请求

				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// Cancels only a request that is still running; one already in a final state
					// is left alone.
					if (httpHandler != null
							&& httpHandler.getState() != HttpHandler.State.FAILURE
							&& httpHandler.getState() != HttpHandler.State.SUCCESS
							&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
						httpHandler.cancel();
						Log.i("onKeyDown", "httpHandler.cancel");
					}
					Log.i("onKeyDown", "dialog.dismiss");
				}
				// Returning true consumes every key, so no key other than back has any effect
				// while the dialog is up.
				return true;
			}
		});
	}

	@Override  
	protected void onDestroy() {  
		super.onDestroy();  
		// Dismissing here stops a showing dialog from outliving the activity window.
		disMissDialog();
	} 

	private void disMissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	//统计连续登录次数
	private void logincount() {
		// Second step of login: posts the stored user id wrapped under Function UserLoginData,
		// e.g. Form={"Function":"UserLoginData","Data":"{\"UserID\":...}"}, where Data is itself a
		// JSON string. The id comes from preferences, so it relies on getLoginGson having saved
		// it.
		Loading();
		nameValuePair= new ArrayList<NameValuePair>();
		JSONObject jsonObject = new JSONObject();
		JSONObject jo = new JSONObject();
		try 
		{
			jsonObject.put("Function", "UserLoginData");
			jo.put("UserID", SharedPreferencesUtil.GetUserID());
			jsonObject.put("Data", jo.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		nameValuePair.add(new BasicNameValuePair("Form", jsonObject.toString()));
		Log.e("dddddddddddd", "----------统计登录次数----"+jsonObject.toString());
		RequestParams params = new RequestParams();
		params.addBodyParameter(nameValuePair);
		// 125000 is passed to HttpUtils as the timeout for this request, while the login request
		// uses the default constructor.
		HttpUtils http = new HttpUtils(125000);
		http.send(HttpRequest.HttpMethod.POST, Configure.ServiceUrl2,params,new RequestCallBack<String>() {
			@Override    
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				disMissDialog();
				Log.e("----------------", ">>>>>连续登录天数>>>="+responseInfo.result);
				try
				{
					JSONObject jObject = new JSONObject(responseInfo.result);
					boolean Success = jObject.getBoolean("Success");
					// A true Success stores the Data string as the consecutive-day count and a
					// false one stores "0"; a malformed reply leaves the stored value unchanged.
					// In every case message 1 follows, so login goes on.
					if (Success) {
						String day = jObject.getString("Data");
						SharedPreferencesUtil.saveLoginDayToPreferences(day);
					}else
					{
						SharedPreferencesUtil.saveLoginDayToPreferences("0");
					}
				}catch(Exception e)
				{

				}
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				disMissDialog();
				// A failed count still completes login, with the day count reset to "0".
				SharedPreferencesUtil.saveLoginDayToPreferences("0");
				Message msg2 = new Message();
				msg2.what = 1;
				mHandler.sendMessage(msg2);
			}
		});
	}	

	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
		// Forwards activity results to the shared SSO handler when one has been set.
		if (Constants.mSsoHandler != null) {  
			Constants.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}  
	}
	// 需要的权限：READ_PHONE_STATE
	public static String getDeviceInfo(Context context) {
		try{
			org.json.JSONObject json = new org.json.JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			if( TextUtils.isEmpty(device_id) ){
				device_id = mac;
			}
			if( TextUtils.isEmpty(device_id) ){
				device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
}
