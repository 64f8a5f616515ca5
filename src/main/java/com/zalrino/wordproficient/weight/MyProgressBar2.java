/*
 * Progress bar that paints its own centred white label and accepts clicks. The label is the start
 * text at progress 0 and the percentage after that. settextSize sets the label size and redraws.
 */
package com.zalrino.wordproficient.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The update dialog's bar, which is also its button: 立即更新 before the download, then the percentage. */
public class MyProgressBar2 extends ProgressBar {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyProgressBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		// Clicks are enabled here, so the bar can act as the dialog's button.
		setClickable(true);
	}

	public void settextSize(float size) {
		paint.setTextSize(size);
		invalidate();
	}

	public String getText() {
		return getProgress() == 0 ? "立即更新" : getProgress() + "%";
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// This baseline centres the text vertically, since ascent is negative. For example, height
		// 60, ascent -20 and descent 5 give (60 - 5 + 20) / 2 = 37.5.
		float y = (getHeight() - paint.descent() - paint.ascent()) / 2;
		canvas.drawText(getText(), getWidth() / 2f, y, paint);
	}
}
