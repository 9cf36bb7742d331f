/*
 * Shows a looping banner of square ads. The constructor inflates a 120 dp pager above a row of
 * dots and attaches an adapter and a page listener. setData gives the adapter the list, rebuilds
 * one dot per ad with the dot at currentItem highlighted, and restarts auto-scrolling. The scroll
 * task runs on an executor stored in the owning SquareFragment and posts the ad count to the
 * handler, which advances the pager on the view's thread. The page listener then updates
 * currentItem and the dots.
 */
package com.quarebex.coolelf.layout;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.SquareAdLoopAdapter;
import com.quarebex.coolelf.bean.SquareAdInfo;
import com.quarebex.coolelf.fragment.SquareFragmentSupport;
import com.quarebex.coolelf.utils.WindowParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SqureAdLoopLayout extends RelativeLayout implements View.OnClickListener
,GestureOverlayView.OnGestureListener{

	private TextView tv_title;
	private ViewPager viewPager;
	private ViewGroup group;
	private ImageView imageView;
	private ImageView[] imageViews;
	private int abc;
	/**
	 * Written by onPageSelected and read by the handler and by setData, so the handler always
	 * advances from the page last reported as shown.
	 */
	private int currentItem = 0; // 当前图片的索引号
	private Context mContext;
	// 按下时的坐标
	private float mLastMotionX;
	private float mLastMotionY;
	private View headerView;
	private List<SquareAdInfo> adList;
	private SquareAdLoopAdapter adAdapter;
	private List<View> dots;
	
	/**
	 * The executor lives on this fragment object, so each start can find and shut down the one an
	 * earlier call created.
	 */
	private SquareFragmentSupport.SquareFragment sf;

	public SqureAdLoopLayout(Context context,SquareFragmentSupport.SquareFragment sf) {
		super(context);
		mContext = context;
		this.sf = sf;
		headerView = LayoutInflater.from(context).inflate(R.layout.layout_fragment_square_adloop,null,false);
		// The width fills the parent and the height is 120 dp in pixels; for example, a density of
		// 1.5 gives 180.
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, (int)(WindowParams.dencity * 120));
		headerView.setLayoutParams(lp);
		addView(headerView);
		InitData();
		
	}
	
	
	private void InitData(){
		viewPager = (ViewPager) headerView.findViewById(R.id.vp);
		adAdapter = new SquareAdLoopAdapter(mContext);
		
		// The adapter starts empty and gets its pages only through setData.
		viewPager.setAdapter(adAdapter);
		group = (ViewGroup) headerView.findViewById(R.id.viewGroup);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		
		
	}
	
	public void setData(ArrayList<SquareAdInfo> adList,boolean clear){
		if (adList != null) {
			if (clear) {
				this.adList = null;
			}
			this.adList = adList;
			if (adList != null) {
				// The dots array is resized to the new list; for example, with 4 ads and
				// currentItem 2, only the third dot is focused.
				imageViews = new ImageView[adList.size()];
				group.removeAllViews();// 将点给清除掉
				// 循环将图片的个数添加到imageView数组中
				for (int i = 0; i < adList.size(); i++) {
					imageView = new ImageView(mContext);
					// Dot size and margins are raw pixels and are not scaled by density.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
					lp.setMargins(5, 5, 5, 5);// 设置点之间的边距
					imageView.setLayoutParams(lp);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imageViews[i] = imageView;
					if (i == currentItem) {
						imageViews[i].setImageResource(R.drawable.dot_focused);
					} else {
						imageViews[i].setImageResource(R.drawable.dot_normal);
					}
					group.addView(imageViews[i]);
				}
				
				
			}
			adAdapter.addAll(adList,true);
			// Makes the pager ask the adapter again for its page count after the list changes.
			adAdapter.notifyDataSetChanged();
		}
		// Each call puts a new executor into sf.scheduledExecutorService; any executor already
		// there is shut down first.
		start();
		
	}
	
	
	
	/**
	 * 开始图片轮播
	 * */
	public void start() {
		// Shutting down the old executor cancels its periodic task, so only one scroll timer keeps
		// advancing the pager.
		if (sf.scheduledExecutorService != null) {
			sf.scheduledExecutorService.shutdown();
		}
		sf.scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每隔5秒切换一张图片
		sf.scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			// When the loop ends, only the dot at position shows as focused and every other dot
			// shows as normal.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setImageResource(R.drawable.dot_focused);
				if (position != i) {
					imageViews[i].setImageResource(R.drawable.dot_normal);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}
	
	/**
	 * 执行图片切换的任务
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (viewPager) {
				// Reads the ad count before posting, so adList must be set or this throws. The
				// UI thread wraps the next index, so with 3 ads the pages go 0, 1, 2, then 0.
				handler.obtainMessage(0, adList.size(), 0).sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	/**
	 * A no-argument Handler runs on the looper of the thread that built this view, so
	 * setCurrentItem happens there and not on the executor thread. It moves from the shown page
	 * to the next, wrapping at the end; onPageSelected then records the new index.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the ad count, and the check skips the modulo when it is 0, which would
			// otherwise divide by zero.
			if (msg.arg1 > 0) {
				viewPager.setCurrentItem((currentItem + 1) % msg.arg1);
			}
		}
	};
	
	
	
	@Override
	public void onClick(View v) {
		
	}


	
	
	/* 当手指接触 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();

		switch (ev.getAction()) {
		// 当手指接触的时候
		case MotionEvent.ACTION_DOWN:
			// 让父容器可以拦截
			viewPager.requestDisallowInterceptTouchEvent(false);
			// 将abc置1
			abc = 1;
			// 重置按下的坐标
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
			// 让父容器可以拦截
			viewPager.requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_UP:
			// 让父容器可以拦截
			viewPager.requestDisallowInterceptTouchEvent(false);
			break;
		default:
			break;
		}
		// The pager still gets every event, since this override only records the press point and
		// resets the interception flag.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {
		
	}

	@Override
	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
		
	}

	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
		
	}

	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
		
	}

}
