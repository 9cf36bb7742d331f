/*
 * Shows a center-cropped image filling a white RelativeLayout, with a hidden 40 by 40 tag badge
 * pinned to the top-left corner; callers reach both through public fields.
 */
package com.quarebex.coolelf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.utils.WindowParams;

public class ImageWithTag extends RelativeLayout{
	public ImageView imageView;
	public TextView imageTag;
	
	public ImageWithTag(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public ImageWithTag(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ImageWithTag(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		setBackgroundColor(context.getResources().getColor(android.R.color.white));
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The body_empty drawable is the background, so it shows behind or in place of any image
		// set later.
		imageView.setBackgroundResource(R.drawable.body_empty);
		imageTag = new TextView(context);
		imageTag.setBackgroundResource(R.drawable.image_tag);
		// Hidden until a caller makes it visible.
		imageTag.setVisibility(View.GONE);
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setLayoutParams(params1);
		
		// Scaled by WindowParams.dencity, so 40 becomes 80 pixels at a density of 2.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(WindowParams.dencity * 40), (int)(WindowParams.dencity * 40));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageTag.setLayoutParams(params);
		
		addView(imageView);
		// Added after the image so the tag draws above it.
		addView(imageTag);
	}
}
