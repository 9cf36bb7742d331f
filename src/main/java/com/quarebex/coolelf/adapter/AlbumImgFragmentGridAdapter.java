/*
 * Binds album images into grid cells, reusing each cell's ViewHoler through the view tag. For each
 * position, getView fetches the ImageInfo and shows or hides an upload status overlay based on its
 * state. It then resolves the thumb to either a local path or a remote URL for bitmapUtils, and
 * fills in the title and time text.
 */
package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.view.ImageViewExt;

import java.util.ArrayList;

public class AlbumImgFragmentGridAdapter extends IBaseAdapter {
	public ArrayList<ImageInfo> mInfos;
	public ViewHoler holder;
	private final Context mContext;

	public AlbumImgFragmentGridAdapter(Context context) {
		super(context);
		this.mContext = context;
		this.mInfos = new ArrayList<ImageInfo>();
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.item_album_image_grid, null);
			holder = new ViewHoler(view);
			view.setTag(holder);

		} else {
			holder = (ViewHoler) view.getTag();
		}

		setImageData(holder, position);

		return view;
	}

	private void setImageData(ViewHoler holder, int position) {
		ImageInfo item = (ImageInfo) getItem(position);

		// States 0 and 1 hide the overlay; every other state goes to setUploading, which makes it
		// visible.
		if (item.state == 1 || item.state == 0) {
			holder.imageView.uploading.setVisibility(View.GONE);
		} else {
			setUploading(item, holder.imageView);
		}
		String url = item.thumb;
		// A null thumb is passed to display unchanged.
		if (item.thumb != null) {
			// a thumb starting with "[" is a JSON array of local paths
			if (item.thumb.startsWith("[")) {
				Gson gson = new Gson();
				// The JSON array is parsed into a list and only its first path is shown; for
				// example, a thumb of ["/a.jpg","/b.jpg"] displays /a.jpg.
				ArrayList<String> pathsArr = gson.fromJson(item.thumb,
						ArrayList.class);
				url = pathsArr.get(0);
			} else {
				// Any other thumb is treated as a server-relative path and appended to the fixed
				// host prefix.
				url = "http://www.albums.example" + item.thumb;
			}

		}
		bitmapUtils.display(holder.imageView.image, url);
		if (!PublicUtils.isEmpty(item.title)) {
			holder.img_title.setText(item.title);
		} else {
			// The text is reset explicitly because a recycled cell still holds the previous item's
			// title.
			holder.img_title.setText("");
		}
		if (!PublicUtils.isEmpty(item.create_time)) {
			holder.img_time.setVisibility(View.VISIBLE);
			holder.img_time.setText(item.create_time);
		} else {
			holder.img_time.setText("");
		}
	}

	private void setUploading(ImageInfo item, ImageViewExt imageView) {
		// States -1 and 2 show the "work uploading" text, and -2 shows the "upload failed, tap to
		// re-upload" text.
		imageView.uploading.setVisibility(View.VISIBLE);
		if (item.state == -1
				|| item.state == 2) {
			imageView.uploading.setText("作品上传中");
		} else if (item.state == -2) {
			imageView.uploading.setText("上传失败,点击重新上传");
		}
	}

	public class ViewHoler {
		ImageViewExt imageView;
		TextView img_title;
		private TextView img_time;

		public ViewHoler(View view) {
			// Init runs once per inflated cell with the adapter's context, before the scale type
			// is set.
			imageView = (ImageViewExt) view.findViewById(R.id.album_img);
			imageView.Init(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img_title = (TextView) view.findViewById(R.id.work_title);
			img_time = (TextView) view.findViewById(R.id.work_time);
		}

	}

}
