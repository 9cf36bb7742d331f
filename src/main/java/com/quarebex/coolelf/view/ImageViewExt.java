/*
 * Wraps an ImageView and a hidden status label in a RelativeLayout; the ImageView fills the layout
 * with center crop, the label sits centered over it, and setScaleType and setImageBitmap forward
 * to the ImageView.
 */
package com.quarebex.coolelf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.utils.WindowParams;

public class ImageViewExt extends RelativeLayout {
	public ImageView image = null;
	
	public TextView uploading=null;
	
	
	public ImageViewExt(Context context) {
		super(context);
		Init(context);
	}

	public ImageViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	/**
	 * Each call creates and adds a new image and label and repoints the public fields at them; the
	 * constructors call it once.
	 */
	public void Init(Context context) {
		
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		uploading = new TextView(context);
		// Sizes scale by WindowParams.dencity, so 80 by 30 becomes 160 by 60 pixels at a density
		// of 2.
		RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(
				(int)(80*WindowParams.dencity), (int)(30*WindowParams.dencity));
		textParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		uploading.setLayoutParams(textParam);
		uploading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		uploading.setTextColor(Color.BLACK);
		uploading.setGravity(Gravity.CENTER);
		uploading.setBackgroundColor(getResources().getColor(R.color.white_color));
		uploading.setText("原图上传中 ");
		// Starts hidden; callers show it through the public uploading field.
		uploading.setVisibility(View.GONE);
		
		addView(image, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Added after the image, so the label draws on top of it.
		addView(uploading);
	}

	public void setScaleType(ImageView.ScaleType centerCrop) {
		image.setScaleType(centerCrop);
	}

	public void setImageBitmap(Bitmap bitmapFromView) {
		image.setImageBitmap(bitmapFromView);
		
	}
}
