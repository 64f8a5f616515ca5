package com.zalrino.wordproficient.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zalrino.wordproficient.util.SharedPreferencesUtil;

/** The Activity every screen extends: it hands the settings their context. */
public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferencesUtil.init(getApplicationContext());
	}
}
