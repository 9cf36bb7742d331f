/*
 * Binds each entry to a row showing its thumbnail, content text and a month-day date, and opens
 * the full image in a shared InformShowDlg overlay when the thumbnail is tapped. The constructor
 * takes the overlay's PhotoView and progress bar and wires touch and tap to hide the overlay. A
 * thumbnail click loads the full image with a callback that hides the progress bar when loading
 * finishes, then shows the overlay. goneView resets the image to a placeholder and shows the
 * progress bar again, ready for the next open.
 */
package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.InformInfo;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.view.InformShowDlg;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Extends the raw IBaseAdapter type, so getItem results must be cast to InformInfo.
 */
public class ActiveSelfListAdapter extends IBaseAdapter {
	private Context mContext;
	private PhotoView imageView;
	private ProgressBar mProgressBar;
	private InformShowDlg showBigImg;
	public ViewHoler holder;
    public InformInfo inform;
    
	public ActiveSelfListAdapter(Context context,InformShowDlg showBig) {
		super(context);
		mContext = context;
		showBigImg = showBig;
		initDlg();
	}

	private void initDlg() {
		imageView = showBigImg.imageView;
        mProgressBar = showBigImg.mProgressBar;
        // The listener returns false, so hiding the overlay does not consume the touch.
        showBigImg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				goneView();
				return false;
			}
		});
		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y) {
				goneView();
			}
		});
	}

	/**
	 * The placeholder image is always reset. The overlay is hidden only when it is showing, and
	 * the progress bar is made visible again so the next load shows it until the image completes.
	 */
	protected void goneView() {
		imageView.setImageResource(R.drawable.body_empty);
        if (showBigImg.isShown()) {
            showBigImg.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		// Recycled rows reuse the holder cached in the tag; every field set in setData replaces
		// the old row's values.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_active_self_list, null);
			holder = new ViewHoler(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
		setData(holder, position);
		return convertView;
	}

	private void setData(ViewHoler holder,int position) {
		InformInfo item = (InformInfo) getItem(position);
		item.count = ((Integer)position).toString();
		// Only the thumbnail is displayed in the row; the prefixed full image path is used later
		// by the click handler.
		if (item.img != null && !item.img.startsWith("http://www.app-server.example")) {
			item.img = "http://www.app-server.example" + item.img;
		}
        bitmapUtils.display(holder.send_img, item.img_thumb);
		holder.send_content.setText(item.content.content);
		try {
			PublicUtils.log("Push_Time" + item.push_time);
			// push_time is parsed with yyyy-MM-dd and formatted back the same way, then
			// substring(5) drops the "yyyy-" part, leaving "MM-dd". If parsing fails, the
			// exception is caught and the recycled row keeps its earlier date text.
			holder.send_time.setText(new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(item.push_time)).substring(5));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		setOnClick(holder,item);
	}
	
	private void setOnClick(ViewHoler holder, final InformInfo item) {
		holder.send_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
						// Hides the spinner that goneView restored, once the full image has
						// loaded.
						mProgressBar.setVisibility(View.GONE);
					}
				};
				// The full-size image goes into the overlay's PhotoView, and the overlay is shown
				// right away while loading continues.
				bitmapUtils.display(imageView, item.img,callback);
				imageView.setVisibility(View.VISIBLE);
				showBigImg.setVisibility(View.VISIBLE);
			}
		});
	}

	public class ViewHoler {
		public View view;
		public TextView friend_name;
		public TextView send_time;
		public TextView send_content;
		public ImageView send_img;

		public ViewHoler(View view) {
			this.view = view;
			this.friend_name = (TextView) view
					.findViewById(R.id.inform_friend_name);
			this.send_time = (TextView) view.findViewById(R.id.inform_send_time);
			this.send_content = (TextView) view
					.findViewById(R.id.inform_send_content);
			this.send_img = (ImageView) view.findViewById(R.id.inform_send_img);
		}
	}
}
