/*
 * Tests the personal centre and the settings list it opens. personalCentre saves course 101, signs
 * in, which then opens the unit screen, and taps the personal icon; settingsItem opens settings
 * and taps a row by position, where 0 leads to changing the password and 2 to about. Shares are
 * checked through the intents they start and the MobclickAgent log lines they leave, with the
 * WeChat package registered in Robolectric's package manager where a share needs it.
 */
package com.zalrino.wordproficient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.widget.ListView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.activity.AboutActivity;
import com.zalrino.wordproficient.activity.MyselfActivity;
import com.zalrino.wordproficient.activity.ResetpswActivity;
import com.zalrino.wordproficient.activity.SelectCourseActivity;
import com.zalrino.wordproficient.activity.SystemSettingActivity;
import com.zalrino.wordproficient.activity.UnitSelectActivity;
import com.zalrino.wordproficient.share.SinaShare;
import com.zalrino.wordproficient.share.WeixinShare;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.Constants;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class PersonalCentreTest extends AppTest {
	private static Activity personalCentre() throws Exception {
		SharedPreferencesUtil.init(RuntimeEnvironment.getApplication());
		SharedPreferencesUtil.saveCourseId("101");
		UnitSelectActivity units = next(signIn(USER, PASSWORD), UnitSelectActivity.class);
		click(units, R.id.iv_personal);
		return next(units, MyselfActivity.class);
	}

	private static Activity settingsItem(Activity myself, int position) throws Exception {
		click(myself, R.id.myself_setting_tv);
		Activity settings = next(myself, SystemSettingActivity.class);
		((ListView) settings.findViewById(R.id.lv_setting)).performItemClick(null, position, position);
		return settings;
	}

	@Test
	public void courseEntryOpensCourseSelectionWhoseBackReturnsHere() throws Exception {
		Activity myself = personalCentre();
		click(myself, R.id.myself_course_tv);
		Activity select = next(myself, SelectCourseActivity.class);
		click(select, R.id.back_tv);
		next(select, MyselfActivity.class);
	}

	@Test
	public void changePasswordThenSignInWithItAndRefuseWrongOldOrGuest() throws Exception {
		Activity myself = personalCentre();
		// A wrong old password reaches AppServer's UpadteUserInfo, which refuses it; the correct
		// one changes the password there, closes the screen and saves the new password locally.
		Activity reset = next(settingsItem(myself, 0), ResetpswActivity.class);
		type(reset, R.id.old_password_et, "wrong12");
		type(reset, R.id.new_password_et, "fresh12");
		click(reset, R.id.resetpsw_bt);
		waitForToast("原密码错误");
		type(reset, R.id.old_password_et, PASSWORD);
		click(reset, R.id.resetpsw_bt);
		waitUntil(reset::isFinishing);
		assertEquals("fresh12", SharedPreferencesUtil.GetPassword());
		next(signIn(USER, "fresh12"), UnitSelectActivity.class);

		// After guest entry the same personal centre's first settings row refuses with a sign-in
		// toast.
		guest();
		settingsItem(myself, 0);
		assertEquals("请先登录...", toast());
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		Activity settings = settingsItem(personalCentre(), 2);
		// A volume key must leave the settings screen open; the started activity checked next is
		// the about screen.
		settings.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(settings.isFinishing());
		Activity about = next(settings, AboutActivity.class);
		assertTrue(text(about, R.id.about_version_tv).endsWith("1.0"));
	}

	@Test
	public void weixinShareNeedsTheClientAndHandsItThePage() throws Exception {
		Activity myself = personalCentre();
		// Without the WeChat package the share fails with a toast; once a PackageInfo for
		// com.tencent.mm is installed, the share starts an intent aimed at that package.
		click(myself, R.id.share_weixin_tv);
		assertEquals("微信分享失败/请检查是否安装微信客户端", toast());

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		click(myself, R.id.share_weixin_tv);
		Intent sent = shadowOf(myself).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals(Configure.SHAREURL, sent.getStringExtra("webpageUrl"));
		assertEquals(Configure.SHARETITLE, sent.getStringExtra("title"));
		assertTrue(sent.getByteArrayExtra("thumbData").length > 0);
		// scene is 0 from the weixin button and 1 from the moments button, and each share logs one
		// ShareWeixin event, two in all.
		assertEquals(0, sent.getIntExtra("scene", -1));
		click(myself, R.id.share_moments_tv);
		assertEquals(1, shadowOf(myself).getNextStartedActivity().getIntExtra("scene", -1));
		assertEquals(2, ShadowLog.getLogsForTag("MobclickAgent").stream().filter(l -> l.msg.startsWith("onEvent ShareWeixin")).count());

		// A text share carries its text in the text extra.
		WeixinShare.SingleInstance(myself).startshare("hello");
		assertEquals("hello", shadowOf(myself).getNextStartedActivity().getStringExtra("text"));
	}

	@Test
	public void weiboShareSignsInAndPostsTheScreenshot() throws Exception {
		// With the token cleared the Weibo share must obtain one first, then post and show the
		// success toast.
		Constants.mAccessToken = null;
		Activity myself = personalCentre();
		click(myself, R.id.share_weibo_tv);
		assertNotNull(Constants.mAccessToken);
		waitForToast("发送微博成功");

		Constants.mAccessToken = null;
		ShadowLog.clear();
		// fetchTokenAsync works off the main thread; the waits check that the token gets set, that
		// exactly one MobclickAgent line is logged after the clear, and then the post's toast.
		new SinaShare(myself).fetchTokenAsync("code42", "secret");
		waitUntil(() -> Constants.mAccessToken != null);
		waitUntil(() -> ShadowLog.getLogsForTag("MobclickAgent").size() == 1);
		assertEquals("发送微博成功", toast());
	}
}
