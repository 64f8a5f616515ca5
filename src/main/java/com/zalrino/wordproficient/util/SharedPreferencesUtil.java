/*
 * Static access to the private "wordproficient" preferences file. Strings are read with null
 * defaults and written with commit, and the selected unit is stored as an int. init must run
 * first, because every call goes through the stored application context.
 */
package com.zalrino.wordproficient.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, in one preferences file. Each getter returns null (GetSelectUnit 0)
 * until its value is saved.
 */
public class SharedPreferencesUtil {
	/**
	 * An application context, so holding it statically keeps no Activity alive.
	 */
	private static Context context;

	public static void init(Context applicationContext) {
		context = applicationContext;
	}

	/**
	 * Before init, context is null and this call throws a NullPointerException.
	 */
	private static SharedPreferences sp() {
		return context.getSharedPreferences("wordproficient", Context.MODE_PRIVATE);
	}

	private static String get(String key) {
		return sp().getString(key, null);
	}

	private static void save(String key, String value) {
		// commit writes to disk before returning, unlike apply.
		sp().edit().putString(key, value).commit();
	}

	public static void saveUserDataToPreferences(String userID, String userName, String password) {
		// One edit saves all three values together. A null value removes its key, so passing null
		// for userID clears the saved ID.
		sp().edit().putString("UserID", userID).putString("UserName", userName).putString("Password", password).commit();
	}

	public static String GetUserID() {
		return get("UserID");
	}

	public static String GetUserName() {
		return get("UserName");
	}

	public static String GetPassword() {
		return get("Password");
	}

	public static void saveRememberPasswordToPreferences(String remember) {
		save("RememberPassword", remember);
	}

	public static String GetRememberPassword() {
		return get("RememberPassword");
	}

	public static void saveLoginDayToPreferences(String day) {
		save("LoginDay", day);
	}

	public static String GetLoginDay() {
		return get("LoginDay");
	}

	public static void saveTourists(String tourists) {
		save("Tourists", tourists);
	}

	public static String getTourists() {
		return get("Tourists");
	}

	public static void saveEditionToPreferences(String editionID, String editionName) {
		sp().edit().putString("EditionID", editionID).putString("EditionName", editionName).commit();
	}

	public static String getEditionID() {
		return get("EditionID");
	}

	public static String getEditionName() {
		return get("EditionName");
	}

	public static void saveCourseId(String courseID) {
		save("CourseID", courseID);
	}

	public static String GetCourseId() {
		return get("CourseID");
	}

	public static void saveSelectUnit(int position) {
		sp().edit().putInt("SelectUnit", position).commit();
	}

	public static int GetSelectUnit() {
		// The default of 0 selects the first unit when none has been saved.
		return sp().getInt("SelectUnit", 0);
	}
}
