/*
 * Checks a server for a newer app version, shows an update dialog, then downloads, verifies,
 * unpacks and installs the package. Check_APPVersion posts the request, analysis_json compares the
 * reply's version with the installed one and calls updatefd, whose progress-bar click starts the
 * download. When the download reaches 100 percent the file's MD5 is checked and a ZipExtractorTask
 * unpacks it, posting message 2 to mhandler, which launches the installer. Download progress is
 * stored in Session under "Progress" so that reopening the dialog resumes the bar and restarts the
 * download, and message 3 on the launch handler tells the caller no update will proceed.
 */
package com.zalrino.wordproficient.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.weight.MyProgressBar2;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdataVersionDialog {
	private String TAG = UpdataVersionDialog.class.getSimpleName();

	/**
	 * Set from the server reply; when true the update is treated as forced and the dialog cannot
	 * be cancelled with back.
	 */
	private boolean IsUpdate;
	private String download_url = "";
	private String APK_Version;
	
	/**
	 * Expected MD5 of the downloaded package, passed to SDCard_Authority_Util.checkFile after
	 * download.
	 */
	private String apkupdateMD5 = "";
	public String SDPATH = Environment.getExternalStorageDirectory().toString();
	Activity mactivity;
	private AlertDialog dlg = null;
	private MyProgressBar2 pb;
	private ArrayList<NameValuePair> nameValuePair;
	private AutoAdapterPage aap = new AutoAdapterPage();
	private String filename = ""; // 文件名
	HttpUtils http = new HttpUtils();
	Session se;//session
	private Handler launchhandler;// 启动页面的handler
	private String Description;
	private TextView upatecontent_tv;
	private boolean isloginactivity = false;
	/**
	 * Static so other screens can see that a download is running; set on click and during loading,
	 * cleared on completion or failure.
	 */
	public static boolean Isdownload = false;
	/**
	 * The dialog is created here but filled only by updatefd, so dismiss calls elsewhere work even
	 * if it was never shown.
	 */
	public UpdataVersionDialog(Activity activity, Handler handler, boolean misloginactivity) {
		super();
		this.mactivity = activity;
		dlg = new AlertDialog.Builder(activity).create();
		launchhandler = handler;
		se = Session.getSession();
		isloginactivity  =  misloginactivity ;
	}
	private String zipfilename;
	public static boolean Iszip = false;
	// 解压完成后安装apk
	public Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 2 comes from ZipExtractorTask and carries the unpacked file name in its
			// "filename" extra.
			case 2:
				zipfilename = msg.getData().getString("filename");
				Log.e(TAG, "-------------filename-" + zipfilename);
				installApk(zipfilename);
				if (dlg!=null) {
					dlg.dismiss();
				}
				break;
			}
		}
	};
	/**
	 * 进行版本更新下载
	 */
	public void updatefd() {
		dlg.show();
		Window window = dlg.getWindow();
		
		// A forced update disables cancelling so the user cannot leave the dialog with back;
		// otherwise back closes it.
		if(IsUpdate){
			dlg.setCanceledOnTouchOutside(true);
			dlg.setCancelable(false);
		}else{
			dlg.setCanceledOnTouchOutside(true);
			dlg.setCancelable(true);
		}

		window.setContentView(R.layout.dialog_updataversion);
		pb = (MyProgressBar2) window.findViewById(R.id.progressbar2);
		
		upatecontent_tv = (TextView) window.findViewById(R.id.upatecontent_tv);
		// 设置字体大小
		pb.settextSize(aap.getextSize(30));
		pb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Isdownload = true ;
				// The saved file name is the last URL segment, e.g. ".../files/app.zip" gives
				// "app.zip", stored under Configure.APKPATH.
				filename = download_url.substring(download_url.lastIndexOf("/") + 1, download_url.length());
				http.download(download_url, Configure.APKPATH + filename, true, true, new RequestCallBack<File>() {
					@Override
					public void onStart() {
						// Bumping 0 to 1 makes the bar show that the download began, and disabling
						// it blocks a second click starting a parallel download.
						if(pb.getProgress()==0){
							pb.setProgress(1);
						}
						pb.setEnabled(false);
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						Log.e(TAG, "=======版本更新=onLoading=====" + total);
						Isdownload = true ;
						// Percentage from byte counts, e.g. current 500 of total 2000 gives 25;
						// integer division keeps it in 0..100.
						int p = (int) ((current * 100) / total);
						if (p > 0) {
							pb.setProgress(p);
							se.put("Progress", p + "");
						}
						// Completion is detected here at 100 percent rather than in onSuccess,
						// which only logs.
						if (p == 100) {
							if (dlg != null) {
								dlg.dismiss();
							}
							se.put("Progress", null);
							Isdownload = false ;
							File file = new File(Configure.APKPATH + filename);
							boolean complete;
							try {
								// A mismatched MD5 deletes the file so the next attempt starts
								// from scratch instead of resuming a corrupt one.
								complete = SDCard_Authority_Util.checkFile(apkupdateMD5, file);
								if (complete==true) {
									Iszip = true ;
									Toast_Util.ToastString(mactivity.getApplicationContext(), "下载完成进行解压");

									// Unpacks into the same folder; when done the task posts
									// message 2 to mhandler, which installs the result.
									ZipExtractorTask task = new ZipExtractorTask(Configure.APKPATH + filename, Configure.APKPATH, mactivity, mhandler, true);
									task.execute();
								} else {
									file.delete();
									// 文件不完整
									Toast_Util.ToastString(mactivity.getApplicationContext(), "资源包数据不全,请重新下载。");
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						Log.e(TAG, "=======版本更新=onSuccess=====" + responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e(TAG, "=====版本更新onFailure========" + msg);
						pb.setEnabled(true);
						Isdownload = false ;
						// This message means the target file already seemed complete; deleting it
						// and clearing the stored progress lets the next click download afresh.
						if (msg.equals("maybe the file has downloaded completely")) {
							File file = new File(Configure.APKPATH + filename);
							file.delete();
							se.put("Progress", null);
							Toast_Util.ToastString(mactivity.getApplicationContext(), "下载更新失败,请重新下载。");
						} else if (msg.indexOf("timed out") > 0) {
							if (launchhandler != null) {
								Message msg1 = new Message();
								msg1.what = 3;
								launchhandler.sendMessage(msg1);
							} else {
								Toast_Util.ToastString(mactivity.getApplicationContext(), "下载更新失败,连接网络超时。");
							}
						} else {
							Toast_Util.ToastString(mactivity.getApplicationContext(), "下载更新失败,连接网络失败。");
						}
						if (dlg != null) {
							dlg.dismiss();
						}
					}
				});
			}
		});
		// A stored percentage means a download was running when the dialog last closed;
		// performClick restarts it through the same listener.
		String progress2 = (String) se.get("Progress");
		if (progress2 == null) {
			pb.setProgress(0);
		} else {
			pb.setProgress(Integer.parseInt(progress2));
			pb.performClick();
		}

		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (dlg != null) {
					dlg.dismiss();
				}
			}
		});
	}

	/**
	 * 检测版本更新
	 */
	public void Check_APPVersion() {

		
		nameValuePair = new ArrayList<NameValuePair>();
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject.put("ID", "");
			jsonObject.put("Function", "GetNewAppVersion");
			jsonObject2.put("AppID", Configure.UPDATEVERSIONAPPID);
			// Data is sent as a JSON string nested inside the outer JSON, and analysis_json reads
			// the reply's Data the same way.
			jsonObject.put("Data", jsonObject2.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		nameValuePair.add(new BasicNameValuePair("Form", jsonObject.toString()));
		RequestParams params = new RequestParams();
		params.addBodyParameter(nameValuePair);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Configure.ServiceUrl, params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e(TAG, "检查版本更新result==" + responseInfo.result);
						analysis_json(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e(TAG, "error==" + msg);
					}
				});
	}

	/**
	 * 解析版本检查返回的json
	 * 
	 * @param result
	 */
	private void analysis_json(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String Success = jsonObject.getString("Success");
			if (Success.equals("true")) {
				// Success and Data are read as strings; Data must itself be parseable JSON text.
				JSONObject jsonObject2 = new JSONObject(jsonObject.getString("Data"));
				download_url = jsonObject2.getString("UpdateURL");
				APK_Version = jsonObject2.getString("Version");
				
				apkupdateMD5 = jsonObject2.getString("UpdateMD5");
				
				IsUpdate = jsonObject2.getBoolean("IsUpdate");
				// The server version is compared without its first character, the installed
				// versionName as is.
				String version1 = APK_Version.substring(1,APK_Version.length());
				String version2 = getVersion();
				Log.e("eeeeeeeee<<="+version1+"=>>", "<<="+isNewer(version1, version2)+"=>>eeeeeeeeeversion2="+version2+"===="+version1);
				if (isNewer(version1, version2)) {
					// updatefd must run before setText because it assigns upatecontent_tv from the
					// dialog layout.
					updatefd();
					Description = APK_Version+"\n"+jsonObject2.getString("Description");
					upatecontent_tv.setText(Description);
				}else{
					// Message 3 tells the launching page that no update will happen; without a
					// handler, a toast is shown unless this is the login screen.
					if (launchhandler!=null) {
						Message msg = new Message();
						msg.what = 3 ;
						launchhandler.sendMessage(msg);
					}else{
						if(isloginactivity==false){
							Toast_Util.ToastString(mactivity, "当前已是最新版本");
						}
					}
				}
			} else {
				if (launchhandler!=null) {
					Message msg = new Message();
					msg.what = 3 ;
					launchhandler.sendMessage(msg);
				}else{
					if(isloginactivity==false){
						Toast_Util.ToastString(mactivity, "当前已是最新版本");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "版本更新失败..." + e);
		}
	}

	/**
	 * 按点分的各段数字比较版本号，如 1.10 比 1.9 新
	 */
	private static boolean isNewer(String latest, String current) {
		// Missing parts count as 0, so "2.0" versus "2" gives false and "1.10" versus "1.9" gives
		// true at the second part.
		String[] l = latest.split("\\."), c = current.split("\\.");
		for (int i = 0; i < Math.max(l.length, c.length); i++) {
			int a = i < l.length ? Integer.parseInt(l[i]) : 0;
			int b = i < c.length ? Integer.parseInt(c[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		// Equal versions are not newer, so no update is offered.
		return false;
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public String getVersion() {
		// Returned if the package lookup fails.
		String version = "1.0";
		try {
			PackageManager manager = mactivity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mactivity.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 安装apk
	 * 
	 * @param apk_name
	 */
	private void installApk(String apk_name) {
		File file = new File(Configure.APKPATH + apk_name);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// The activity is finished right after starting the installer, so the old app does not
		// stay open behind it.
		mactivity.startActivity(intent);
		mactivity.finish();
	}

	/**
	 * 打开已安装成功的apk
	 */
	private void openApk(Context context) {
		// Reads package info from a fixed archive path and starts that package's launch intent
		// only when the archive can be parsed.
		String apk = SDPATH + "/zalriNo_Lisspeaking/zalrino.apk";
		PackageManager manager = context.getPackageManager();
		PackageInfo info = manager.getPackageArchiveInfo(apk, PackageManager.GET_ACTIVITIES);
		if (info != null) {
			Intent intent = manager.getLaunchIntentForPackage(info.applicationInfo.packageName);
			mactivity.startActivity(intent);
		}
	}

}
