/*
 * Shows the settings screen: a list of three entries built from str_id, a basic-only toggle and a
 * back icon. onItemClick dispatches a row tap by position, so rows follow str_id order: password
 * change, version check, then about. The toggle only logs its state, and the back icon and back
 * key both close the screen.
 */
package com.zalrino.wordproficient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.util.NetWorkHelper;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.zalrino.wordproficient.util.Toast_Util;
import com.zalrino.wordproficient.util.UpdataVersionDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SystemSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ImageView iv_back;
	private ToggleButton tb_basic_only;
	private ListView lv_setting;
	/**
	 * This order fixes the positions handled in onItemClick, so reordering or adding entries needs
	 * matching case changes.
	 */
	private int[] str_id = {R.string.str_changepsw, R.string.str_update,
			R.string.str_about};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.activity_syssetting);
		iv_back = (ImageView) findViewById(R.id.iv_back_setting);
		tb_basic_only = (ToggleButton) findViewById(R.id.tb_basic_only);
		lv_setting = (ListView) findViewById(R.id.lv_setting);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		tb_basic_only.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				// Logs the state only; nothing in this class stores it.
				if (isChecked) {
					System.out.println("Setting------->>>开关键打开");
				}else{
					System.out.println("Setting------->>>开关键关闭");
				}
			}
		});

		/*将Item项本地字符串封装为ArrayList*/
		ArrayList<String> data = new ArrayList<>();
		for (int i = 0; i < str_id.length; i++) {
			data.add(getString(str_id[i]));
		}
		ArrayAdapter<String> lv_adapter = new ArrayAdapter<>(this, R.layout.item_lv_setting, R.id.tv_item_lv_setting, data);
		lv_setting.setAdapter(lv_adapter);
		lv_setting.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key closes the screen; other keys keep their usual handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		/*ListView Item点击事件*/
		switch (position) {
		case 0:

			Log.e("ddddddddddd", "==="+ SharedPreferencesUtil.GetUserID());
			// A null or empty saved user ID counts as signed out and shows a toast instead of
			// opening ResetpswActivity.
			if(SharedPreferencesUtil.GetUserID()==null||SharedPreferencesUtil.GetUserID().equals("")){
				Toast_Util.ToastString(getApplicationContext(), "请先登录...");
			}else{
				Intent i = new Intent(this, ResetpswActivity.class);
				startActivity(i);
			}
			
			break;
		case 1:
			/** 用户行为记录，单独调用一次代码服务器 **/
			MobclickAgent.onEvent(getApplicationContext(), "UpdataVersion");
			/** 开始版本检查 **/
			if(NetWorkHelper.IsHaveInternet(getApplicationContext())){
				// A new check starts only when neither flag is set; if only Iszip is set, the tap
				// does nothing and shows no message.
				if(UpdataVersionDialog.Isdownload==false&&UpdataVersionDialog.Iszip==false){
				   UpdataVersionDialog uvd=new UpdataVersionDialog(SystemSettingActivity.this,null,false);
				   uvd.Check_APPVersion();
				}else if(UpdataVersionDialog.Isdownload){
					Toast_Util.ToastString(getApplicationContext(), "正在下载版本更新");
				}
			}else{
				Toast_Util.ToastString(getApplicationContext(), R.string.no_network);
			}		
			break;
		case 2:
			// Opens AboutActivity without finishing this screen, so back returns here.
			Intent intent=new Intent(getApplicationContext(),AboutActivity.class);
			startActivity(intent);
			break;
		}
	}

}
