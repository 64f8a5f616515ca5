/*
 * SQLite helper for a single LearnHistory table whose rows hold user, course, unit, word and a
 * grasp flag. insert writes one record's five fields. getGraspedCount counts rows with IsGrasp 1
 * for the user and course saved in preferences. isExist only looks for the database file.
 */
package com.zalrino.wordproficient.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrino.wordproficient.data.LearnHistoryInfo;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;

/** The local learning history; the database file is made by the first insert. */
public class LearnHistoryDB extends SQLiteOpenHelper {
	private static final String NAME = "learnhistory.db";
	private static final String TABLE = "LearnHistory";
	private final Context context;

	public LearnHistoryDB(Context context) {
		super(context, NAME, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (UserID TEXT, CourseID TEXT, UnitID TEXT, WordID TEXT, IsGrasp INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Checks the file on disk without opening it. Any getWritableDatabase or getReadableDatabase
	 * call creates the file and runs onCreate, so this becomes true after the first such call.
	 */
	public boolean isExist() {
		return context.getDatabasePath(NAME).exists();
	}

	public void insert(LearnHistoryInfo info) {
		ContentValues values = new ContentValues();
		values.put("UserID", info.getUserID());
		values.put("CourseID", info.getCourseID());
		values.put("UnitID", info.getUnitID());
		values.put("WordID", info.getWordID());
		values.put("IsGrasp", info.getIsGrasp());
		// Rows have no key, so inserting the same record twice stores two rows, and both are
		// counted.
		getWritableDatabase().insert(TABLE, null, values);
	}

	/** The grasped words stored for the current user and course. */
	public int getGraspedCount() {
		// String.valueOf turns a missing ID into the text "null", so with nothing saved the query
		// matches only rows holding that text.
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "UserID=? AND CourseID=? AND IsGrasp=1",
				new String[] { String.valueOf(SharedPreferencesUtil.GetUserID()), String.valueOf(SharedPreferencesUtil.GetCourseId()) });
	}
}
