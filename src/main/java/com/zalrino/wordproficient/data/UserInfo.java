package com.zalrino.wordproficient.data;

/**
 * A user's ID and name, exposed only through getters.
 */
public class UserInfo {
	private String UserID;
	private String UserName;

	public String getUserID() {
		return UserID;
	}

	public String getUserName() {
		return UserName;
	}
}
