/*
 * Shows a swipeable full-screen gallery of the images passed in the launching Intent as a
 * serialized list under "list", starting at the index given in "arg1". The inner adapter builds
 * one InformShowDlg page per list entry and loads its image through xUtils BitmapUtils, hiding the
 * page's progress bar when the load completes. Each page change is sent as a local broadcast whose
 * action is the "LocalAction" extra and whose "curItem" extra is the new position, so the
 * launching screen can follow the current image. Tapping a photo or pressing the home button
 * finishes the activity.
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
import android.widget.ImageView;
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
public class AlbumImageBigActivity extends SherlockActivity {
	private HackyViewPager viewPager;
	private BigImageAdapter bigImageAdapter ;
	/**
	 * Broadcast action for page-change events, copied from the Intent in onCreate; onPageSelected
	 * reads it on every swipe.
	 */
	private String LocalAction;
	private ArrayList<ImageInfoList> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_big_image);
		
		viewPager = (HackyViewPager) findViewById(R.id.inform_show_bigimg);
		// The adapter is attached while still empty, so the pager shows nothing until addAll fills
		// it below.
		bigImageAdapter = new BigImageAdapter(this);
		viewPager.setAdapter(bigImageAdapter);
		Intent intent = getIntent();
		list = (ArrayList<ImageInfoList>) intent.getSerializableExtra("list");
		LocalAction =intent.getStringExtra("LocalAction");
		PublicUtils.log("BigImage list_size: " + (list != null ? list.size() : 0));
		// The start position is applied only when there are images to show; with no "arg1" extra
		// the pager opens at index 0.
		if(list != null && list.size() > 0){
			bigImageAdapter.addAll(list, true);
			viewPager.setCurrentItem(intent.getIntExtra("arg1", 0));
		}
	
		viewPager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//ViewPager 翻页监听事件
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Fires for every page the user settles on, so the receiver of LocalAction always
				// gets the latest index.
				PublicUtils.log("Action: "+LocalAction +"curItem"+position);
				Intent curItem = new Intent();
				curItem.setAction(LocalAction);
				curItem.putExtra("curItem", position);
				LocalBroadcastManager.getInstance(AlbumImageBigActivity.this).sendBroadcast(curItem);
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
				
		
	});
	}
	
	
	/**
	 * Returns true only for the home item, telling the framework the event was handled; every
	 * other item returns false. On API 11 and above a non-empty fragment back stack is popped
	 * before finishing, and both branches end the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			boolean denyCalling = false;
			switch (item.getItemId()) {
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
				denyCalling=true;
				break;
			default: 
				denyCalling=false;
				break;
			}
			return denyCalling;
	}

	/**
	 * Keeps its own list of entries, filled by addAll, and one page view per position created on
	 * demand.
	 */
	@SuppressLint("ResourceAsColor")
	public class BigImageAdapter extends  PagerAdapter{
		
		private BitmapUtils bitmapUtil;
		private ArrayList<ImageInfoList> imageInfoListBig ;
		private Context mContext;
		
		public BigImageAdapter(Context context) {
			mContext = context;
			bitmapUtil = BitmapHelp.getBitmapUtils(context);
			imageInfoListBig = new ArrayList<ImageInfoList>();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		/**添加集合
		 * @param imageList 总列表数据
		 * @param clear 是否清除之前的项
		 */
		public void addAll(ArrayList<ImageInfoList> imageList,boolean clear) {
			// A null list is ignored and leaves the current pages untouched; clear=true replaces
			// the entries, false appends them, and either way the pager is told to rebuild.
			if(imageList != null){
				if(clear)
					imageInfoListBig.clear();
				PublicUtils.log("addAll: "+imageList.size());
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
			// instantiateItem returns the page view itself as its key, so a view matches only its
			// own key object.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			final InformShowDlg imageviewPP = new InformShowDlg(mContext);
			// Each page is given a height of 300 px and full width.
			imageviewPP.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,300));
			imageviewPP.setBackgroundColor(mContext.getResources().getColor(R.color.black_color));
			imageviewPP.mProgressBar.setVisibility(View.VISIBLE);
			BitmapLoadCallBack<ImageView> callback = new  DefaultBitmapLoadCallBack<ImageView>(){
				
				@Override
				public void onLoadStarted(ImageView like, String uri,BitmapDisplayConfig config) {
					super.onLoadStarted(like, uri, config);
				}
				
				@Override
				public void onLoadCompleted(ImageView like, String uri, Bitmap bitmap, BitmapDisplayConfig config,BitmapLoadFrom from) {
					super.onLoadCompleted(like, uri, bitmap, config, from);
					imageviewPP.mProgressBar.setVisibility(View.GONE);
				}
			};
			// A url that does not start with "http" is treated as a server-relative path and gets
			// a fixed host prefixed, so "/a/b.jpg" becomes that host followed by "/a/b.jpg"; full
			// urls are loaded as given.
			if(!imageInfoListBig.get(position).url.startsWith("http")){
				bitmapUtil.display(imageviewPP.imageView, "http://www.gallery-host.example"+imageInfoListBig.get(position).url,callback);
			}else{
				bitmapUtil.display(imageviewPP.imageView, imageInfoListBig.get(position).url,callback);
			}
			
			
			imageviewPP.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					AlbumImageBigActivity.this.finish();
					return false;
				}
			});
			imageviewPP.imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					AlbumImageBigActivity.this.finish();
				}
			});
			((ViewPager) container).addView(imageviewPP);
			// The returned view is the key that destroyItem removes and isViewFromObject compares
			// against.
			return imageviewPP;
		}
	}
}
