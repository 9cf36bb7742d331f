/*
 * Lists the folders that LoadLocalImageUtil finds, and on a tap swaps that list for a grid of the
 * folder's pictures; folderImages being non-null marks that the grid is showing. Taps in the grid
 * add or remove paths in selected, limited by room(), which is the space left beside the pictures
 * already in IApplication.mMultiPhotoSlectorDataSource. The done button's label follows both
 * counts.
 */
package com.quarebex.coolelf.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.AddMultiPhotoActivity;
import com.quarebex.coolelf.activity.MultiPhotoCropActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Picks pictures on the phone for a work: the folders holding pictures, then one folder's
 * pictures to tap. A work holds at most 9 pictures with those picked before. "完成" hands the
 * picked ones to MultiPhotoCropActivity (IApplication.mPhotoForCropDataSource).
 */
public class ImgFileListActivity extends BaseActivity {
	/** Most pictures of one work. */
	public static final int MAX_PHOTOS = 9;
	/**
	 * One loader serves setData and both adapters.
	 */
	private LoadLocalImageUtil localImageUtil;
	private final ArrayList<String> folderPaths = new ArrayList<String>();
	private LinkedHashMap<String, ArrayList<String>> folders;
	/** The pictures of the open folder; null while the folders are shown. */
	private ArrayList<String> folderImages;
	/**
	 * Paths picked across all folders. They are kept when a folder is closed, so picks from
	 * several folders add up.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	private ListView folderList;
	private GridView imageGrid;
	private TextView done;
	/**
	 * Every loadImage of this screen ends here, and LoadLocalImageUtil has already checked that
	 * the view still wants this path.
	 */
	private final ImgCallBack showImage = new ImgCallBack() {
		@Override
		public void resultImgCall(ImageView iv, Bitmap bitmap, String id) {
			iv.setImageBitmap(bitmap);
		}
	};

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_img_file_list);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	public void init() {
		actionBar.setTitle("选择照片");
		localImageUtil = new LoadLocalImageUtil(this);
		folderList = (ListView) findViewById(R.id.img_folder_list);
		imageGrid = (GridView) findViewById(R.id.img_grid);
		done = (TextView) findViewById(R.id.img_done);
		done.setOnClickListener(this);
		folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position matches folderPaths because folderAdapter serves that same list.
				openFolder(folderPaths.get(position));
			}
		});
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(folderImages.get(position));
			}
		});
	}

	@Override
	public void setData() {
		folders = localImageUtil.getImageFolders();
		folderPaths.addAll(folders.keySet());
		folderList.setAdapter(folderAdapter);
		// The empty view shows only when the media store gave no existing picture.
		findViewById(R.id.img_empty).setVisibility(folderPaths.isEmpty() ? View.VISIBLE : View.GONE);
		showCount();
	}

	/** How many more pictures this work can take. */
	private int room() {
		// For example, with 4 pictures already in the work, room is 5. The value is zero or below
		// when the work is full, and then toggle accepts no new pick.
		return MAX_PHOTOS - IApplication.mMultiPhotoSlectorDataSource.size();
	}

	private void openFolder(String folder) {
		folderImages = folders.get(folder);
		actionBar.setTitle(new File(folder).getName());
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setVisibility(View.VISIBLE);
		folderList.setVisibility(View.GONE);
	}

	/**
	 * A picked path can always be removed. A new one is refused once selected holds room() paths,
	 * for example on the 6th tap when room is 5; the message names MAX_PHOTOS, not room().
	 */
	private void toggle(String path) {
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= room()) {
			showText("最多只能选择" + MAX_PHOTOS + "张照片");
			return;
		} else {
			selected.add(path);
		}
		// Redraws the grid so the check boxes follow selected.
		imageAdapter.notifyDataSetChanged();
		showCount();
	}

	private void showCount() {
		// For example, two picked with room 5 reads 完成(2/5).
		done.setText("完成(" + selected.size() + "/" + room() + ")");
	}

	@Override
	public void onClick(int id) {
		if (id == R.id.img_done) {
			if (selected.isEmpty()) {
				showText("请选择照片");
				return;
			}
			// Clearing first means the crop screen sees only this pick, not an earlier one.
			IApplication.mPhotoForCropDataSource.clear();
			IApplication.mPhotoForCropDataSource.addAll(selected);
			goNext(MultiPhotoCropActivity.class);
			// The picker closes after starting the crop screen, so going back from there does not
			// return here.
			finish();
		}
	}

	/**
	 * Back from a folder shows the folders again. Leaving the picker goes back to the work when
	 * it already has pictures (AddMultiPhotoActivity closed itself to open the picker).
	 */
	@Override
	public void onBackPressed() {
		if (folderImages != null) {
			folderImages = null;
			actionBar.setTitle("选择照片");
			imageGrid.setVisibility(View.GONE);
			folderList.setVisibility(View.VISIBLE);
			return;
		}
		if (!IApplication.mMultiPhotoSlectorDataSource.isEmpty()) {
			goNext(AddMultiPhotoActivity.class);
		}
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	private final BaseAdapter folderAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return folderPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return folderPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_img_folder, parent, false);
			}
			String folder = folderPaths.get(position);
			ArrayList<String> images = folders.get(folder);
			((TextView) convertView.findViewById(R.id.img_folder_name)).setText(new File(folder).getName());
			((TextView) convertView.findViewById(R.id.img_folder_count)).setText(images.size() + "张");
			ImageView cover = (ImageView) convertView.findViewById(R.id.img_folder_cover);
			// Clears the recycled row's old cover before its own cover loads.
			cover.setImageDrawable(null);
			// Each folder from getImageFolders holds at least one path, so images.get(0) exists;
			// it is the folder's newest picture.
			localImageUtil.loadImage(images.get(0), cover, showImage);
			return convertView;
		}
	};

	private final BaseAdapter imageAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return folderImages == null ? 0 : folderImages.size();
		}

		@Override
		public Object getItem(int position) {
			return folderImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_img_pick, parent, false);
			}
			String path = folderImages.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.img_pick_image);
			// loadImage tags the view with its path. A recycled cell that is already showing or
			// loading this same picture keeps it instead of being blanked and decoded again.
			if (!path.equals(image.getTag())) {
				image.setImageDrawable(null);
				localImageUtil.loadImage(path, image, showImage);
			}
			((CheckBox) convertView.findViewById(R.id.img_pick_check)).setChecked(selected.contains(path));
			return convertView;
		}
	};
}
