/*
 * Binds search results as grid cells showing a thumbnail, a title and a creation time, one
 * ImageInfo per position from the base adapter's list. Each thumb is prefixed with a fixed media
 * host before it is loaded.
 */
package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.view.ImageViewExt;

import java.util.ArrayList;

/**
 * 广场页,搜索列表适配器
 */
public class SquareSearchWorkAdapter extends IBaseAdapter {

	public ArrayList<ImageInfo> mInfos;

	private final Context mContext;

	public class ViewHoler {

		ImageViewExt imageView;
		TextView img_title;
		private TextView img_time;

		public ViewHoler(View view) {

			imageView = (ImageViewExt) view.findViewById(R.id.album_img);
			// Init and center-crop scaling are set once, when a cell is inflated, so recycled
			// cells keep the same configuration.
			imageView.Init(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img_title = (TextView) view.findViewById(R.id.work_title);
			img_time = (TextView) view.findViewById(R.id.work_time);
		}
	}


	public SquareSearchWorkAdapter(Context context) {
		super(context);
		mContext = context;
		mInfos = new ArrayList<ImageInfo>();
	}

	public ViewHoler holder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_album_image_grid, null);
			holder = new ViewHoler(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
		setImageData(holder, position);
		return convertView;
	}

	private void setImageData(ViewHoler holder, int pos) {
		final ImageInfo imageInfo = (ImageInfo) getItem(pos);
		String url = imageInfo.thumb;

		// The prefix is added unconditionally, so thumb is used as a path relative to the host; a
		// null thumb is appended as the text "null".
		url = "http://www.media-host.example" + imageInfo.thumb;

		bitmapUtils.display(holder.imageView.image,url);

		if (!PublicUtils.isEmpty(imageInfo.title)) {
			holder.img_title.setText(imageInfo.title);
		} else {
			holder.img_title.setText("");

		}
		// An empty time hides the view with GONE so it takes no space, and its text is cleared so
		// a recycled cell shows nothing stale.
		if (!PublicUtils.isEmpty(imageInfo.create_time)) {
			holder.img_time.setVisibility(View.VISIBLE);
			holder.img_time.setText(imageInfo.create_time);
		} else {
			holder.img_time.setText("");
			holder.img_time.setVisibility(View.GONE);

		}
	}

}
