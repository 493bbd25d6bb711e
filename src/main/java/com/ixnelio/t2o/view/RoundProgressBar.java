/*
 * Draws a circular progress view: setProgress stores a value and asks for a redraw, and onDraw
 * paints a full grey ring and then an orange arc over it.
 */
package com.ixnelio.t2o.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A ring filled clockwise from the top by progress out of 100. */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate may be called from any thread, so progress can be pushed from a
		// background task.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the shorter side, and a stroke is centred on its path, so the
		// arc's box is inset by half a stroke to keep the ring inside the view. For a 200x100
		// view, d=100 and s=10, so l=55, t=5, and the box runs from 55 to 145 across and from 5 to
		// 95 down.
		float d = Math.min(getWidth(), getHeight()), s = d / 10;
		float l = (getWidth() - d + s) / 2, t = (getHeight() - d + s) / 2;
		paint.setStrokeWidth(s);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(l, t, l + d - s, t + d - s, 0, 360, false, paint);
		paint.setColor(Color.parseColor("#ff9800"));
		// -90 degrees starts the sweep at twelve o'clock; progress 25 sweeps 90 degrees.
		canvas.drawArc(l, t, l + d - s, t + d - s, -90, 360 * progress / 100f, false, paint);
	}
}
