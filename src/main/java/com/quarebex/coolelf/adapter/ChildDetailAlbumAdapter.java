/*
 * Binds a list of albums three per row: each row fills up to three slots from indices row*3,
 * row*3+1 and row*3+2 of the adapter's data. Row 0's first slot is a fixed "create" tile that
 * opens AlbumAddActivity instead of showing an album; every other filled slot shows the album
 * title plus a nested ChildAlbumGridAdapter of its images and opens AlbumImageGridActivity with
 * the AlbumInfo as the "albumInfo" extra. Taps on the nested grids are detected by hand-written
 * touch listeners that share the click and position fields, so one gesture at a time is assumed.
 */
package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.AlbumAddActivity;
import com.quarebex.coolelf.activity.AlbumImageGridActivity;
import com.quarebex.coolelf.bean.AlbumInfo;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

public class ChildDetailAlbumAdapter extends IBaseAdapter {
	private Context mContext;
	/**
	 * Shared by every grid touch listener in every row: cleared when a move drifts more than 2 px
	 * horizontally, reset to true on each ACTION_UP.
	 */
	private boolean isClick = true;
	/**
	 * X and Y recorded on ACTION_DOWN; only X is compared against later moves.
	 */
	private float lastPositionY;
	private float lastPositionX;
	public AlbumInfo albuminfo;
	/**
	 * Reassigned on every getView call, so it refers to the holder of the most recently bound row.
	 */
	public ChildDetailAlbumAdapter.ViewHoler holder;
	protected SharedPreferencesUtil spUtile;
	private Intent intent;

	public ChildDetailAlbumAdapter(Context context) {
		super(context);
		mContext = context;
		spUtile = SharedPreferencesUtil.getinstance(mContext);
	}

	@Override
	public View getView(final int position, View line, final ViewGroup parent) {
		// Recycled views carry their holder as the tag, so the findViewById lookups run only once
		// per inflated row.
		holder = null;
		if (line == null) {
			line = inflater.inflate(R.layout.item_fragment_album_list, null);
			holder = new ChildDetailAlbumAdapter.ViewHoler(line);
			line.setTag(holder);
		} else {
			holder = (ChildDetailAlbumAdapter.ViewHoler) line.getTag();
		}

		setData(holder, position);
		return line;
	}

