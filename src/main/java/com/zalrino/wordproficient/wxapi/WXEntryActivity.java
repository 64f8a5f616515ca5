package com.zalrino.wordproficient.wxapi;

import android.app.Activity;
import android.os.Bundle;

/** Receives WeChat's replies to shares; there is nothing to show, so it closes. */
public class WXEntryActivity extends Activity {
	public static final String wxappid = "YOUR_WX_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
