package com.quarebex.coolelf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The recording panel's sound line: a flat line while nothing is recorded (drawLine), a moving
 * wave while recording (startWave).
 */
public class WaveView extends View {
	private static final int FRAME_MILLIS = 50;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final int screenW;
	private boolean waving;
	private float phase;

	public WaveView(Context context, int screenW, int screenH) {
		super(context);
		this.screenW = screenW;
		paint.setColor(Color.parseColor("#e7bc40"));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Math.max(2, screenW / 240));
	}

	/** Shows the flat line and stops the wave. */
	public void drawLine() {
		waving = false;
		invalidate();
	}

	/** Starts the moving wave. */
	public void startWave() {
		waving = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth() > 0 ? getWidth() : screenW;
		float mid = getHeight() / 2f;
		if (!waving) {
			canvas.drawLine(0, mid, w, mid, paint);
			return;
		}
		path.reset();
		float amplitude = getHeight() / 3f;
		for (int x = 0; x <= w; x += 4) {
			float y = mid + amplitude * (float) Math.sin(2 * Math.PI * x / (w / 3f) + phase);
			if (x == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		canvas.drawPath(path, paint);
		phase += 0.5f;
		postInvalidateDelayed(FRAME_MILLIS);
	}
}
