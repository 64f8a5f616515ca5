/*
 * Tests the update check from the settings list against AppServer's version entry and its
 * download. Before each test the files in APKPATH are deleted, so a download left by an earlier
 * test can't satisfy the next one. checkFromSettings opens settings, taps row 1 and waits for
 * either the update dialog or a toast, returning the dialog, or null when none appeared.
 */
package com.zalrino.wordproficient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.activity.SystemSettingActivity;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.weight.MyProgressBar2;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTest {
	@Before
	public void clearDownloads() {
		File[] files = new File(Configure.APKPATH).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	private Activity settings;

	private AlertDialog checkFromSettings() throws Exception {
		settings = open(SystemSettingActivity.class);
		((ListView) settings.findViewById(R.id.lv_setting)).performItemClick(null, 1, 1);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null || toast() != null);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void newerVersionDownloadsChecksUnpacksAndInstalls() throws Exception {
		server.setLatestVersion("2.5");
		server.setForcedUpdate(true);
		AlertDialog dialog = checkFromSettings();
		// With a forced update, back must not close the dialog.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(R.id.upatecontent_tv)).getText().toString().startsWith("V2.5\n"));
		MyProgressBar2 bar = dialog.findViewById(R.id.progressbar2);
		assertEquals("立即更新", bar.getText());
		// The tap downloads the zip, checks it, unpacks the .apk into APKPATH and starts the
		// installer intent, with the bar at 100.
		bar.performClick();
		Intent[] install = new Intent[1];
		waitUntil(() -> (install[0] = shadowOf(settings).getNextStartedActivity()) != null);
		assertEquals(100, bar.getProgress());
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertEquals(new File(Configure.APKPATH, "wordproficient_V2.5.apk"), apk);
		assertTrue(apk.exists());
	}

	@Test
	public void versionsCompareByEachNumberedPart() throws Exception {
		// 1.0.1 is newer than 1.0 only when the parts are compared as numbers one by one, so the
		// dialog must show.
		server.setLatestVersion("1.0.1");
		assertTrue(checkFromSettings().isShowing());
	}

	@Test
	public void noNewerVersionIsToldInSettingsOnly() throws Exception {
		launch();
		assertNull(checkFromSettings());
		assertEquals("当前已是最新版本", toast());
		// launch may run its own check, but the extra wait and idle show that only the settings
		// check gives a toast and no dialog appears late.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void downloadNotMatchingItsMd5IsDeleted() throws Exception {
		server.setLatestVersion("2.5");
		AlertDialog dialog = checkFromSettings();
		// The dialog holds the MD5 of 2.5's zip, but AppServer builds the download from the
		// current version, now 2.6, so the hashes differ and the downloaded file must be deleted.
		server.setLatestVersion("2.6");
		dialog.findViewById(R.id.progressbar2).performClick();
		waitForToast("资源包数据不全,请重新下载。");
		assertFalse(new File(Configure.APKPATH, "wordproficient_V2.5.zip").exists());
	}
}
