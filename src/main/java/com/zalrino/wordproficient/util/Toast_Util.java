/*
 * Shows a short toast from either literal text or a string resource ID; the overload is chosen by
 * the argument's type.
 */
package com.zalrino.wordproficient.util;

import android.content.Context;
import android.widget.Toast;

public class Toast_Util {
	public static void ToastString(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void ToastString(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
