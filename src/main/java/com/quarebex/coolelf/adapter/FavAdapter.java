/*
 * Shows the avatars of users who liked an item, capped at seven entries. Each row is inflated
 * fresh and loads the avatar through the shared bitmapUtils, prefixing the server host onto paths
 * that don't already start with http.
 */
package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.LikeInfo;

public class FavAdapter extends IBaseAdapter {

	public FavAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// A list of 10 likes shows only the first 7; fewer than 7 shows them all.
		return null != listData && listData.size() < 7 ? listData.size() : 7;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// convertView is ignored, so a new row is inflated on every call and no avatar from a
		// previous entry can carry over.
		view = inflater.inflate(R.layout.item_fav_detail_list, null);
		CircleImageView user_face = (CircleImageView) view
				.findViewById(R.id.fav_user_face);
		LikeInfo info = (LikeInfo) getItem(position);
		// A null or empty avatar path skips loading and leaves the image at the layout's default.
		if (null != info.user_face && !("").equals(info.user_face)) {
			if (info.user_face.startsWith("http")) {
				bitmapUtils.display(user_face, info.user_face);
			} else {
				// relative avatar paths are resolved against the server host
				bitmapUtils.display(user_face, "http://www.app-download.example"
						+ info.user_face);
			}
		}
		return view;
	}

}