	private void setData(ChildDetailAlbumAdapter.ViewHoler holder,
			final int position) {

		// With no data the slot contents are left as they were, but the click listeners below are
		// still attached.
		if (null != listData && 0 != getCount()) {
			// Row 0's first slot draws the add tile, so the item at index 0 is never rendered as
			// an album there.
			if (position == 0) {
				holder.first_lin
						.setBackgroundResource(R.drawable.album_add);
				holder.first_text.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
				holder.first_text.setText("新建作品集");
				// Clearing the adapter drops any album images a recycled row was showing in this
				// slot.
				holder.first_gridView.setAdapter(null);
				// Returning true from every event consumes the gesture, so the nested GridView
				// never scrolls or clicks its own cells; this listener alone decides whether it
				// was a tap.
				holder.first_gridView.setOnTouchListener(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						switch (action) {
							case MotionEvent.ACTION_DOWN:
								lastPositionX = event.getX();
								lastPositionY = event.getY();
								break;
							case MotionEvent.ACTION_UP:
								if (isClick) {
									//跳转到添加页面
									Intent intent = new Intent(mContext, AlbumAddActivity.class);
									mContext.startActivity(intent);
								}
								isClick = true;
								break;
							case MotionEvent.ACTION_MOVE:
								// Drift is measured from the ACTION_DOWN point, not the previous
								// move: down at x=100 then a move to 103 gives 3 > 2, so no
								// launch; a later move back to 101 gives 1 and re-enables the tap.
								if (event.getX() - lastPositionX > 2 || event.getX() - lastPositionX < -2) {
									isClick = false;
								}
								else {
									isClick = true;
								}
								break;
						}
						return true;
					}
				});
			} else {
				// Restores the background and text colours captured when the holder was built,
				// because a recycled view may have been row 0's add tile with its own background
				// and grey text.
				holder.first_lin.setBackgroundDrawable(holder.first_lin_background);
				holder.first_text.setTextColor(holder.first_text_colors);
				holder.first_text.setText(((AlbumInfo) getItem(position * 3)).title);
				ChildAlbumGridAdapter grid=new ChildAlbumGridAdapter(mContext);
				holder.first_gridView.setAdapter(grid);
				// A fresh grid adapter is created for each slot on every bind, so a recycled row
				// never keeps another album's images.
				grid.addAll(((AlbumInfo) getItem(position * 3)).imglist,true);
				grid.notifyDataSetChanged();
				holder.first_gridView.setOnTouchListener(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						switch (action) {
							case MotionEvent.ACTION_DOWN:
								lastPositionX = event.getX();
								lastPositionY = event.getY();
								break;
							case MotionEvent.ACTION_UP:
								if (isClick) {
									//跳转到相册查看页面
									intent = new Intent(mContext, AlbumImageGridActivity.class);
									// AlbumInfo is passed through putExtra, so it must be
									// Serializable or Parcelable.
									intent.putExtra("albumInfo", (AlbumInfo) getItem(position * 3));
									mContext.startActivity(intent);
								}
								isClick = true;
								break;
							case MotionEvent.ACTION_MOVE:
								if (event.getX() - lastPositionX > 2 || event.getX() - lastPositionX < -2) {
									isClick = false;
								}
								else {
									isClick = true;
								}
								break;
						}
						return true;
					}

				});

			}
			// Slot 2 exists only when index row*3+1 is within the list: with 7 albums, row 2
			// covers indices 6, 7 and 8, and 7 > 6 hides this slot.
			if ((position * 3 + 1) <= listData.size() - 1) {
				holder.linear_second_album.setVisibility(View.VISIBLE);
				holder.second_text.setText(((AlbumInfo)getItem(position * 3 + 1)).title);
				ChildAlbumGridAdapter grid=new ChildAlbumGridAdapter(mContext);
				holder.second_gridView.setAdapter(grid);
				grid.addAll(((AlbumInfo) getItem(position * 3 + 1)).imglist,true);
				grid.notifyDataSetChanged();
				holder.second_gridView.setOnTouchListener(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						switch (action) {
							case MotionEvent.ACTION_DOWN:
								lastPositionX = event.getX();
								lastPositionY = event.getY();
								break;
							case MotionEvent.ACTION_UP:
								if (isClick) {
									//跳转到相册查看页面
									intent = new Intent(mContext, AlbumImageGridActivity.class);
									intent.putExtra("albumInfo", (AlbumInfo) getItem(position * 3 + 1));
									mContext.startActivity(intent);
								}
								isClick = true;
								break;
							case MotionEvent.ACTION_MOVE:
								if (event.getX() - lastPositionX > 2 || event.getX() - lastPositionX < -2) {
									isClick = false;
								}
								else {
									isClick = true;
								}
								break;
						}
						return true;
					}

				});

			} else {
				// INVISIBLE rather than GONE keeps the empty slot's width, so the filled slots of
				// a short last row stay in their columns.
				holder.linear_second_album.setVisibility(View.INVISIBLE);
			}
			if ((position * 3 + 2) <= listData.size() - 1) {
				holder.linear_third_album.setVisibility(View.VISIBLE);
				holder.third_text.setText(((AlbumInfo) getItem(position * 3 + 2)).title);
				ChildAlbumGridAdapter grid=new ChildAlbumGridAdapter(mContext);
				holder.third_gridView.setAdapter(grid);
				grid.addAll(((AlbumInfo) getItem(position * 3 + 2)).imglist,true);
				grid.notifyDataSetChanged();
				holder.third_gridView.setOnTouchListener(new View.OnTouchListener(){

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						switch (action) {
							case MotionEvent.ACTION_DOWN:
								lastPositionX = event.getX();
								lastPositionY = event.getY();
								break;
							case MotionEvent.ACTION_UP:
								if (isClick) {
									//跳转到相册查看页面
									intent = new Intent(mContext, AlbumImageGridActivity.class);
									intent.putExtra("albumInfo", (AlbumInfo) getItem(position * 3 + 2));
									mContext.startActivity(intent);
								}
								isClick = true;
								break;
							case MotionEvent.ACTION_MOVE:
								if (event.getX() - lastPositionX > 2 || event.getX() - lastPositionX < -2) {
									isClick = false;
								}
								else {
									isClick = true;
								}
								break;
						}
						return true;
					}

				});

			} else {
				holder.linear_third_album.setVisibility(View.INVISIBLE);
			}
		}
		// Tapping the slot container outside the grid takes the same path as a tap on the grid:
		// the add screen for row 0, the album viewer otherwise.
		holder.linear_first_album.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(position==0){
					Intent intent=new Intent(mContext,AlbumAddActivity.class);
					mContext.startActivity(intent);
				}else{
				Intent intent=new Intent(mContext,AlbumImageGridActivity.class);
				intent.putExtra("albumInfo", (AlbumInfo) getItem(position * 3));
				mContext.startActivity(intent);
				}
			}
		});
		// Only reachable while the slot is visible, which the index check above limits to existing
		// items.
		holder.linear_second_album.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				intent=new Intent(mContext,AlbumImageGridActivity.class);
				intent.putExtra("albumInfo", (AlbumInfo) getItem(position * 3+1));
				mContext.startActivity(intent);
			}
		});
		holder.linear_third_album.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				intent=new Intent(mContext,AlbumImageGridActivity.class);
				intent.putExtra("albumInfo", (AlbumInfo) getItem(position * 3+2));
				mContext.startActivity(intent);
			}
		});

	}


	@Override
	public int getCount() {
		// Rounds the row count up so a partial last row is still shown: 7 albums give 7/3+1 = 3
		// rows, 6 give 2, an empty or null list gives 0.
		return (null != listData ? (listData.size() % 3 != 0 ? listData.size() / 3 + 1 : listData.size() / 3) : 0);

	}

	/**
	 * Holds the three slot views of one row, looked up once when the row is inflated.
	 */
	public class ViewHoler {
		private LinearLayout linear_first_album;
		private TextView first_text;
		private GridView first_gridView;
		private LinearLayout first_lin;
		private LinearLayout linear_second_album;
		private TextView second_text;
		private GridView second_gridView;
		private LinearLayout linear_third_album;
		private TextView third_text;
		private GridView third_gridView;
		private Drawable first_lin_background;
		private ColorStateList first_text_colors;

		public ViewHoler(View view) {
			this.first_lin =(LinearLayout) view.findViewById(R.id.first_lin);
			this.linear_first_album = (LinearLayout) view
					.findViewById(R.id.first_album);
			this.first_text = (TextView) view.findViewById(R.id.first_text);
			this.first_gridView = (GridView) view.findViewById(R.id.first_gridview);
			this.linear_second_album = (LinearLayout) view
					.findViewById(R.id.second_album);
			this.second_text = (TextView) view.findViewById(R.id.second_text);
			this.second_gridView = (GridView) view.findViewById(R.id.second_gridview);
			this.linear_third_album = (LinearLayout) view
					.findViewById(R.id.third_album);
			this.third_text = (TextView) view.findViewById(R.id.third_text);
			this.third_gridView =(GridView) view.findViewById(R.id.third_gridview);
			// Captured before any binding changes them, so these are the layout's own background
			// and text colours used to undo the add-tile styling.
			this.first_lin_background = this.first_lin.getBackground();
			this.first_text_colors = this.first_text.getTextColors();

		}

	}
}
