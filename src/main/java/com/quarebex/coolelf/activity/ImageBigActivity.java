/*
 * Shows a list of images full-screen in a swipeable pager, opening at the index passed as "arg1",
 * with a row of dot indicators in the viewGroup layout when there is more than one image. onCreate
 * reads the intent extras and fills BigImageAdapter, which builds one page view per image and also
 * creates the dot array imageViews. MyPageOnChanged then moves the focused dot and sends a local
 * broadcast carrying the new index, under the action named by the "LocalAction" extra. currentItem
 * must be set before addAll runs, because addAll uses it to choose which dot starts focused. Taps
 * on a page close the activity.
 */
package com.quarebex.coolelf.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.ImageInfoList;
import com.quarebex.coolelf.utils.BitmapHelp;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.view.HackyViewPager;
import com.quarebex.coolelf.view.InformShowDlg;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

@SuppressLint("NewApi")
public class ImageBigActivity extends SherlockActivity {
	/**
	 * Dot indicators, one per image. They are created by BigImageAdapter.addAll and read by
	 * MyPageOnChanged, so the array stays null while addAll has seen at most one image.
	 */
	public ImageView[] imageViews;
	/**
	 * Index of the page to open on. It is read from the intent before the adapter is filled, so
	 * the matching dot starts focused.
	 */
	public int currentItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_big_image);
		viewPager = (HackyViewPager) findViewById(R.id.inform_show_bigimg);

		group = (ViewGroup) findViewById(R.id.viewGroup);
		Intent intent = getIntent();
		currentItem = intent.getIntExtra("arg1", 0);
		bigImageAdapter = new BigImageAdapter(this);
		viewPager.setAdapter(bigImageAdapter);
		// The list arrives as a Serializable extra. A missing extra leaves list null, and the
		// pager stays empty.
		list = (ArrayList<ImageInfoList>) intent.getSerializableExtra("list");
		LocalAction = intent.getStringExtra("LocalAction");
		if (list != null && list.size() > 0) {
			bigImageAdapter.addAll(list, true);
			// Set after addAll, since the pager can only move to a page that the adapter already
			// counts.
			viewPager.setCurrentItem(intent.getIntExtra("arg1", 0));
		}

		viewPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		viewPager.setOnPageChangeListener(new MyPageOnChanged());
	}

	

	private HackyViewPager viewPager;
	private ArrayList<ImageInfoList> list;
	private ViewGroup group;
	private BigImageAdapter bigImageAdapter;
	private String LocalAction;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		// Up button: every branch ends in finish(). On API 11 or later, a pending fragment
		// back-stack entry is popped first.
		case android.R.id.home:
			if (Build.VERSION.SDK_INT >= 11) {
				FragmentManager fm = getFragmentManager();
				if (fm.getBackStackEntryCount() > 0) {
					fm.popBackStack();
					finish();
				} else {
					finish();
				}
			} else {
				finish();
			}
			break;
		default:
			handled = false;

		}
		return handled;

	}

	/**
	 * Builds one InformShowDlg per image on demand. The page view itself serves as the pager's key
	 * object, which is why isViewFromObject compares by identity and destroyItem removes the
	 * object directly.
	 */
	@SuppressLint("ResourceAsColor") 
	public class BigImageAdapter extends PagerAdapter {

		private ArrayList<ImageInfoList> imageInfoListBig;
		private BitmapUtils bitmapUtil;
		private ImageView imageView;
		private Context mContext;

		public BigImageAdapter(Context mContetx) {
			mContext = mContetx;
			bitmapUtil = BitmapHelp.getBitmapUtils(mContetx);
			imageInfoListBig = new ArrayList<ImageInfoList>();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * Replaces the image list (flag true) or extends it, and rebuilds the dots. Dots are
		 * rebuilt only when the incoming list has more than one entry, and the array is sized to
		 * that list alone. For 4 images with currentItem 2, it makes four 13×13 dots with dot 2
		 * focused. notifyDataSetChanged makes the pager re-read getCount.
		 */
		public void addAll(ArrayList<ImageInfoList> imageList, boolean flag) {
			if (imageList != null) {
				if (flag)
					imageInfoListBig.clear();
				if (imageList.size() > 1) {
					imageViews = new ImageView[imageList.size()];
					group.removeAllViews();

					for (int i = 0; i < imageList.size(); i++) {
						imageView = new ImageView(mContext);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								13, 13);
						lp.setMargins(15, 10, 15, 10);
						imageView.setLayoutParams(lp);
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						imageViews[i] = imageView;

						if (i == currentItem)
							imageViews[i]
									.setImageResource(R.drawable.dot_focused);
						else
							imageViews[i]
									.setImageResource(R.drawable.dot_normal);

						group.addView(imageViews[i]);
					}
				}
				PublicUtils.log("addAll: " + imageList.size());
				imageInfoListBig.addAll(imageList);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return imageInfoListBig != null ? imageInfoListBig.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Creates the page for position: a black-backed InformShowDlg whose progress bar stays
		 * visible until onLoadCompleted hides it. URLs not starting with "http" are treated as
		 * server-relative and get the server base address prepended. "https" URLs also pass the
		 * prefix test and load as given.
		 */
		@Override
		public Object instantiateItem(View container, int position) {

			final InformShowDlg imageviewPP = new InformShowDlg(mContext);
			imageviewPP.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 300));
			imageviewPP.setBackgroundColor(mContext.getResources().getColor(
					R.color.black_color));
			imageviewPP.mProgressBar.setVisibility(View.VISIBLE);
			BitmapLoadCallBack<ImageView> callback = new DefaultBitmapLoadCallBack<ImageView>() {
				@Override
				public void onLoadStarted(ImageView container, String uri,
						BitmapDisplayConfig config) {
					super.onLoadStarted(container, uri, config);
				}

				@Override
				public void onLoadCompleted(ImageView container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					super.onLoadCompleted(container, uri, bitmap, config, from);
					imageviewPP.mProgressBar.setVisibility(View.GONE);
				}
			};
			if (!imageInfoListBig.get(position).url.startsWith("http")) {
				bitmapUtil.display(imageviewPP.imageView, "http://www.app-server.example" + imageInfoListBig.get(position).url, callback);
			}
				
			else {
				bitmapUtil.display(imageviewPP.imageView, imageInfoListBig.get(position).url,
						callback);
			}
				
			// Both a raw touch on the page and a tap on its photo view end the activity.
			imageviewPP.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					finish();
					return false;
				}
			});
			imageviewPP.imageView
					.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

						@Override
						public void onViewTap(View view, float x, float y) {
							finish();
						}
					});
			((ViewPager) container).addView(imageviewPP);
			return imageviewPP;
		}

	}

	public class MyPageOnChanged implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Sends the new index to receivers registered for LocalAction, then refocuses the dots.
		 * For pos 1 of 3, dot 1 gets dot_focused while dots 0 and 2 get dot_normal.
		 */
		public void onPageSelected(int pos) {

			PublicUtils.log("Action: " + LocalAction + "curItem" + pos);
			Intent intent = new Intent();
			intent.setAction(LocalAction);
			intent.putExtra("curItem", pos);
			LocalBroadcastManager.getInstance(ImageBigActivity.this).sendBroadcast(intent);

			if (imageViews.length > 1) {
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[pos].setImageResource(R.drawable.dot_focused);
					if (pos != i) {
						imageViews[i].setImageResource(R.drawable.dot_normal);
					}
				}
			}
		}

	}

}
