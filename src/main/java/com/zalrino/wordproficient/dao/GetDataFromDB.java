/*
 * Built from a Context, which the constructor does not store; the class has no other members.
 */
package com.zalrino.wordproficient.dao;

import android.content.Context;

public class GetDataFromDB {
	public GetDataFromDB(Context context) {
	}
}
