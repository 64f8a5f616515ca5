/*
 * Starts an AppServer, points the app's URLs at it, launches the launcher activity and prints its
 * view tree depth first, then stops the server. print skips every view that is not VISIBLE
 * together with all its children, printing the hint of an EditText and the text of any other
 * TextView.
 */
package com.zalrino.wordproficient;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RobolectricTestRunner;
import org.junit.runner.RunWith;

import appserver.AppServer;

/** The start (see README): the stub server, then the launcher activity, printing what its visible views show. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Port 0 lets HttpServer bind any free port; baseUrl reports the port actually bound.
		AppServer server = new AppServer(0);
		server.start();
		AppTest.pointConfigureAt(server);
		print(AppTest.launch().getWindow().getDecorView());
		server.stop();
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			System.out.println("[" + view.getClass().getSimpleName() + "] " + ((EditText) view).getHint());
		} else if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
