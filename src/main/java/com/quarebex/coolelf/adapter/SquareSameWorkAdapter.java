/*
 * Shows square works two per row. getCount halves the item count, rounding up, and setData maps
 * row position p to list items 2p and 2p + 1, hiding the right-hand cell when the odd last item
 * has no partner. Each cell shows a thumbnail, a multi-image tag, the author with grade, the title
 * and the child's face. A tap opens SquareSameAgeDetailPagerSupport with the tapped item, its list
 * index and the whole list. Each bound item is stamped with its list index in curItem, and
 * firstWork and secondWork are overwritten on each call, so they describe only the row being
 * bound.
 */
package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gauss.speex.encode.AudioLoader;
import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.fragment.SquareSameAgeDetailPagerSupport;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.view.ImageWithTag;

import java.util.ArrayList;

/**
 * 广场页,同龄作品适配器
 */
public class SquareSameWorkAdapter extends IBaseAdapter {

	public ArrayList<SquareWorkInfo> mInfos;

	private final Context mContext;
	private AudioLoader audioLoader;
	private SquareWorkInfo firstWork;
	private SquareWorkInfo secondWork;

	/**
	 * Holds both cells of one row; the big images are the inner imageView of each ImageWithTag
	 * rather than the ImageWithTag views themselves.
	 */
	public class ViewHoler {
		private LinearLayout first_work;
		private ImageView first_work_bigimg;
		private TextView first_work_bigimg_tag;
		private CircleImageView first_work_child_face;
		private TextView first_work_title;
		private TextView first_work_author;
		private RelativeLayout first_work_voice;
		private TextView first_voice_time;

		private LinearLayout second_work;
		private ImageView second_work_bigimg;
		private TextView second_work_bigimg_tag;
		private CircleImageView second_work_child_face;
		private TextView second_work_title;
		private TextView second_work_author;
		private RelativeLayout second_work_voice;
		private TextView second_voice_time;

		public ViewHoler(View view) {
			first_work = (LinearLayout) view.findViewById(R.id.first_work);
			ImageWithTag first_image = (ImageWithTag) view
					.findViewById(R.id.first_work_bigimg);
			first_work_bigimg = first_image.imageView;
			first_work_bigimg_tag = (TextView) view
					.findViewById(R.id.first_work_tag);
			first_work_child_face = (CircleImageView) view
					.findViewById(R.id.first_child_face);
			first_work_title = (TextView) view
					.findViewById(R.id.first_work_title);
			first_work_author = (TextView) view
					.findViewById(R.id.first_work_author);
			first_work_voice = (RelativeLayout) view
					.findViewById(R.id.first_voice);
			first_voice_time = (TextView) view
					.findViewById(R.id.first_voice_time);

			second_work = (LinearLayout) view.findViewById(R.id.second_work);
			ImageWithTag second_image = (ImageWithTag) view
					.findViewById(R.id.second_work_bigimg);
			second_work_bigimg = second_image.imageView;
			second_work_bigimg_tag = (TextView) view
					.findViewById(R.id.second_work_tag);
			second_work_child_face = (CircleImageView) view
					.findViewById(R.id.second_child_face);
			second_work_title = (TextView) view
					.findViewById(R.id.second_work_title);
			second_work_author = (TextView) view
					.findViewById(R.id.second_work_author);
			second_work_voice = (RelativeLayout) view
					.findViewById(R.id.second_voice);
			second_voice_time = (TextView) view
					.findViewById(R.id.second_voice_time);
		}

	}

	// Each row shows two works
	@Override
	public int getCount() {
		// Rounds up: 5 items give 5 / 2 + 5 % 2 = 2 + 1 = 3 rows, 4 items give 2 rows, and a null
		// list gives 0.
		return listData != null ? listData.size() / 2 + listData.size() % 2 : 0;
	}

	public SquareSameWorkAdapter(Context context) {
		super(context);
		mContext = context;
		mInfos = new ArrayList<SquareWorkInfo>();
		audioLoader = AudioLoader.getInstance();
		// Fetches the loader singleton, then initialises AudioLoader with this context and a null
		// second argument.
		AudioLoader.init(context, null);
	}

