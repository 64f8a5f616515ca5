/*
 * Personal-centre screen whose buttons open course selection or settings, or capture the window
 * and share it to WeChat chat, WeChat Moments or Weibo. Each share first calls ScreenShot.shoot so
 * the share code finds a fresh bitmap. Weibo's sign-in result then comes back through
 * onActivityResult and goes to the handler held in Constants.
 */
package com.zalrino.wordproficient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.share.ScreenShot;
import com.zalrino.wordproficient.share.SinaShare;
import com.zalrino.wordproficient.share.WeixinShare;
import com.zalrino.wordproficient.util.Constants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/** The personal centre: course selection, settings and sharing. */
public class MyselfActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.myself_back_tv)
	private void back(View v) {
		finish();
	}

	@OnClick(R.id.myself_course_tv)
	private void course(View v) {
		Intent intent = new Intent(getApplicationContext(), SelectCourseActivity.class);
		// Passes "Myself" under the "activity" key. This screen then finishes, so Back from course
		// selection does not return here.
		intent.putExtra("activity", "Myself");
		startActivity(intent);
		finish();
	}

	@OnClick(R.id.myself_setting_tv)
	private void setting(View v) {
		startActivity(new Intent(getApplicationContext(), SystemSettingActivity.class));
	}

	@OnClick({ R.id.share_weixin_tv, R.id.share_moments_tv })
	private void shareWeixin(View v) {
		// The capture must come before sending, since the share call reads the bitmap that
		// ScreenShot holds.
		ScreenShot.shoot(this);
		// One handler serves both buttons; the boolean is true only when the Moments button was
		// tapped.
		WeixinShare.SingleInstance(this).sendImg(v.getId() == R.id.share_moments_tv);
	}

	@OnClick(R.id.share_weibo_tv)
	private void shareWeibo(View v) {
		ScreenShot.shoot(this);
		new SinaShare(this).msinaShare();
	}

	/** Hands Weibo's sign-in result, which comes back to this activity, to its handler. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The null check skips forwarding when no Weibo handler has been set.
		if (Constants.mSsoHandler != null) {
			Constants.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
