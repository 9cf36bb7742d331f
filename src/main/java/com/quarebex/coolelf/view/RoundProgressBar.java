package com.quarebex.coolelf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn around the play button while a recording plays: it fills from 0 to max over the
 * recording's length, then tells its OnRoundCompletedListener.
 */
public class RoundProgressBar extends View {
	private static final int STEP_MILLIS = 100;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int max = 100;
	private float progress;
	private float stepSize;
	private OnRoundCompletedListener listener;

	public interface OnRoundCompletedListener {
		void onRoundCompleted();
	}

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			progress += stepSize;
			if (progress >= max) {
				progress = max;
				invalidate();
				if (listener != null) {
					listener.onRoundCompleted();
				}
				return;
			}
			invalidate();
			handler.postDelayed(this, STEP_MILLIS);
		}
	};

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setRoundCompletedListener(OnRoundCompletedListener listener) {
		this.listener = listener;
	}

	/** Fills the ring in color from 0 to max over seconds (at least one second). */
	public void startInflate(int max, int color, int seconds) {
		handler.removeCallbacks(step);
		this.max = max;
		paint.setColor(color);
		progress = 0;
		stepSize = (float) max * STEP_MILLIS / (Math.max(seconds, 1) * 1000);
		invalidate();
		handler.postDelayed(step, STEP_MILLIS);
	}

	/** Stops filling and empties the ring. */
	public void stopInflate() {
		handler.removeCallbacks(step);
		progress = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = Math.max(2, getWidth() / 16f);
		paint.setStrokeWidth(stroke);
		oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		canvas.drawArc(oval, -90, 360 * progress / max, false, paint);
	}
}
