/*
 * Base for the Robolectric tests: before each test it starts a new AppServer on a free port,
 * answering 1.0 as the latest version, and rewrites Configure's static URLs to it; after each test
 * it stops that server. The helpers drive the app as a user would: launch starts the launcher,
 * next opens the activity that another one last started, and waitUntil pumps the main looper while
 * background requests finish. Because pointConfigureAt writes static fields, it must run before
 * any activity sends a request.
 */
package com.zalrino.wordproficient;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.util.Configure;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** Runs the app in Robolectric against a fresh stub server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String USER = "13812345678";
	protected static final String PASSWORD = "abc123";
	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		server = new AppServer(0);
		// UpdateTest's case with no newer version relies on this default.
		server.setLatestVersion("1.0");
		server.start();
		pointConfigureAt(server);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	public static void pointConfigureAt(AppServer server) {
		String base = server.baseUrl() + "/";
		Configure.USERLOGINURL = base + Configure.LOGINHANDLERURL;
		Configure.ServiceUrl = base + "AppLibrary/" + Configure.QUERYURL;
		Configure.ServiceUrl2 = base + Configure.QUERYURL;
		Configure.UpadteUserInfo = base + "API/Api/Account/UpadteUserInfo";
	}

	/** Starts the manifest's launcher activity, as the device does. */
	public static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return open(intent);
	}

	static Activity open(Intent intent) throws Exception {
		// buildActivity needs the class, so the intent's component name is resolved by reflection;
		// an intent without an explicit component fails here with a NullPointerException.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Opens the activity that from started last, checking its class. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		// getNextStartedActivity removes the intent it returns, so a second next on the same
		// activity sees the activity started after that one, or fails when there is none.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return expected.cast(open(intent));
	}

	/** Signs in from the launcher and waits until the login screen closes. */
	protected static Activity signIn(String account, String password) throws Exception {
		Activity login = launch();
		type(login, R.id.login_account_et, account);
		type(login, R.id.password_et, password);
		click(login, R.id.login_tv);
		// Sign-in answers asynchronously and the login screen finishes only once the server
		// accepted it, so a refused sign-in ends in the timeout.
		waitUntil(login::isFinishing);
		return login;
	}

	/** Enters as a guest from the launcher. */
	protected static Activity guest() throws Exception {
		Activity login = launch();
		// One ACTION_UP touch at (0,0) is sent instead of a click, so the view's touch handling
		// runs.
		login.findViewById(R.id.experience_tv).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		return login;
	}

	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// 400 rounds of 25 ms give about ten seconds: idling runs callbacks posted to the main
		// thread, such as results of background requests, and the sleep lets worker threads make
		// progress. The failure message carries the last toast, since the app reports errors that
		// way.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out; last toast: " + toast());
	}

	protected static void waitForToast(String text) throws InterruptedException {
		waitUntil(() -> text.equals(toast()));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}
}
