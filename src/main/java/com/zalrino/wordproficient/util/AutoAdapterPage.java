package com.zalrino.wordproficient.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Sizes views and text as fractions of the screen, from a design 720 pixels wide. */
public class AutoAdapterPage {
	private static final float DESIGN_WIDTH = 720f;
	private final DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();

	/** A fraction of 0 leaves that side alone. */
	public void SetViewAdapter(View view, float heightFraction, float widthFraction, boolean flag) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (heightFraction > 0) {
			lp.height = (int) (dm.heightPixels * heightFraction);
		}
		if (widthFraction > 0) {
			lp.width = (int) (dm.widthPixels * widthFraction);
		}
		view.setLayoutParams(lp);
	}

	/** A square whose side is that fraction of the screen's width. */
	public void SetSquareViewAdpater(View view, float fraction, boolean flag) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = lp.height = (int) (dm.widthPixels * fraction);
		view.setLayoutParams(lp);
	}

	public void SetTextSize(TextView tv, int designSize) {
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getextSize(designSize));
	}

	/** The design size in pixels on this screen. */
	public int getextSize(int designSize) {
		return Math.round(designSize * dm.widthPixels / DESIGN_WIDTH);
	}

	/** The design size in dp on this screen. */
	public int getextSize2(int designSize) {
		return Math.round(getextSize(designSize) / dm.density);
	}
}
