/*
 * Shows album images as a plain grid, with one ImageView per cell reused through a ViewHoler tag.
 * Each cell loads its ImageInfo thumb through bitmapUtils, with no local-path handling and no
 * status overlay.
 */
package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.ImageInfo;

import java.util.ArrayList;

public class ChildAlbumGridAdapter extends IBaseAdapter {
	public ArrayList<ImageInfo> mInfos;
	public ViewHoler holder;
	private final Context mContext;

	public ChildAlbumGridAdapter(Context context) {
		super(context);
		this.mContext = context;
		this.mInfos = new ArrayList<ImageInfo>();
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.item_child_album_image, null);
			holder = new ViewHoler(view);
			view.setTag(holder);

		} else {
			holder = (ViewHoler) view.getTag();
		}

		ImageInfo item = (ImageInfo) getItem(position);
		// The thumb is always treated as server-relative and appended to the fixed host prefix.
		bitmapUtils.display(holder.imageView, "http://www.albums.example"+item.thumb);
		return view;
	}

	public class ViewHoler {
		ImageView imageView;

		public ViewHoler(View view) {
			imageView = (ImageView) view.findViewById(R.id.img);
		}

	}

}
