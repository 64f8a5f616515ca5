/*
 * Shows the installed app's version name, read from the package manager and prefixed with "版本 ",
 * on a screen whose back button closes it.
 */
package com.zalrino.wordproficient.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/** The app's name and version. */
public class AboutActivity extends BaseActivity {
	@ViewInject(R.id.about_version_tv)
	TextView about_version_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Injection must follow setContentView so the annotated TextView and click handler are
		// found in the inflated layout; before it, about_version_tv is null.
		ViewUtils.inject(this);
		try {
			about_version_tv.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.about_back_tv)
	private void back(View v) {
		finish();
	}
}
