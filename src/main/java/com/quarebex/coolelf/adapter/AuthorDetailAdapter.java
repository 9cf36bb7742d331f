/*
 * Lays out an author's works three per row, so adapter position p maps to list indices p*3 to
 * p*3+2. getCount gives the row count. setData loads a row's up to three SquareWorkInfo items into
 * shared fields, shows or blanks each image cell, and wires each cell to open
 * AuthorWorkDetailPagerFragment. The click passes the work, its absolute index and the whole list.
 */
package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.AuthorWorkDetailPagerFragment;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.fragment.SquareFragmentSupport;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class AuthorDetailAdapter extends IBaseAdapter {

	public ViewHoler holder;
	private Context mContext;
	private SquareFragmentSupport fragment;
	/**
	 * Scratch slots for the row being bound, overwritten on each setData call.
	 */
	private SquareWorkInfo firstWork;
	private SquareWorkInfo secondWork;
	private SquareWorkInfo thirdWork;
	private Intent intent;
	protected SharedPreferencesUtil spUtile;

	public AuthorDetailAdapter(Context context) {
		super(context);
		this.mContext = context;
		// The preference helper is fetched once, when the adapter is constructed.
		spUtile = SharedPreferencesUtil.getinstance(mContext);
	}

	@Override
	public View getView(final int position, View line, ViewGroup arg2) {
		holder = null;
		if (line == null) {
			line = inflater.inflate(R.layout.item_author_detail_work_grid, null);
			holder = new ViewHoler(line);
			line.setTag(holder);
		} else {
			holder = (ViewHoler) line.getTag();
		}
		setData(holder, position);

		return line;
	}

	private void setData(ViewHoler holder, final int position) {
		/** 添加数据 **/
		if (listData != null && getCount() != 0) {
			// An index is in range when size-1 is at least that index. For example, with 7 works,
			// row 2 covers indices 6, 7 and 8, so only the first slot is filled and the other two
			// become null.
			if (listData.size() - 1 >= position * 3) {
				firstWork = (SquareWorkInfo) getItem(position * 3);
				holder.first_work_bigimg.setVisibility(View.VISIBLE);
			} else {
				firstWork = null;
			}
			if (listData.size() - 1 >= position * 3 + 1) {
				secondWork = (SquareWorkInfo) getItem(position * 3 + 1);
				holder.second_work_bigimg.setVisibility(View.VISIBLE);
			} else {
				secondWork = null;
			}
			if (listData.size() - 1 >= position * 3 + 2) {
				thirdWork = (SquareWorkInfo) getItem(position * 3 + 2);
				holder.third_work_bigimg.setVisibility(View.VISIBLE);
			} else {
				thirdWork = null;
			}
		}
		/** 首先的第一张图片 **/
		if (firstWork != null) {
			// curItem records the work's absolute index in listData, not its column within the
			// row.
			firstWork.curItem = position * 3;
			if (!PublicUtils.isEmpty(firstWork.thumb)) {
				bitmapUtils.display(holder.first_work_bigimg, "http://www.albums.example" + firstWork.thumb);
			}

			holder.first_work_bigimg.setVisibility(View.VISIBLE);

		} else {
			// INVISIBLE keeps the empty cell's space in the row, unlike GONE, which would remove
			// it from layout.
			holder.first_work_bigimg.setVisibility(View.INVISIBLE);
		}
		/** 首先的第二张图片 **/
		if (secondWork != null) {
			secondWork.curItem = position * 3 + 1;
			if (!PublicUtils.isEmpty(secondWork.thumb)) {
				bitmapUtils.display(holder.second_work_bigimg, "http://www.albums.example" + secondWork.thumb);
			}

			holder.second_work_bigimg.setVisibility(View.VISIBLE);

		} else {
			holder.second_work_bigimg.setVisibility(View.INVISIBLE);
		}
		/**
		 * 首先的第三张图片,
		 */
		if (thirdWork != null) {
			thirdWork.curItem = position * 3 + 2;
			if (!PublicUtils.isEmpty(thirdWork.thumb)) {
				bitmapUtils.display(holder.third_work_bigimg, "http://www.albums.example" + thirdWork.thumb);
			}

			holder.third_work_bigimg.setVisibility(View.VISIBLE);

		} else {
			holder.third_work_bigimg.setVisibility(View.INVISIBLE);
		}

		/** 给首先的大图添加点击事件 **/
		holder.first_work_bigimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any detail screen still referenced by the static instance is finished before the
				// new one is started.
				if(AuthorWorkDetailPagerFragment.instance != null){
					AuthorWorkDetailPagerFragment.instance.finish();
				}
				Intent intent = new Intent(mContext, AuthorWorkDetailPagerFragment.class);
				intent.putExtra("info", (SquareWorkInfo) getItem(position * 3));
				intent.putExtra("arg2", position * 3);
				// The whole list goes along with arg2, the absolute index of the clicked work; the
				// cast requires listData to be an ArrayList.
				intent.putExtra("list", (ArrayList<SquareWorkInfo>) listData);
				mContext.startActivity(intent);

			}
		});
		/** 给首先的第二张图片的添加点击事件 **/
		holder.second_work_bigimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(AuthorWorkDetailPagerFragment.instance != null){
					AuthorWorkDetailPagerFragment.instance.finish();
				}
				Intent intent = new Intent(mContext, AuthorWorkDetailPagerFragment.class);
				intent.putExtra("info", (SquareWorkInfo) getItem(position * 3 + 1));
				intent.putExtra("arg2", position * 3 + 1);
				intent.putExtra("list", (ArrayList<SquareWorkInfo>) listData);
				mContext.startActivity(intent);
			}
		}); // 给首先的第三张图片的添加点击事件
		// The third cell opens at index position*3+2, following the same steps as the other two.
		holder.third_work_bigimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(AuthorWorkDetailPagerFragment.instance != null){
					AuthorWorkDetailPagerFragment.instance.finish();
				}
				Intent intent = new Intent(mContext, AuthorWorkDetailPagerFragment.class);
				intent.putExtra("info", (SquareWorkInfo) getItem(position * 3 + 2));
				intent.putExtra("arg2", position * 3 + 2);
				intent.putExtra("list", (ArrayList<SquareWorkInfo>) listData);
				mContext.startActivity(intent);
			}
		});

	}

	@Override
	public int getCount() {
		// Rounds size/3 up: 6 works give 2 rows, and 7 give 7/3+1 = 3 rows. A null list gives 0.
		return listData != null ? listData.size() % 3 > 0 ? listData.size() / 3 + 1 : listData.size() / 3 : 0;
	}

	public class ViewHoler {

		private ImageView first_work_bigimg;
		private ImageView second_work_bigimg;
		private ImageView third_work_bigimg;

		public ViewHoler(View view) {
			first_work_bigimg = (ImageView) view.findViewById(R.id.first_work_bigimg);
			second_work_bigimg = (ImageView) view.findViewById(R.id.second_work_bigimg);
			third_work_bigimg = (ImageView) view.findViewById(R.id.third_work_bigimg);
		}
	}
}
