/*
 * Tests course and unit selection against AppServer's editions, courses, units and learning
 * records. names reads the adapter behind the course grid or the unit gallery, turning UnitInfo
 * items into unit names, strings into themselves and anything else into the text of the view the
 * adapter makes for it. editionMenu opens the edition popup and returns its list; courses waits
 * until the grid has loaded. returnTo replays the pause and resume an activity gets when a screen
 * above it closes, which the tests use to check what it reloads or restores.
 */
package com.zalrino.wordproficient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.activity.LoginActivity;
import com.zalrino.wordproficient.activity.MyselfActivity;
import com.zalrino.wordproficient.activity.SelectCourseActivity;
import com.zalrino.wordproficient.activity.UnitSelectActivity;
import com.zalrino.wordproficient.dao.LearnHistoryDB;
import com.zalrino.wordproficient.data.UnitInfo;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;


import appserver.AppServer;

public class CourseTest extends AppTest {
	@Test
	public void editionsFillTheMenuAndCoursesShowByGradeThenTermWithoutDisabled() throws Exception {
		Activity select = courses(guest());
		// With no saved edition the one with ID 1 is chosen and saved, and its courses fill the
		// grid.
		assertEquals(List.of("三年级上册", "三年级下册", "四年级上册"), names(select));
		assertEquals("1", SharedPreferencesUtil.getEditionID());
		assertEquals(List.of("人教版", "外研版", "译林版"), names(editionMenu(select)));
	}

