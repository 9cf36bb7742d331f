package com.quarebex.coolelf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The photo being rotated or cropped. In the crop state (0) it shows the crop window of its
 * EditImage over the picture: dragging inside the window moves it, dragging near its lower right
 * corner resizes it. State 2 shows the picture alone.
 */
public class CropImageView extends ImageView {
	/** The crop window (at most one), in the bitmap's pixels. */
	public ArrayList<HighlightView> mHighlightViews = new ArrayList<HighlightView>();
	private EditImage mEditImage;
	private int mState = 2;
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint shadePaint = new Paint();
	/** Where the last touch was, in bitmap pixels, and whether it resizes the window. */
	private float lastX, lastY;
	private boolean resizing;
	private HighlightView touched;

	/** A crop window over a bitmap, kept inside it, in the bitmap's pixels. */
	public static class HighlightView {
		/** Smallest side of the window, in bitmap pixels. */
		private static final float MIN_SIDE = 16;
		public final RectF cropRect;
		final RectF bounds;
		boolean hidden;

		public HighlightView(RectF cropRect, RectF bounds) {
			this.cropRect = cropRect;
			this.bounds = bounds;
		}

		void moveBy(float dx, float dy) {
			dx = Math.max(bounds.left - cropRect.left, Math.min(bounds.right - cropRect.right, dx));
			dy = Math.max(bounds.top - cropRect.top, Math.min(bounds.bottom - cropRect.bottom, dy));
			cropRect.offset(dx, dy);
		}

		void growBy(float dx, float dy) {
			cropRect.right = Math.max(cropRect.left + MIN_SIDE, Math.min(bounds.right, cropRect.right + dx));
			cropRect.bottom = Math.max(cropRect.top + MIN_SIDE, Math.min(bounds.bottom, cropRect.bottom + dy));
		}
	}

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3);
		framePaint.setColor(Color.WHITE);
		shadePaint.setColor(0x88000000);
	}

	public void setEditImage(EditImage editImage) {
		mEditImage = editImage;
	}

	/** 0: crop window shown and movable; 2: the picture alone. */
	public void setState(int state) {
		mState = state;
	}

	/** Shows bitmap; with reset, any crop window of the former picture is dropped. */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean reset) {
		if (reset) {
			mHighlightViews.clear();
		}
		setImageBitmap(bitmap);
	}

	public void hideHighlightView() {
		for (HighlightView hv : mHighlightViews) {
			hv.hidden = true;
		}
		invalidate();
	}

	private boolean cropping() {
		return mState == 0 && !mHighlightViews.isEmpty() && (mEditImage == null || !mEditImage.mSaving);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!cropping()) {
			return;
		}
		for (HighlightView hv : mHighlightViews) {
			if (hv.hidden) {
				continue;
			}
			RectF r = new RectF(hv.cropRect);
			getImageMatrix().mapRect(r);
			r.offset(getPaddingLeft(), getPaddingTop());
			canvas.drawRect(0, 0, getWidth(), r.top, shadePaint);
			canvas.drawRect(0, r.bottom, getWidth(), getHeight(), shadePaint);
			canvas.drawRect(0, r.top, r.left, r.bottom, shadePaint);
			canvas.drawRect(r.right, r.top, getWidth(), r.bottom, shadePaint);
			canvas.drawRect(r, framePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!cropping()) {
			return super.onTouchEvent(event);
		}
		float[] p = { event.getX() - getPaddingLeft(), event.getY() - getPaddingTop() };
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		inverse.mapPoints(p);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touched = null;
			for (HighlightView hv : mHighlightViews) {
				// a corner grip of a fifth of the window's smaller side, at least 24 pixels
				float grip = Math.max(24, Math.min(hv.cropRect.width(), hv.cropRect.height()) / 5);
				RectF outer = new RectF(hv.cropRect);
				outer.inset(-grip, -grip);
				if (outer.contains(p[0], p[1])) {
					touched = hv;
					resizing = Math.abs(p[0] - hv.cropRect.right) < grip && Math.abs(p[1] - hv.cropRect.bottom) < grip;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touched != null) {
				if (resizing) {
					touched.growBy(p[0] - lastX, p[1] - lastY);
				} else {
					touched.moveBy(p[0] - lastX, p[1] - lastY);
				}
				invalidate();
			}
			break;
		default:
			touched = null;
			break;
		}
		lastX = p[0];
		lastY = p[1];
		return true;
	}
}
