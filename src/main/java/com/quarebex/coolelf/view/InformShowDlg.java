/*
 * A full-screen black panel that shows an image in a zoomable PhotoView, with a ProgressBar
 * centred behind it. Both child views are built in code, and each of the three constructors ends
 * in init. The fields are public, so callers load the image and set progress on imageView and
 * mProgressBar directly.
 */
package com.quarebex.coolelf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.utils.WindowParams;

import uk.co.senab.photoview.PhotoView;

public class InformShowDlg extends RelativeLayout {


    public PhotoView imageView;
    public ProgressBar mProgressBar;
    public InformShowDlg(Context context) {
        super(context);
        init(context);
    }

    public InformShowDlg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public InformShowDlg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.setBackgroundColor(context.getResources().getColor(R.color.black_color));
        imageView = new PhotoView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The inverse style is requested through the theme attribute. Its size is 60 times
        // WindowParams.dencity pixels on each side, so it scales with that value.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);
        LayoutParams progressBarLp = new LayoutParams((int)(60f* WindowParams.dencity),(int)(60f*WindowParams.dencity));
        progressBarLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgressBar.setLayoutParams(progressBarLp);
        // The bar is made determinate with a range of 0 to 100, so callers report progress as a
        // percentage rather than getting an endless spinner.
        mProgressBar.setIndeterminate(false);
        mProgressBar.setMax(100);
        mProgressBar.setLayoutParams(progressBarLp);
        RelativeLayout.LayoutParams imgViewLp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        imgViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(imgViewLp);
        // Children added later are drawn on top, so the match-parent PhotoView covers the progress
        // bar once it holds an image.
        addView(mProgressBar);
        addView(imageView);
    }
}
