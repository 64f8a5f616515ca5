/*
 * Lets the user pick a textbook edition and then shows that edition's courses in a grid. Startup
 * runs GetAllEditionInfo, which posts a GetAllEdition form to Configure.ServiceUrl2, fills the
 * drop-down PopMenu and then calls GetCourseByEd for the saved edition, or for the first edition
 * returned when none is saved. Picking a menu entry saves that edition and calls GetCourseByEd
 * again, and analysis_json turns its reply into a filtered, sorted grid. Both requests share the
 * one progress dialog from Loading and the same failure panel, whose refresh_bt starts over from
 * the edition list.
 */
package com.zalrino.wordproficient.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.wordproficient.adapter.CourseGridViewAdapter;
import com.zalrino.wordproficient.data.CourseInfo;
import com.zalrino.wordproficient.data.EditionInfo;
import com.zalrino.wordproficient.util.AutoAdapterPage;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.zalrino.wordproficient.util.Toast_Util;
import com.zalrino.wordproficient.weight.MyProgressDialog;
import com.zalrino.wordproficient.weight.PopMenu;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCourseActivity extends BaseActivity {
	private String TAG="SelectCourseActivity";
	@ViewInject(R.id.top_bg)
	RelativeLayout top_bg;
	@ViewInject(R.id.back_tv)
	TextView back_tv;
	@ViewInject(R.id.edition_tv)
	TextView edition_tv;
	@ViewInject(R.id.gridView_courses)
	GridView gridView_courses;
	@ViewInject(R.id.spinner_rl)
	RelativeLayout spinner_rl;
	@ViewInject(R.id.connect_Internet_Failed_ll)
    LinearLayout connect_Internet_Failed_ll;
	@ViewInject(R.id.refresh_bt)
	Button refresh_bt;
	@ViewInject(R.id.down_arrow_iv)
	ImageView down_arrow_iv;
	@ViewInject(R.id.connect_Internet_Failed_tv)
	TextView connect_Internet_Failed_tv;
    private CourseGridViewAdapter adapter;
	/**
	 * Holds only the latest course request from GetCourseByEd, so that the back-key handler in
	 * Loading can cancel it; the edition request is never stored here.
	 */
	HttpHandler<String> httpHandler;
	private ArrayList<NameValuePair> nameValuePair;
	private List<CourseInfo> courseInfolist= new ArrayList<CourseInfo>();
	private AutoAdapterPage aap=new AutoAdapterPage();
	private MyProgressDialog dialog;
	/**
	 * Read from the "activity" intent extra: "Login" makes back_tv open LoginActivity, while any
	 * other value or none opens MyselfActivity.
	 */
	private String jumpactivity=null;
	private PopMenu editionMenu;
	/**
	 * Replaced by each edition reply; menu items are added in this list's order, so a menu index
	 * picks the matching entry directly.
	 */
	private List<EditionInfo> Editionlist=new ArrayList<EditionInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcourse);
		ViewUtils.inject(this);
		editionMenu=new PopMenu();
		// Shows Configure.EditionName until an edition reply sets the label again.
		edition_tv.setText(Configure.EditionName);
		// init already starts the edition request, before the extra is read and the menu listener
		// is set; the listener is only needed once the user opens the menu.
		init();
		
		try{
			jumpactivity=getIntent().getStringExtra("activity");
		}catch(Exception ex){
		}
		editionMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
			
			@Override
			public void onItemClick(int index) {
			// The index is valid because GetAllEditionInfo adds menu items in Editionlist order;
			// the choice is saved before the request, so it persists even if the course request
			// fails.
			String EditionID=Editionlist.get(index).getEditionID();
			edition_tv.setText(Editionlist.get(index).getEditionName());
			SharedPreferencesUtil.saveEditionToPreferences(EditionID, Editionlist.get(index).getEditionName());
			GetCourseByEd(EditionID);
			}
		});
	}
	private void init(){
		aap.SetSquareViewAdpater(back_tv, 0.0625f, true);
		aap.SetSquareViewAdpater(down_arrow_iv, 0.0425f, true);
		aap.SetViewAdapter(top_bg, 0.09f, 0f,false);
	    aap.SetViewAdapter(edition_tv, 0f, 0.5f,false);
	   	aap.SetViewAdapter(spinner_rl, 0f, 0.5f,false);
	    aap.SetViewAdapter(refresh_bt, 0.08f, 0.52f,false);
	  	
	    aap.SetTextSize(edition_tv, 45);
	    aap.SetTextSize(connect_Internet_Failed_tv, 45);
	    aap.SetTextSize(refresh_bt, 45);
		GetAllEditionInfo();
	}
	@OnClick(R.id.back_tv)
	private void back(View v){
		if(jumpactivity!=null&&jumpactivity.equals("Login")){
			Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
	        startActivity(intent);
		}else{
			Intent intent = new Intent(getApplicationContext(), MyselfActivity.class);
	        startActivity(intent);
		}
		finish();
	}
	@OnClick(R.id.refresh_bt)
	private void refresh_bt(View v){
		GetAllEditionInfo();
	}
	@OnClick(R.id.spinner_rl)
	private void edition(View v){
		
		// Opens the edition menu below the spinner and passes the spinner's own width.
		editionMenu.showAsDropDown(v,getApplicationContext(),v.getWidth());
	}
	
	/**
	 * The Form field carries JSON whose Data is itself a JSON string rather than a nested object,
	 * e.g. {"Function":"GetCourseByEd","Data":"{\"EditionID\":\"7\"}"}.
	 */
	private void GetCourseByEd(String EditionID){
		Loading();
		nameValuePair=new ArrayList<NameValuePair>();	
		JSONObject jsonObject=new JSONObject();
		JSONObject jsonObject2=new JSONObject();
		try {
			jsonObject.put("Function", "GetCourseByEd");
			jsonObject2.put("EditionID", EditionID);
			jsonObject.put("Data", jsonObject2.toString());
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		nameValuePair.add(new BasicNameValuePair("Form", jsonObject.toString()));
		Log.e("dddddddddddd", "--------单词信息--"+jsonObject.toString());
		RequestParams params = new RequestParams();// 添加要传递的数据
		params.addBodyParameter(nameValuePair);
		HttpUtils http =new HttpUtils();
	   // The handler is kept so that a back press on the loading dialog can cancel this request.
	   httpHandler = http.send(HttpRequest.HttpMethod.POST,
			   Configure.ServiceUrl2, params,
				new RequestCallBack<String>() {
					
				
					public void onStart() {
					}
					
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					    Log.e("----------------", ">>>>版本信息接口返回消息>>>>="+responseInfo.result);
					    // The dialog is closed before parsing, so it goes away whether or not the
					    // reply can be read.
					    if(dialog!=null&&dialog.isShowing())
					    	dialog.dismiss();
						analysis_json(responseInfo.result);
					}
				
					
					@Override
					public void onFailure(HttpException error, String msg) {
						if(dialog!=null&&dialog.isShowing())
					    	dialog.dismiss();
						// Unlike an edition failure, this leaves the spinner visible, so another
						// edition can still be chosen.
						connect_Internet_Failed_ll.setVisibility(View.VISIBLE);
						if(msg.equals("java.net.SocketTimeoutException")){
							Toast_Util.ToastString(getApplicationContext(),"网络连接超时");
						}
					}
				});
	}
	
	/**
	 * Any path other than a usable list shows the failure panel: Success false (plus an ErrorMsg
	 * toast), Data sent as null, an empty list, or any exception from a missing key or bad JSON.
	 */
	private  void analysis_json(String result){
	  JSONObject jsonObject;
	  try {
		        jsonObject = new JSONObject(result);
               boolean Success=jsonObject.getBoolean("Success");
		if(Success){
		Gson gson=new Gson();
		// The "null" comparison catches a Data value sent as JSON null, which getString returns as
		// that text.
		if(jsonObject.getString("Data")==null||jsonObject.getString("Data").equals("null")){
			connect_Internet_Failed_ll.setVisibility(View.VISIBLE);
		}else{
		courseInfolist=gson.fromJson(jsonObject.getString("Data"), new TypeToken<List<CourseInfo>>(){}.getType());
		 if(courseInfolist==null||courseInfolist.size()==0){
			 connect_Internet_Failed_ll.setVisibility(View.VISIBLE);
		 }else{
			connect_Internet_Failed_ll.setVisibility(View.GONE);
		    // Removing at i shifts the next course into slot i, so --i makes the loop check that
		    // slot again; e.g. [A disabled, B disabled, C] removes A, rechecks B at 0, removes it
		    // and leaves [C].
		    for(int i=0;i<courseInfolist.size();i++){
		    	if(courseInfolist.get(i).isDisable()){
		    		courseInfolist.remove(i);
		    		--i;
		    	}
		    }  
		    	// A new adapter per reply replaces whatever the grid showed for the previous
		    	// edition.
		    	adapter=new CourseGridViewAdapter(SelectCourseActivity.this);
				adapter.setEditionDatas(sort(courseInfolist));
				gridView_courses.setAdapter(adapter);
		 }
			}
		}else{
			connect_Internet_Failed_ll.setVisibility(View.VISIBLE);
			Toast_Util.ToastString(getApplicationContext(), jsonObject.getString("ErrorMsg"));
		}
		 
	} catch (Exception e) {
		Log.e(TAG, "ssssssssssssssssssss="+e);
		connect_Internet_Failed_ll.setVisibility(View.VISIBLE);
	}
	}
	
	/**
	 * Bubble sort in place by GradeID, then TermID: n passes over the n-1 adjacent pairs, swapping
	 * only when the left grade is higher, or when grades match and the left term is higher. For
	 * example, (grade 2, term 1), (1, 2), (1, 1) becomes (1, 1), (1, 2), (2, 1). Equal pairs are
	 * never swapped, and the same list object is returned.
	 */
	private List<CourseInfo> sort(List<CourseInfo> courselist){
		CourseInfo ci = new CourseInfo();
		for(int i=0;i<courselist.size();i++){
			for(int j=0;j<courselist.size()-1;j++){
				int gradeid1=courselist.get(j).getGradeID();
				int gradeid2=courselist.get(j+1).getGradeID();
				if(gradeid1>gradeid2){
					ci = courselist.get(j);
					courselist.set(j, courselist.get(j+1));
					courselist.set(j+1,ci);
				}else if(gradeid1==gradeid2){
					int termid1=courselist.get(j).getTermID();
					int termid2=courselist.get(j+1).getTermID();
					if(termid1>termid2){
						ci = courselist.get(j);
						courselist.set(j, courselist.get(j+1));
						courselist.set(j+1,ci);
					}
				}
				
			}
		}
		return courselist;
	}
	private void Loading(){
		// The dialog is built only while it is still null; every call shows it.
		if(dialog==null){
		dialog = new MyProgressDialog(this, "加载中...");
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
			{
				// Returning true below consumes every key while the dialog shows; only the first
				// back press does anything.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0)
				{
					if(dialog!=null&&dialog.isShowing())
						dialog.dismiss();
					if(httpHandler!=null){
						// Cancels only while the course request is still running; a finished or
						// already cancelled handler is left alone.
						if(httpHandler.getState()!=HttpHandler.State.FAILURE&&httpHandler.getState()!=HttpHandler.State.SUCCESS&&httpHandler.getState()!=HttpHandler.State.CANCELLED)
				   	    httpHandler.cancel();
					}
					   // A back press here always leads to MyselfActivity, even when the screen
					   // was opened from login.
					   Intent intent = new Intent(getApplicationContext(), MyselfActivity.class);
				        startActivity(intent);
						finish();
					Log.i("onKeyDown", "dialog.dismiss");
				}
				return true;
			}
		});
		}
      dialog.show();
        //设置Dialog对焦点有效，也就是点击Dialog外部没用了，但点击Dialog内部Button还是有用的。
        dialog.setCancelable(false);
	}
	/**
	 * The same null-and-showing guard as in the course callbacks, used by the edition callbacks.
	 */
	private void disMissDialog(){
		if(dialog!=null&&dialog.isShowing())
			dialog.dismiss();
	}
	
	private void GetAllEditionInfo(){
		Loading();
		nameValuePair=new ArrayList<NameValuePair>();	
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("Function", "GetAllEdition");
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		nameValuePair.add(new BasicNameValuePair("Form", jsonObject.toString()));
		Log.e("dddddddddddd", "--------单词信息--"+jsonObject.toString());
		RequestParams params = new RequestParams();// 添加要传递的数据
		params.addBodyParameter(nameValuePair);
		HttpUtils http =new HttpUtils();
	   http.send(HttpRequest.HttpMethod.POST,
			   Configure.ServiceUrl2, params,
				new RequestCallBack<String>() {
					
				
					public void onStart() {
					}
					
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					    Log.e("----------------", ">>>>版本信息接口返回消息>>>>="+responseInfo.result);
					    disMissDialog();
					    try{
					    		JSONObject jsonObject = new JSONObject(responseInfo.result);
					               boolean Success=jsonObject.getBoolean("Success");
					    		if(Success){
					    		Gson gson=new Gson();
					    		if(jsonObject.getString("Data")==null||jsonObject.getString("Data").equals("null")){
					    			spinner_rl.setVisibility(View.GONE);
									connect_Internet_Failed_ll.setVisibility(View.VISIBLE);
					    		}else{
					    		Editionlist=gson.fromJson(jsonObject.getString("Data"), new TypeToken<List<EditionInfo>>(){}.getType());
					    		 if(Editionlist==null||Editionlist.size()==0){
					    			 spinner_rl.setVisibility(View.GONE);
									 connect_Internet_Failed_ll.setVisibility(View.VISIBLE);
								 }else{
									 spinner_rl.setVisibility(View.VISIBLE);
										connect_Internet_Failed_ll.setVisibility(View.GONE);
									 Log.e(TAG, "===getEditionName====="+SharedPreferencesUtil.getEditionName());
									// A null or empty saved name counts as no choice, so the first
									// edition is saved and loaded; otherwise the saved ID is used
									// as it stands.
									if(SharedPreferencesUtil.getEditionName()==null||SharedPreferencesUtil.getEditionName().equals("")){
										SharedPreferencesUtil.saveEditionToPreferences(Editionlist.get(0).getEditionID(),Editionlist.get(0).getEditionName());
										GetCourseByEd(Editionlist.get(0).getEditionID());
										edition_tv.setText(Editionlist.get(0).getEditionName());
										/** POPMenu数据源 **/
										editionMenu.clearItems();
										// Both branches clear the menu before adding, so repeated
										// refreshes don't duplicate entries.
										for(int i=0;i<Editionlist.size();++i){
											editionMenu.addItem(Editionlist.get(i).getEditionName());
										}
									}else{
										Log.e(TAG, "lalalallalalalalallllalalallalalalalalalalalalalala");
										GetCourseByEd(SharedPreferencesUtil.getEditionID());
										edition_tv.setText(SharedPreferencesUtil.getEditionName());
										/** POPMenu数据源 **/
										editionMenu.clearItems();
										for(int i=0;i<Editionlist.size();++i){
											editionMenu.addItem(Editionlist.get(i).getEditionName());
										}
									}
									 
								 }
								}
					    	}else{
					    		spinner_rl.setVisibility(View.GONE);
								   connect_Internet_Failed_ll.setVisibility(View.VISIBLE);
							       Toast_Util.ToastString(getApplicationContext(), jsonObject.getString("ErrorMsg"));
					    	}
					    	 
					    } catch (Exception e) {
					    	// Any parse error also hides the spinner, leaving refresh as the only
					    	// way on.
					    	spinner_rl.setVisibility(View.GONE);
							connect_Internet_Failed_ll.setVisibility(View.VISIBLE);
							Log.e(TAG, "ssssssssssssssssssss="+e);
						}
					    
					}
				
					
					@Override
					public void onFailure(HttpException error, String msg) {
						 disMissDialog();
						 spinner_rl.setVisibility(View.GONE);
						connect_Internet_Failed_ll.setVisibility(View.VISIBLE);
						// Only a timeout gets a toast; any other failure just shows the panel.
						if(msg.equals("java.net.SocketTimeoutException")){
							Toast_Util.ToastString(getApplicationContext(),"网络连接超时");
						}
					}
				});
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key always opens MyselfActivity and ignores jumpactivity, unlike
		// back_tv.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent(getApplicationContext(), MyselfActivity.class);
	        startActivity(intent);
			finish();
			Log.i("onKeyDown", "back");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
