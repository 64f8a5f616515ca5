package com.zalrino.wordproficient.weight;

import android.app.ProgressDialog;
import android.content.Context;

/** A progress dialog showing a message. */
public class MyProgressDialog extends ProgressDialog {
	public MyProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
	}
}