	/**
	 * Public field reassigned on every getView call, so it refers to the holder of the row bound
	 * most recently.
	 */
	public ViewHoler holder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_square_samework, null);
			holder = new ViewHoler(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
		setData(holder, position);
		return convertView;
	}

	private void setData(ViewHoler holder, final int position) {

		// Row p uses indices 2p and 2p + 1, and the second index exists when size - 1 >= 2p + 1.
		// With 5 items, row 2 takes index 4; 4 >= 5 is false, so the right cell is made INVISIBLE,
		// which hides it but keeps its space in the layout.
		if (listData != null && getCount() != 0) {
			firstWork = (SquareWorkInfo) getItem(position * 2);
			if (listData.size() - 1 >= 1 + position * 2) {
				secondWork = (SquareWorkInfo) getItem(position * 2 + 1);
				holder.second_work.setVisibility(View.VISIBLE);
			} else {
				holder.second_work.setVisibility(View.INVISIBLE);
				secondWork = null;
			}
		}

		if (firstWork != null) {

			holder.first_work.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,
							SquareSameAgeDetailPagerSupport.class);
					intent.putExtra("info", (SquareWorkInfo) getItem(position * 2));
					// Passes the left cell's list index 2p, the same value stamped into its
					// curItem below.
					intent.putExtra("arg2", position * 2);
					// The detail page receives the whole list plus the start index in arg2.
					intent.putExtra("list", listData);
					mContext.startActivity(intent);
				}
			});

			((SquareWorkInfo) getItem(position * 2)).curItem = position * 2;

			// More than one image shows the tag; image_list_count must hold a decimal integer,
			// because Integer.parseInt throws NumberFormatException on anything else.
			if (!PublicUtils.isEmpty(firstWork.image_list_count)
					&& Integer.parseInt(firstWork.image_list_count) > 1) {
				holder.first_work_bigimg_tag.setVisibility(View.VISIBLE);
			} else {
				holder.first_work_bigimg_tag.setVisibility(View.GONE);
			}

			if (!PublicUtils.isEmpty(firstWork.thumb)) {
				bitmapUtils.display(holder.first_work_bigimg, firstWork.thumb);
			} else {
				// Clearing the drawable stops a recycled row from showing the previous item's
				// thumbnail.
				holder.first_work_bigimg.setImageDrawable(null);
			}

			if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2)).author)) {
				// Author and grade are joined with two spaces, as in "name  grade"; an empty
				// author clears the line and the grade is not shown.
				holder.first_work_author.setText(
						((SquareWorkInfo) getItem(position * 2)).author + "  "
								+ ((SquareWorkInfo) getItem(position * 2)).author_grade);
			} else {
				holder.first_work_author.setText("");
			}

			if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2)).title)) {
				holder.first_work_title.setText(((SquareWorkInfo) getItem(position * 2))
						.title);
			} else {
				holder.first_work_title.setText("");
			}

			if (!PublicUtils.isEmpty(firstWork.child_face)) {
				bitmapUtils.display(holder.first_work_child_face,
						firstWork.child_face);
			} else {
				holder.first_work_child_face.setImageResource(R.drawable.default_circle_avaster_no);
			}

		}
		// Binds the right cell the same way from index 2p + 1, and its click listener sends that
		// index as arg2.
		if (secondWork != null) {
			((SquareWorkInfo) getItem(position * 2 + 1)).curItem = position * 2 + 1;

			if (!PublicUtils.isEmpty(secondWork.image_list_count)
					&& Integer.parseInt(secondWork.image_list_count) > 1) {
				holder.second_work_bigimg_tag.setVisibility(View.VISIBLE);
			} else {
				holder.second_work_bigimg_tag.setVisibility(View.GONE);
			}

			holder.second_work.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,
							SquareSameAgeDetailPagerSupport.class);
					intent.putExtra("info", (SquareWorkInfo) getItem(position * 2 + 1));
					intent.putExtra("arg2", position * 2 + 1);
					intent.putExtra("list", listData);
					mContext.startActivity(intent);
				}
			});
			if (!PublicUtils.isEmpty(secondWork.thumb)) {
				bitmapUtils.display(holder.second_work_bigimg, secondWork.thumb);
			} else {
				holder.second_work_bigimg.setImageDrawable(null);
			}

			if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2 + 1)).author)) {
				holder.second_work_author.setText(
						((SquareWorkInfo) getItem(position * 2 + 1)).author + "  "
								+ ((SquareWorkInfo) getItem(position * 2 + 1)).author_grade);
			} else {
				holder.second_work_author.setText("");
			}

			if (!PublicUtils
					.isEmpty(((SquareWorkInfo) getItem(position * 2 + 1)).title)) {
				holder.second_work_title.setText(((SquareWorkInfo) getItem(position * 2 + 1))
						.title);
			} else {
				holder.second_work_title.setText("");
			}

			if (!PublicUtils.isEmpty(secondWork.child_face)) {
				bitmapUtils.display(holder.second_work_child_face,
						secondWork.child_face);
			} else {
				holder.second_work_child_face.setImageResource(R.drawable.default_circle_avaster_no);
			}
		}

	}
}
