/*
 * Shows a flat list of SquareWorkInfo items two per list row, so row n holds items 2n and 2n+1.
 * getView inflates or reuses a row and its ViewHoler, then setData fetches the pair, writes each
 * item's flat index into curItem, and fills title, author and thumbnail. It also wires clicks that
 * open SquareAdDeatailPagerSupport with the tapped item, its flat index and the whole list.
 * getCount rounds the item count up to whole rows, so only the last row can lack a second item.
 */
package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.fragment.SquareAdDeatailPagerSupport;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

public class SquareAdDetailAdapter extends IBaseAdapter {
	private Context mContext;
	protected SharedPreferencesUtil spUtile;

	public SquareAdDetailAdapter(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		spUtile = SharedPreferencesUtil.getinstance(mContext);
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.item_square_ad_detail_work_list, null);
			holder = new ViewHoler(view);
			view.setTag(holder);
		} else {
			holder = (ViewHoler) view.getTag();
		}

		setData(holder, position);

		return view;
	}

	public ViewHoler holder;

	/**
	 * Caches the two side-by-side cells of a row, each a clickable container with its title,
	 * author and image views, so lookups happen once per inflated view.
	 */
	public class ViewHoler {
		private TextView first_author_name, first_work_title;
		private TextView second_author_name, second_work_title;
		private ImageView first_work_bigimg, second_work_bigimg;
		private LinearLayout linear_first_album, linear_second_album;

		public ViewHoler(View view) {
			linear_first_album = (LinearLayout) view.findViewById(R.id.first_work);
			// 专辑名称
			first_work_title = (TextView) view.findViewById(R.id.first_work_title);
			// 专辑图片
			first_work_bigimg = (ImageView) view.findViewById(R.id.first_work_bigimg);
			// 作者
			first_author_name = (TextView) view.findViewById(R.id.first_work_author);

			linear_second_album = (LinearLayout) view.findViewById(R.id.second_work);
			// 专辑名称
			second_work_title = (TextView) view.findViewById(R.id.second_work_title);
			// 专辑图片
			second_work_bigimg = (ImageView) view.findViewById(R.id.second_work_bigimg);
			// 作者
			second_author_name = (TextView) view.findViewById(R.id.second_work_author);
		}
	}

	/**
	 * Hold the pair for the row being bound; setData overwrites both whenever the list has rows,
	 * and sets secondWork to null when the row has no partner.
	 */
	private SquareWorkInfo firstWork, secondWork;

	private void setData(ViewHoler holder, final int position) {
		// 每行显示两个作品
		if (listData != null && getCount() != 0) {
			firstWork = (SquareWorkInfo) getItem(position * 2);
			// True only when index 2*position+1 exists: with 5 items, row 2 gives 4 >= 5, which is
			// false, so the second cell is hidden.
			if (listData.size() - 1 >= position * 2 + 1) {
				secondWork = (SquareWorkInfo) getItem(position * 2 + 1);
				holder.linear_second_album.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the empty cell's space in the row layout.
				holder.linear_second_album.setVisibility(View.INVISIBLE);
				secondWork = null;
			}
		}

		// 点击跳转
		holder.linear_first_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(mContext, SquareAdDeatailPagerSupport.class);
				intent.putExtra("info", (SquareWorkInfo) getItem(position * 2));
				// arg2 carries the flat index 2*position, which matches the item's position within
				// the list sent as list, not the row number.
				intent.putExtra("arg2", position * 2);
				intent.putExtra("list", listData);
				mContext.startActivity(intent);
			}
		});

		if (firstWork != null) {
			((SquareWorkInfo) getItem(position * 2)).curItem = position * 2;
			if (!PublicUtils.isEmpty(firstWork.thumb)) {
				// thumb is a server path joined to the fixed host prefix; when it is empty no
				// display call is made, so a reused view keeps its previous image.
				bitmapUtils.display(holder.first_work_bigimg, "http://www.app-server.example" + firstWork.thumb);
			}
			if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2)).title)) {
				holder.first_work_title.setText(((SquareWorkInfo) getItem(position * 2)).title);
			} else {
				holder.first_work_title.setText("");
			}
			if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2)).child_name)) {
				holder.first_author_name.setText(((SquareWorkInfo) getItem(position * 2)).child_name);
			} else {
				holder.first_author_name.setText("");
			}
		}

		holder.linear_second_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(mContext, SquareAdDeatailPagerSupport.class);
				intent.putExtra("info", (SquareWorkInfo) getItem(position * 2 + 1));
				intent.putExtra("arg2", position * 2 + 1);
				intent.putExtra("list", listData);
				mContext.startActivity(intent);
			}
		});

		if (secondWork != null) {
			((SquareWorkInfo) getItem(position * 2 + 1)).curItem = position * 2 + 1;
			if (!PublicUtils.isEmpty(secondWork.thumb)) {
				bitmapUtils.display(holder.second_work_bigimg, "http://www.app-server.example" + secondWork.thumb);
			}
			if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2 + 1)).title)) {
				holder.second_work_title.setText(((SquareWorkInfo) getItem(position * 2 + 1)).title);
			} else {
				holder.second_work_title.setText("");
			}
			if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2 + 1)).child_name)) {
				holder.second_author_name.setText(((SquareWorkInfo) getItem(position * 2 + 1)).child_name);
			} else {
				holder.second_author_name.setText("");
			}
		}
	}

	private Intent intent;

	@Override
	public int getCount() {
		// Rows round up: 5 items give 5/2 + 5%2 = 2 + 1 = 3 rows, and a null list gives 0.
		return listData != null ? listData.size() / 2 + listData.size() % 2 : 0;
	}
}
