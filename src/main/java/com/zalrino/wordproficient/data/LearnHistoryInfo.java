package com.zalrino.wordproficient.data;

/**
 * One learning record. RequestHelper builds these with Gson from the server's Data array, matching
 * JSON keys to these field names, and LearnHistoryDB.insert stores each field as a column.
 */
public class LearnHistoryInfo {
	private String WordID;
	private String UnitID;
	private int IsGrasp;
	private String CourseID;
	private String UserID;

	public String getWordID() {
		return WordID;
	}

	public String getUnitID() {
		return UnitID;
	}

	public int getIsGrasp() {
		return IsGrasp;
	}

	public String getCourseID() {
		return CourseID;
	}

	public String getUserID() {
		return UserID;
	}

	/**
	 * Only CourseID and UserID have setters; the other fields keep whatever Gson parsed.
	 */
	public void setCourseID(String CourseID) {
		this.CourseID = CourseID;
	}

	public void setUserID(String UserID) {
		this.UserID = UserID;
	}
}
