package com.quarebex.coolelf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * The crop of one picture shown in a CropImageView: crop() opens a crop window over the bitmap,
 * cropAndSave() cuts the bitmap to that window.
 */
public class EditImage {
	/** Set while the picture is shown without its crop window (reset, or just cut). */
	public boolean mSaving;
	private final CropImageView mImageView;

	public EditImage(Context context, CropImageView imageView, Bitmap bitmap) {
		mImageView = imageView;
	}

	/** Opens a crop window over the middle four fifths of bitmap. */
	public void crop(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		mImageView.mHighlightViews.clear();
		mImageView.mHighlightViews.add(new CropImageView.HighlightView(
				new RectF(w / 10, h / 10, w * 9 / 10, h * 9 / 10), new RectF(0, 0, w, h)));
		mImageView.invalidate();
	}

	/** The part of bitmap inside the crop window (the whole bitmap when none is open). */
	public Bitmap cropAndSave(Bitmap bitmap) {
		if (mImageView.mHighlightViews.isEmpty()) {
			return bitmap;
		}
		RectF r = mImageView.mHighlightViews.get(0).cropRect;
		int left = Math.max(0, Math.round(r.left));
		int top = Math.max(0, Math.round(r.top));
		int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(r.width())));
		int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(r.height())));
		mSaving = true;
		mImageView.mHighlightViews.clear();
		return Bitmap.createBitmap(bitmap, left, top, width, height);
	}
}