	@Test
	public void anotherEditionIsSavedAndFailedLoadsShowRefresh() throws Exception {
		Activity select = courses(guest());
		ListView menu = editionMenu(select);
		// Position 1 picks the second edition; a loading dialog shows while its courses arrive.
		menu.performItemClick(null, 1, 1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitUntil(() -> names(select).contains("七年级上册"));
		assertEquals(List.of("七年级上册", "七年级下册"), names(select));
		assertEquals("2", SharedPreferencesUtil.getEditionID());

		// The edition at position 2 ends in the failure panel, while the label already names the
		// chosen edition.
		editionMenu(select).performItemClick(null, 2, 2);
		waitUntil(() -> failed(select));
		assertEquals("译林版", text(select, R.id.edition_tv));

		// The port is read back from baseUrl so the new server reopens on the address Configure's
		// URLs already hold; a server on port 0 would likely get another port and break them.
		int port = Integer.parseInt(server.baseUrl().replaceAll(".*:", ""));
		server.stop();
		// A fresh screen with the server down must show the failure panel; once the server is back
		// and edition 1 is saved in place of the failing one, refresh must reload its three
		// courses.
		Activity offline = open(SelectCourseActivity.class);
		waitUntil(() -> failed(offline));
		server = new AppServer(port);
		server.start();
		SharedPreferencesUtil.saveEditionToPreferences("1", "人教版");
		click(offline, R.id.refresh_bt);
		waitUntil(() -> !failed(offline) && names(offline).size() == 3);
	}

	@Test
	public void courseOpensItsUnitsInIdOrderWithLoginDaysAndStoredGraspedCount() throws Exception {
		// Signing in with no saved course leads to course selection; tapping the first course
		// saves its ID, finishes that screen and opens unit selection.
		Activity select = courses(next(signIn(USER, PASSWORD), SelectCourseActivity.class));
		courseView(select, 0).performClick();
		assertTrue(select.isFinishing());
		assertEquals("101", SharedPreferencesUtil.GetCourseId());
		UnitSelectActivity units = next(select, UnitSelectActivity.class);
		waitUntil(() -> text(units, R.id.unitselect_words_count).equals("3个"));
		// Units come in ID order, so Unit 9 precedes Unit 10, which a plain text sort would put
		// first.
		waitUntil(() -> names(units).size() == 4);
		assertEquals(List.of("Unit 1 Hello", "Unit 2 Colours", "Unit 9 Animals", "Unit 10 Review"), names(units));
		// The day count comes from UserLoginData, which adds today to the user's logins and counts
		// back one day at a time while each date is present.
		assertEquals("你已经连续登录3天", text(units, R.id.days_login));
		assertTrue(new LearnHistoryDB(units).isExist());

		// With the server stopped a new unit screen still shows the count, so it was stored when
		// first fetched.
		server.stop();
		UnitSelectActivity offline = open(UnitSelectActivity.class);
		assertEquals("3个", text(offline, R.id.unitselect_words_count));
	}

	@Test
	public void failedRecordDownloadShowsZeroGrasped() throws Exception {
		// init comes first here because the course ID is saved before any activity starts.
		SharedPreferencesUtil.init(RuntimeEnvironment.getApplication());
		SharedPreferencesUtil.saveCourseId("101");
		UnitSelectActivity units = next(guest(), UnitSelectActivity.class);
		// A guest has no user ID, so AppServer's requireUser rejects GetLearningRecord and the
		// screen falls back to a count of 0.
		waitUntil(() -> text(units, R.id.unitselect_words_count).equals("0个"));
	}

	@Test
	public void selectedUnitIsSelectedAgainOnTheNextVisit() throws Exception {
		SharedPreferencesUtil.init(RuntimeEnvironment.getApplication());
		SharedPreferencesUtil.saveCourseId("101");
		UnitSelectActivity units = next(signIn(USER, PASSWORD), UnitSelectActivity.class);
		Gallery gallery = units.findViewById(R.id.gallery_units);
		waitUntil(() -> names(units).size() == 4);
		// Gallery position 2 must be saved as the selected unit and restored both on resume and in
		// a freshly opened unit screen.
		gallery.setSelection(2);
		waitUntil(() -> SharedPreferencesUtil.GetSelectUnit() == 2);

		click(units, R.id.iv_personal);
		click(next(units, MyselfActivity.class), R.id.myself_back_tv);
		returnTo(units);
		// Idling lets any posted restore of the selection run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, gallery.getSelectedItemPosition());
		assertEquals(2, SharedPreferencesUtil.GetSelectUnit());

		UnitSelectActivity again = open(UnitSelectActivity.class);
		waitUntil(() -> names(again).size() == 4);
		assertEquals(2, ((Gallery) again.findViewById(R.id.gallery_units)).getSelectedItemPosition());
	}

	@Test
	public void personalCentreNeedsSignIn() throws Exception {
		SharedPreferencesUtil.init(RuntimeEnvironment.getApplication());
		SharedPreferencesUtil.saveCourseId("101");
		UnitSelectActivity units = next(guest(), UnitSelectActivity.class);
		// As a guest the personal icon gives a sign-in toast and opens login instead of the
		// personal centre.
		click(units, R.id.iv_personal);
		assertEquals("请先登录有更多惊喜！", toast());
		next(units, LoginActivity.class);

		UnitSelectActivity first = next(signIn(USER, PASSWORD), UnitSelectActivity.class);
		waitUntil(() -> names(first).size() == 4);
		click(first, R.id.iv_personal);
		Activity myself = next(first, MyselfActivity.class);

		// Picking another edition and course from the personal centre must change what the first
		// unit screen shows once it resumes.
		click(myself, R.id.myself_course_tv);
		Activity select = courses(next(myself, SelectCourseActivity.class));
		editionMenu(select).performItemClick(null, 1, 1);
		waitUntil(() -> names(select).contains("七年级上册"));
		courseView(select, 0).performClick();
		UnitSelectActivity other = next(select, UnitSelectActivity.class);
		waitUntil(() -> names(other).size() == 2);
		returnTo(first);
		waitUntil(() -> names(first).equals(names(other)));
		// With course 101 saved again and the server down, resuming must still show its four
		// units, which can then only come from local storage.
		SharedPreferencesUtil.saveCourseId("101");
		server.stop();
		returnTo(first);
		assertEquals(4, names(first).size());
	}

	@Test
	public void backGoesToLoginWhenOpenedFromThereElseToPersonalCentre() throws Exception {
		// Reached from login, back returns to login; opened on its own, back goes to the personal
		// centre.
		Activity select = next(guest(), SelectCourseActivity.class);
		click(select, R.id.back_tv);
		next(select, LoginActivity.class);

		select = open(SelectCourseActivity.class);
		click(select, R.id.back_tv);
		next(select, MyselfActivity.class);
	}

	/** Pauses and resumes activity, as when it is left and then the screen above it closes. */
	private static void returnTo(Activity activity) {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnResume(activity);
	}

	private static Activity courses(Activity from) throws Exception {
		// Accepts either an open course screen or the activity that started one.
		Activity select = from instanceof SelectCourseActivity ? from : next(from, SelectCourseActivity.class);
		waitUntil(() -> names(select).size() > 0);
		return select;
	}

	private static boolean failed(Activity select) {
		return select.findViewById(R.id.connect_Internet_Failed_ll).getVisibility() == View.VISIBLE;
	}

	private static ListView editionMenu(Activity select) {
		click(select, R.id.spinner_rl);
		// The cast holds only when the latest popup's content view is a ListView, as PopMenu's is.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static View courseView(Activity select, int position) {
		AdapterView<?> grid = select.findViewById(R.id.gridView_courses);
		// getView builds a new item view, so performClick on it runs that view's own click
		// listener, not the grid's item-click handling.
		return grid.getAdapter().getView(position, null, grid);
	}

	private static List<String> names(Activity activity) {
		AdapterView<?> view = activity.findViewById(activity instanceof UnitSelectActivity ? R.id.gallery_units : R.id.gridView_courses);
		return names(view);
	}

	private static List<String> names(AdapterView<?> view) {
		List<String> names = new ArrayList<String>();
		Adapter adapter = view.getAdapter();
		// An adapter that is still null yields an empty list, which the waits read as not loaded
		// yet.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			names.add(item instanceof UnitInfo ? ((UnitInfo) item).getUnitName()
					: item instanceof String ? (String) item : ((TextView) adapter.getView(i, null, view)).getText().toString());
		}
		return names;
	}
}
