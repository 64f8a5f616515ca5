/*
 * Shows the units of the current course in a horizontal gallery, along with the consecutive-login
 * day count and the number of grasped words. onResume reads the course ID from preferences and
 * looks up its units in the in-memory map unitMap. On a miss it posts a UnitList request, caches
 * the reply in unitMap and the shared Session, sorts the units by numeric ID and restores the
 * saved selection. Learning history is downloaded through a Handler only when the local history
 * database does not exist yet; otherwise the grasped count is read locally. onPause removes the
 * per-unit Session entries keyed by unit ID.
 */
package com.zalrino.wordproficient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.percent.support.PercentRelativeLayout;
import com.zalrino.wordproficient.adapter.UnitAdapter;
import com.zalrino.wordproficient.dao.GetDataFromDB;
import com.zalrino.wordproficient.dao.InsertDataIntoDB;
import com.zalrino.wordproficient.dao.LearnHistoryDB;
import com.zalrino.wordproficient.dao.UnitInfoDataProcess;
import com.zalrino.wordproficient.data.LearnHistoryInfo;
import com.zalrino.wordproficient.data.UnitInfo;
import com.zalrino.wordproficient.util.AutoAdapterPage;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.RequestHelper;
import com.zalrino.wordproficient.util.Session;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitSelectActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
	private String TAG = "UnitSelectActivity";
	@ViewInject(R.id.gallery_units)
	Gallery gallery_units;
	@ViewInject(R.id.unitselect_words_count)
	TextView unitselect_words_count;//学习过的单词数目
	@ViewInject(R.id.days_login)
	TextView days_login;//连续登录天数
	
	private UnitAdapter uadapter;
    private MyProgressDialog dialog;
    /**
     * Separate instance from learnHistoryDb, created in download_learnhistory; it is used for the
     * existence check and for inserting downloaded records.
     */
    private LearnHistoryDB dbHistory;
	LearnHistoryDB learnHistoryDb;
    /** 网络加载提示 */
 	@ViewInject(R.id.loading_prl)
 	PercentRelativeLayout loading_prl;
 	@ViewInject(R.id.loading_tv)
 	TextView loading_tv;
 	@ViewInject(R.id.largeProgressBar)
 	ProgressBar largeProgressBar;
 	@ViewInject(R.id.refresh_bt)
 	Button refresh_bt;
 	
 	private String CourseID;
	public Session ss;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit_select);
		ViewUtils.inject(this);
		learnHistoryDb=new LearnHistoryDB(getApplicationContext());
		ss = Session.getSession();
		// A null value or an exception while reading the preference both show 0 days.
		try{
			String days=SharedPreferencesUtil.GetLoginDay();
			if(days!=null)
			days_login.setText("你已经连续登录"+days+"天");
			else
			days_login.setText("你已经连续登录0天");	
		}catch(Exception e)
		{
			days_login.setText("你已经连续登录0天");
		}
		// Colours only the number. For "你已经连续登录12天", "录" is at index 6, so start is 7; the length
		// is 10, so end is 9, and "12" covers the span [7,9).
		String sDays=days_login.getText().toString();
		int start=sDays.indexOf("录")+1;
		int end=sDays.length()-1;
		settext(days_login,start,end,sDays,R.color.red,autoAdapterPage.getextSize2(34));
	}
	/**
	 * 设置字体文字
	 */
	private void settext(TextView tv,int start,int end,String s,int color,int textsize) {
		// Both spans cover [start, end). The exclusive flags stop text inserted at either edge
		// from joining the span. color is a resource ID resolved through getResources(), and the
		// size is in dip because the second AbsoluteSizeSpan argument is true.
		SpannableStringBuilder builder = new SpannableStringBuilder(s);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(color));
		builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(textsize, true);//设置start到end之间字符的大小  
        builder.setSpan(sizeSpan2, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		tv.setText(builder); 
	}
	
	@OnClick({R.id.refresh_bt})
	private void refresh_bt(View v) {
    	try {
    		loading_tv.setText("加载数据中...");
    		// Retries with the CourseID read in the last onResume; getUnitInforList hides this
    		// button again and shows the spinner.
    		getUnitInforList(CourseID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so the course ID and unitInfoProcess are refreshed each time the
		// screen returns.
		gallery_units.setOnItemSelectedListener(this);
		unitInfoProcess = new UnitInfoDataProcess(getApplicationContext());
		CourseID = SharedPreferencesUtil.GetCourseId();

		System.out.println("================" + CourseID);
		gallery_units.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
			}
		});

		try {
			// The JSONException can only come from building the request body in
			// getListUnitInfoFromNet.
			getUnitInforList(CourseID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 得到最新学习记录
		download_learnhistory();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// For every unit, five Session keys are removed, each made of the unit ID plus a suffix;
		// unit "3" gives "3_basicword_pll", "3_pb_basic", and so on.
		List<UnitInfo> nInfoslist = unitInfoProcess.getUnitInfoList();
		if (nInfoslist != null) {
			for (int i = 0; i < nInfoslist.size(); i++) {
				ss.remove(nInfoslist.get(i).getUnitID() + "_basicword_pll");
				ss.remove(nInfoslist.get(i).getUnitID() + "_expandword_pll");
				ss.remove(nInfoslist.get(i).getUnitID() + "_pb_basic");
				ss.remove(nInfoslist.get(i).getUnitID() + "_pb_expand");
				ss.remove(nInfoslist.get(i).getUnitID() + "_btn_start");
			}
		}
	}

	private void download_learnhistory() {
		try {
			dbHistory = new LearnHistoryDB(getApplicationContext());
			// Without a local history database, the records are fetched and the result arrives in
			// handler; otherwise the grasped count is read directly.
			if (dbHistory.isExist() == false) {
				dialog = new MyProgressDialog(getApplicationContext(), "正在下载学习记录，请稍后…");
				RequestHelper.getLearningRecord(CourseID, handler);
			} else {
				getgraspword(learnHistoryDb.getGraspedCount());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On a request-building failure the count shows 0.
			getgraspword(0);
		}
	}
	private void getgraspword(int grasp){
		unitselect_words_count.setText(grasp+"个");
		String sGrasp=unitselect_words_count.getText().toString();
		// end excludes the trailing "个": 25 gives "25个", length 3, end 2, so "25" is styled.
		int end=sGrasp.length()-1;
		settext(unitselect_words_count,0,end,sGrasp,R.color.white,autoAdapterPage.getextSize2(41));
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// onItemSelected only fires once the gallery has an adapter, and uadapter is assigned just
		// before setAdapter.
		uadapter.setSelectItem(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * 获取单元数据并展示出来
	 * 
	 * @param courseID
	 *            当前课程ID
	 * @throws JSONException
	 */
	public void getUnitInforList(String courseID) throws JSONException {
		// Shows the spinner and hides the refresh button; the network callbacks reverse this on
		// failure.
		refresh_bt.setVisibility(View.GONE);
 		largeProgressBar.setVisibility(View.VISIBLE);
		unitInfos = getUnitInforListFromSession(courseID);
		// An empty cached list is treated like a miss and fetched again.
		if (unitInfos == null|| unitInfos.size() == 0) {
			getListUnitInfoFromNet(courseID);
			
		} else {
			Log.i("unitInfos.size()", unitInfos.size() + "");
			loading_prl.setVisibility(View.GONE);
			uadapter = new UnitAdapter(this, sort(unitInfos));
			gallery_units.setAdapter(uadapter);
			// Restores the saved index only if it is in range: index 4 works with 5 units (4+1<=5)
			// but is skipped with 4 units.
			if (SharedPreferencesUtil.GetSelectUnit()+1<=unitInfos.size())
				gallery_units.setSelection(SharedPreferencesUtil.GetSelectUnit());
		}

	}

	/**
	 * 
	 * 从缓存中读取单元信息
	 * 
	 * @param mCourseID
	 * @return 单元信息
	 */
	private List<UnitInfo> getUnitInforListFromSession(String mCourseID) {
		List<UnitInfo> sunitInfos = null;
		// unitMap stays null until the first successful download in this instance, so the first
		// load always goes to the network.
		if (unitMap != null) {
			Log.i("getUnitInforListFromSession", mCourseID + "##"
					+ (unitMap.containsKey(mCourseID) ? unitMap.get(mCourseID).size() : 0));
			sunitInfos = unitMap.get(mCourseID);
		}
		return sunitInfos;
	}
	/**
	 * 
	 * 从服务器上获取单元信息
	 * 
	 * @param courseID
	 * @throws JSONException
	 */
	private void getListUnitInfoFromNet(String courseID) throws JSONException {

		// The body is one form field, "Form", holding JSON whose "Data" value is itself a JSON
		// string of {"CourseID": ...}, not a nested object.
		JSONObject jsonObject = new JSONObject();
		JSONObject ob = new JSONObject();
		jsonObject.put("CourseID", courseID);

		ob.put("Data", jsonObject.toString());
		ob.put("Function", "UnitList");

		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("Form", ob.toString()));
		Log.e("getUnitInforList", "jsonObject: " + ob.toString());
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST,
				Configure.ServiceUrl2, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						refresh_bt.setVisibility(View.VISIBLE);
				 		largeProgressBar.setVisibility(View.GONE);
				 		// A timeout is told apart from other failures by comparing msg with the
				 		// exception class name.
				 		if (msg.equals("java.net.SocketTimeoutException"))
				 		{
				 			loading_tv.setText("获取数据失败，网络连接超时");
				 		}
				 		else
				 		{
				 			loading_tv.setText("连接服务器失败");
				 		}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e(TAG, "获取单元返回result" + responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							Log.e("getUnitInforList", jsonObject.toString());
							// Data holds a JSON array string, which Gson turns into a
							// List<UnitInfo> through the TypeToken.
							if (jsonObject.getBoolean("Success")) {
								loading_prl.setVisibility(View.GONE);
								Gson gson = new Gson();
								unitInfos = gson.fromJson(jsonObject.getString("Data"), 
										new TypeToken<List<UnitInfo>>(){}.getType());
								// Cached under the CourseID field, the same value getUnitInforList
								// was called with from onResume or refresh.
								putUnitInfoToSession(CourseID,unitInfos);
								Log.i("unitInfos", unitInfos.size() + "");
								uadapter = new UnitAdapter(UnitSelectActivity.this, sort(unitInfos));
								gallery_units.setAdapter(uadapter);
								if (SharedPreferencesUtil.GetSelectUnit()+1<=unitInfos.size())
								{
									gallery_units.setSelection(SharedPreferencesUtil.GetSelectUnit());
								}
							} else 	{
								refresh_bt.setVisibility(View.VISIBLE);
						 		largeProgressBar.setVisibility(View.GONE);
						 		loading_tv.setText("加载数据失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							refresh_bt.setVisibility(View.VISIBLE);
					 		largeProgressBar.setVisibility(View.GONE);
					 		loading_tv.setText("加载数据失败");
						}
					}
					
					/**
					 * 把单元信息写到缓存
					 * 
					 * @param mCourseID
					 * @param munitInfos
					 */
					private void putUnitInfoToSession(String mCourseID,
							List<UnitInfo> munitInfos) {
						// Created lazily. In a WeakHashMap an entry can disappear once its key
						// string is no longer strongly referenced, and that only causes a refetch.
						if (unitMap == null) {
							unitMap = new WeakHashMap<String, List<UnitInfo>>();
						}
						unitMap.put(mCourseID, munitInfos);
						// Also stored in the shared Session under the course ID.
						ss.put(mCourseID, munitInfos);
						Log.i("putUnitInfoToSession", mCourseID + "##"
								+ unitMap.get(mCourseID).size());
					}
					
				});
	}
	/**
	 * Bubble sort in place by UnitID parsed as an integer, returning the same list. IDs "10","2"
	 * become "2","10", not lexicographic order. A non-numeric ID throws NumberFormatException.
	 */
	private List<UnitInfo> sort(List<UnitInfo> unitInfos)
	{
		UnitInfo tempuif = new UnitInfo();
		for (int i = 0; i < unitInfos.size(); i++) {
			for (int j = 0; j < unitInfos.size()-1; j++) {
				int unitid1=Integer.parseInt(unitInfos.get(j).getUnitID());
				int  unitid2=Integer.parseInt(unitInfos.get(j+1).getUnitID());
				if(unitid1>unitid2)
				{
					tempuif=unitInfos.get(j);
					unitInfos.set(j,unitInfos.get(j+1));
					unitInfos.set(j+1,tempuif);
				}
			}
		}
		return unitInfos;
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			System.out.println("CourseGridView----->msg.what=" + msg.what);
			// what == 2 carries the downloaded list in obj; any other value shows a count of 0.
			if (msg.what == 2) {
				List<LearnHistoryInfo> list_history = (List<LearnHistoryInfo>) msg.obj;
				LearnHistoryInfo info = new LearnHistoryInfo();
				// 将下载的学过的单词写入到数据库
				getDataFromDB = new GetDataFromDB(getApplicationContext());
				for (int i = 0; i < list_history.size(); i++) {
					info = list_history.get(i);
					// Every record is stamped with the current course and user from preferences
					// before it is inserted.
					info.setCourseID(SharedPreferencesUtil.GetCourseId());
					info.setUserID(SharedPreferencesUtil.GetUserID());
					dbHistory.insert(info);

				}
				// 获取数据库里面已经掌握的数量并显示出来
				getgraspword(learnHistoryDb.getGraspedCount());
				// The dialog is dismissed only if it exists and is showing.
				if (dialog != null)
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} else {
				if (dialog != null)
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				getgraspword(0);
			}
			// Returning false lets the Handler's own handleMessage run as well; the base
			// implementation does nothing.
			return false;
		}
	});

	/**
	 * insertDataIntoDB is never assigned here; getDataFromDB is only assigned in handler.
	 */
	private InsertDataIntoDB insertDataIntoDB;
	private GetDataFromDB getDataFromDB;
	/** 用来获取和单元表相关的信息 */
	UnitInfoDataProcess unitInfoProcess;
	/** 与单元相关的信息 */
	private List<UnitInfo> unitInfos = new ArrayList<UnitInfo>();
	/**
	 * Supplies the scaled text sizes passed to settext.
	 */
	AutoAdapterPage autoAdapterPage=new AutoAdapterPage();
	/**
	 * 课程 和单元信息的对应
	 */
	Map<String, List<UnitInfo>> unitMap;
	/** 个人中心点击进入 **/
	@OnClick({ R.id.iv_personal })
	private void iv_personal(View v) {
		// 判断是游客还是用户
		if (SharedPreferencesUtil.getTourists() != null && SharedPreferencesUtil.getTourists().equals("0")) {
			Intent intent = new Intent(UnitSelectActivity.this,
					MyselfActivity.class);
			startActivity(intent);
		} else {
			if( SharedPreferencesUtil.GetUserID() != null&& !SharedPreferencesUtil.GetUserID().equals("")){
				// 进入个人中心
				Intent intent = new Intent(UnitSelectActivity.this,
						MyselfActivity.class);
				startActivity(intent);
			} else {
				// 没有登录
				Toast_Util.ToastString(getApplicationContext(), "请先登录有更多惊喜！");
				Intent intent = new Intent(UnitSelectActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
		
	}
	

}
