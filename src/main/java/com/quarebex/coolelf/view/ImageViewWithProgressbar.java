/*
 * Stacks an image over a progress bar in a RelativeLayout with a white background; both are
 * public, so callers set the bitmap and the progress directly.
 */
package com.quarebex.coolelf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quarebex.coolelf.utils.WindowParams;

public class ImageViewWithProgressbar extends RelativeLayout{
	public ImageView imageView;
	public ProgressBar mProgressBar;
	public ImageViewWithProgressbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ImageViewWithProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImageViewWithProgressbar(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		setBackgroundColor(context.getResources().getColor(android.R.color.white));
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		mProgressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleInverse);
		// The 60 by 60 size scales with WindowParams.dencity, giving 120 by 120 pixels at a
		// density of 2.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(60*WindowParams.dencity), (int)(60*WindowParams.dencity));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mProgressBar.setLayoutParams(params);
		mProgressBar.setIndeterminate(false);
		// With indeterminate off and a max of 100, callers set progress as a percentage.
		mProgressBar.setMax(100);
		mProgressBar.setLayoutParams(params);
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setLayoutParams(params1);
		addView(mProgressBar);
		// The image is added last, so it draws over the bar once it holds content.
		addView(imageView);
		
	}
	
	
}
