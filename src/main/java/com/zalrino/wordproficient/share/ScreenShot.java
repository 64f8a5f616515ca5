package com.zalrino.wordproficient.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Captures an activity's window into a new Bitmap, which the share code takes and recycles. */
public class ScreenShot {
	private static Bitmap bitmap;

	public static void shoot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
	}

	public static Bitmap getbitmap() {
		return bitmap;
	}
}
