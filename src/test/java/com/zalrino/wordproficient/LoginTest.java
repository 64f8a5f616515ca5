/*
 * Tests the login screen and what follows it: sign-in against AppServer's users, input checks that
 * stop a request before it is sent, remember-password, guest entry, registration and password
 * reset. clickOnLogin opens a screen from a fresh login activity, which must finish on the way.
 * submit fills the account and password fields that the register and forget-password screens share
 * and presses their button.
 */
package com.zalrino.wordproficient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.activity.ForgetPasswordActivity;
import com.zalrino.wordproficient.activity.LoginActivity;
import com.zalrino.wordproficient.activity.RegisterActivity;
import com.zalrino.wordproficient.activity.SelectCourseActivity;
import com.zalrino.wordproficient.activity.UnitSelectActivity;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.zalrino.wordproficient.weight.MyProgressDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {
	@Test
	public void signInSavesLoginDaysAndOpensCoursesOrSavedCourseUnits() throws Exception {
		Activity login = launch();
		type(login, R.id.login_account_et, USER);
		type(login, R.id.password_et, PASSWORD);
		click(login, R.id.login_tv);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A MyProgressDialog shows while the request runs, and it must be closed once the request
		// ends, so no shown dialog may still be visible afterwards.
		assertTrue(dialog instanceof MyProgressDialog && dialog.isShowing());
		waitUntil(login::isFinishing);
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// The login-day count from the server is saved; with no saved course the next screen is
		// course selection, while with course 101 saved a new sign-in opens the unit screen.
		assertEquals("3", SharedPreferencesUtil.GetLoginDay());
		next(login, SelectCourseActivity.class);

		SharedPreferencesUtil.saveCourseId("101");
		next(signIn(USER, PASSWORD), UnitSelectActivity.class);
	}

	@Test
	public void wrongPasswordShowsServerErrorAndBadInputSendsNothing() throws Exception {
		Activity login = launch();
		// Each row holds account, password and expected toast: empty account, empty password, a
		// 5-character password that is too short and a 17-character one that is too long. None may
		// reach the server, which the missing dialog proves.
		String[][] cases = { { "", PASSWORD, string(R.string.input_username) }, { USER, "", string(R.string.input_password) },
				{ USER, "12345", string(R.string.password_length) },
				{ USER, "12345678901234567", string(R.string.inputpasswordlength) } };
		for (String[] c : cases) {
			type(login, R.id.login_account_et, c[0]);
			type(login, R.id.password_et, c[1]);
			click(login, R.id.login_tv);
			assertEquals(c[2], toast());
		}
		assertNull(ShadowDialog.getLatestDialog());

		// The account is still USER from the last row; a wrong password of valid length reaches
		// AppServer, whose login2 branch refuses it with this message.
		type(login, R.id.password_et, "wrong1");
		click(login, R.id.login_tv);
		waitForToast("用户名或密码错误");
	}

	@Test
	public void rememberPasswordFillsAccountAndPasswordOnlyWhileOn() throws Exception {
		signIn(USER, PASSWORD);
		Activity login = launch();
		// After a sign-in with remember on, the next launch fills both fields and shows the
		// checkbox as on.
		assertEquals(R.drawable.checkbox, shadowOf(((ImageView) login.findViewById(R.id.checkbox_iv)).getBackground()).getCreatedFromResId());
		assertEquals(USER, text(login, R.id.login_account_et));
		assertEquals(PASSWORD, text(login, R.id.password_et));

		click(login, R.id.checkbox_iv);
		assertEquals(R.drawable.checkbox_false, shadowOf(((ImageView) login.findViewById(R.id.checkbox_iv)).getBackground()).getCreatedFromResId());
		// With remember turned off, a new launch keeps only the account.
		login = launch();
		assertEquals(USER, text(login, R.id.login_account_et));
		assertEquals("", text(login, R.id.password_et));
	}

	@Test
	public void guestEntryOpensCourseSelectionWithoutSigningIn() throws Exception {
		Activity login = guest();
		assertTrue(login.isFinishing());
		// Guest entry stores the guest flag as 1 and leaves the user ID unset.
		assertEquals("1", SharedPreferencesUtil.getTourists());
		assertNull(SharedPreferencesUtil.GetUserID());
		next(login, SelectCourseActivity.class);
	}

	@Test
	public void registerThenSignInAndRefuseTakenOrNonPhoneAccounts() throws Exception {
		Activity register = next(clickOnLogin(R.id.register_tv), RegisterActivity.class);
		// AppServer registers an unknown name under the next user ID; the register screen then
		// finishes and opens login with that account filled in.
		submit(register, "13900000000", "secret1");
		waitUntil(register::isFinishing);
		Activity login = next(register, LoginActivity.class);
		assertEquals("13900000000", text(login, R.id.login_account_et));
		next(signIn("13900000000", "secret1"), SelectCourseActivity.class);

		register = next(clickOnLogin(R.id.register_tv), RegisterActivity.class);
		submit(register, "13900000000", "secret1");
		// The server refuses the taken name; the next two accounts are refused locally with the
		// phone-number toast, the first although it has 11 digits, the second for having only 10.
		waitForToast("该用户名已被注册");
		submit(register, "12300000000", "secret1");
		assertEquals(string(R.string.input_phone), toast());
		submit(register, "1390000000", "secret1");
		assertEquals(string(R.string.input_phone), toast());
	}

	@Test
	public void resetPasswordThenSignInWithTheNewOne() throws Exception {
		Activity forget = next(clickOnLogin(R.id.forget_password_tv), ForgetPasswordActivity.class);
		// AppServer's resetpwd replaces the stored password of an existing name, so only the new
		// one signs in afterwards.
		submit(forget, USER, "newpass1");
		waitUntil(forget::isFinishing);
		next(forget, LoginActivity.class);
		next(signIn(USER, "newpass1"), SelectCourseActivity.class);
	}

	private static Activity clickOnLogin(int id) throws Exception {
		Activity login = launch();
		click(login, id);
		assertTrue(login.isFinishing());
		return login;
	}

	private static void submit(Activity activity, String account, String password) {
		type(activity, R.id.register_account_et, account);
		type(activity, R.id.register_password_et, password);
		click(activity, R.id.register_bt);
	}
}
