/*
 * Lays out a flat list of works as a grid of three cells per row: getCount turns the item count
 * into a row count, and getView binds row n to items 3n, 3n+1 and 3n+2. setData fills each cell's
 * image, author, grade and like count, and hides cells past the end of the list. Tapping a like
 * button flips the item's is_liked flag and like_count in place and redraws the cell, then hands
 * the change to the host OrganiDetailActivity. Tapping an image restarts the pager screen at that
 * item's flat index.
 */
package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.OrganiDetailActivity;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.fragment.SquareOrgniDeatailPagerSupport;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;
import com.quarebex.coolelf.view.ImageViewExt;

import java.util.ArrayList;

/**
 * listData, inflater, bitmapUtils and getItem come from IBaseAdapter, and getItem is called here
 * with flat item indexes rather than row positions.
 */
public class OrganizationAdapter extends IBaseAdapter{
	private Context mContext;
	private OrganiDetailActivity activity;
	/**
	 * Holds the view holder of whichever row was bound most recently, since getView overwrites it
	 * on every call.
	 */
	public ViewHoler holder;
	//单行适配三个单元格
	private SquareWorkInfo firstWork;
	protected SharedPreferencesUtil spUtile;
	/**
	 * secondWork and thirdWork, like firstWork, are shared fields that setData refills for each
	 * row it binds, so they only describe the row currently being bound.
	 */
	private SquareWorkInfo secondWork;
	private SquareWorkInfo thirdWork;

	
	/**
	 * The context must be an OrganiDetailActivity, or the cast throws ClassCastException. The
	 * adapter keeps it to call isShowLogin, addLike and CancleLike.
	 */
	public OrganizationAdapter(Context context) {
		super(context);
		this.mContext = context;
		activity = (OrganiDetailActivity) mContext;
		spUtile = SharedPreferencesUtil.getinstance(mContext);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			// A fresh row is inflated only when there is no recycled view; the holder is stored as
			// the tag so later reuse skips the findViewById lookups.
			convertView = inflater.inflate(R.layout.item_organization_work_grid,null);
			holder = new ViewHoler(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
		// Because rows are recycled, setData must reset every cell's text, visibility and click
		// listeners, or a cell would keep values from the row it last showed.
		setData(holder,position);
		
		return convertView;
	}

	/**
	 * position is a row index, and each cell's item sits at flat index position*3 plus 0, 1 or 2.
	 * The listeners capture both position and the holder parameter, so clicks act on the row as it
	 * was bound.
	 */
	private void setData(ViewHoler holder,final int position) {
		//防止出现空指针异常
		if (listData != null && getCount() !=0 ) {
			// Each cell exists only while its flat index is within the list. With 7 items, row 2
			// covers indexes 6, 7 and 8: size-1 = 6 passes the first test only, so the second and
			// third slots become null and are hidden below.
			if ((listData.size() - 1) >= position * 3) {
				firstWork = (SquareWorkInfo)getItem(position * 3);
				holder.first_work_bigimg.setVisibility(View.VISIBLE);
			}else {
				firstWork = null;
			}
			if ((listData.size() - 1) >= position * 3 + 1) {
				secondWork = (SquareWorkInfo)getItem(position * 3 + 1);
				holder.second_work_bigimg.setVisibility(View.VISIBLE);
			}else {
				secondWork = null;
			}
			if ((listData.size() - 1) >= position * 3 + 2) {
				thirdWork = (SquareWorkInfo)getItem(position * 3 + 2);
				holder.third_work_bigimg.setVisibility(View.VISIBLE);
			}else {
				thirdWork = null;
			}
		}
		//第一个
		if (firstWork != null) {
			//存入当前位置
			((SquareWorkInfo)getItem(position * 3)).curItem = position * 3;
			// Images are loaded only for a non-empty thumb path, prefixed with a fixed host. An
			// empty thumb starts no load, and the image view is left as it was.
			if (!PublicUtils.isEmpty(firstWork.thumb)) {
				bitmapUtils.display(holder.first_work_bigimg, "http://www.artgallery.example" + firstWork.thumb);
			}
			if (!PublicUtils.isEmpty(firstWork.child_name)) {
				holder.first_work_author.setText(firstWork.child_name);
			}else {
				holder.first_work_author.setText("");
			}
			if (!PublicUtils.isEmpty(firstWork.child_grade)) {
				holder.first_work_age.setText(firstWork.child_grade);
			}else {
				holder.first_work_age.setText("");
			}
			// The layout is made visible again because a recycled view may have had this cell
			// hidden for a shorter last row.
			holder.first_layout.setVisibility(View.VISIBLE);
			//收藏个数
			holder.first_fav_count.setText("");
			// A count of "0" and an empty count both show as blank text, so only positive counts
			// appear.
			if (!PublicUtils.isEmpty(((SquareWorkInfo)getItem(position * 3)).like_count)) {
				if (((SquareWorkInfo)getItem(position * 3)).like_count.equals("0")) {
					holder.first_fav_count.setText("");
				}else {
					holder.first_fav_count.setText(((SquareWorkInfo)getItem(position * 3)).like_count);
				}
			}else {
				holder.first_fav_count.setText("");
			}
			//是否收藏
			if (((SquareWorkInfo)getItem(position * 3)).is_liked !=null) {
				if (((SquareWorkInfo)getItem(position * 3)).is_liked.equals("1")) {
					holder.first_fav_color.setBackgroundResource(R.drawable.fav_h);
				}else {
					holder.first_fav_color.setBackgroundResource(R.drawable.square_fav);
				}
			}
			// The click acts only when isShowLogin() returns false and the network is up. It also
			// requires is_liked to be non-null; with a null flag the click does nothing.
			holder.first_fav.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//判断是否登陆
					if (!activity.isShowLogin()) {
						//判断网络是否打开
						if (PublicUtils.isNetworkAvailable(mContext)) {
							// like_count is parsed before being adjusted by one; an empty count
							// counts as zero.
							if (((SquareWorkInfo)getItem(position * 3)).is_liked !=null) {
								//取消赞
								if (((SquareWorkInfo)getItem(position * 3)).is_liked.equals("1")) {
									// Unliking flips the icon first, then updates the item in
									// listData, so the state stays correct when the row is
									// rebound.
									holder.first_fav_color.setBackgroundResource(R.drawable.square_fav);
									//刷新
									((SquareWorkInfo)getItem(position * 3)).is_liked = "0";
									((SquareWorkInfo)getItem(position * 3)).like_count = String.valueOf(PublicUtils.parseCount(((SquareWorkInfo)getItem(position * 3)).like_count) - 1);
									// For example, a count of "1" drops to "0" and is shown as
									// blank, the same as in the initial binding.
									if (((SquareWorkInfo)getItem(position * 3)).like_count.equals("0")) {
										holder.first_fav_count.setText("");
									}else {
										holder.first_fav_count.setText(((SquareWorkInfo)getItem(position * 3)).like_count);
									}
									// The flat index, the work id and the stored user id go to the
									// activity, which performs the unlike for this item.
									activity.CancleLike(position * 3, false,((SquareWorkInfo)getItem(position * 3)).id,spUtile.getUserId());
								}else {
									holder.first_fav_color.setBackgroundResource(R.drawable.fav_h);
									((SquareWorkInfo)getItem(position * 3)).is_liked = "1";
									((SquareWorkInfo)getItem(position * 3)).like_count = String.valueOf(PublicUtils.parseCount(((SquareWorkInfo)getItem(position * 3)).like_count) + 1);
									// After a like the count is always at least 1, so it is shown
									// without the zero check. For example, "0" becomes "1".
									holder.first_fav_count.setText(((SquareWorkInfo)getItem(position * 3)).like_count);
									//调用Activity方法实现赞
									activity.addLike(position * 3, false,((SquareWorkInfo)getItem(position * 3)).id,spUtile.getUserId(),spUtile.getUserName1());
								}
							}
						}else {
							Toast.makeText(mContext, "请打开网络", Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			// Any open pager screen is finished before a new one starts, so one instance is shown
			// at a time. The new screen gets the tapped item, its flat index as "arg2" and the
			// whole list.
			holder.first_work_bigimg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (SquareOrgniDeatailPagerSupport.instance!=null) {
						SquareOrgniDeatailPagerSupport.instance.finish();
					}
					Intent intent = new Intent(mContext, SquareOrgniDeatailPagerSupport.class);
					intent.putExtra("info", (SquareWorkInfo)getItem(position * 3));
					intent.putExtra("arg2", position * 3);
					// listData must really be an ArrayList, or this cast throws ClassCastException
					// when the image is tapped.
					intent.putExtra("list", (ArrayList<SquareWorkInfo>)listData);
					mContext.startActivity(intent);
				}
			});
			
		}else {
			// INVISIBLE rather than GONE keeps the empty cell's space, so the cells of a partial
			// last row stay lined up with full rows.
			holder.first_layout.setVisibility(View.INVISIBLE);
		}
		//第二个
		if (secondWork != null) {
			//存入当前位置
			((SquareWorkInfo)getItem(position * 3 + 1)).curItem = position * 3 + 1;
			// The second cell repeats the first cell's binding with index position*3+1. Any change
			// to one slot's logic has to be repeated in all three.
			if (!PublicUtils.isEmpty(secondWork.thumb)) {
				bitmapUtils.display(holder.second_work_bigimg, "http://www.artgallery.example" + secondWork.thumb);
			}
			if (!PublicUtils.isEmpty(secondWork.child_name)) {
				holder.second_work_author.setText(secondWork.child_name);
			}else {
				holder.second_work_author.setText("");
			}
			if (!PublicUtils.isEmpty(secondWork.child_grade)) {
				holder.second_work_age.setText(secondWork.child_grade);
			}else {
				holder.second_work_age.setText("");
			}
			holder.second_layout.setVisibility(View.VISIBLE);
			//收藏个数
			holder.second_fav_count.setText("");
			if (!PublicUtils.isEmpty(((SquareWorkInfo)getItem(position * 3 + 1)).like_count)) {
				if (((SquareWorkInfo)getItem(position * 3 + 1)).like_count.equals("0")) {
					holder.second_fav_count.setText("");
				}else {
					holder.second_fav_count.setText(((SquareWorkInfo)getItem(position * 3 + 1)).like_count);
				}
			}else {
				holder.second_fav_count.setText("");
			}
			//是否收藏
			if (((SquareWorkInfo)getItem(position * 3 + 1)).is_liked !=null) {
				if (((SquareWorkInfo)getItem(position * 3 + 1)).is_liked.equals("1")) {
					holder.second_fav_color.setBackgroundResource(R.drawable.fav_h);
				}else {
					holder.second_fav_color.setBackgroundResource(R.drawable.square_fav);
				}
			}
			holder.second_work_bigimg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (SquareOrgniDeatailPagerSupport.instance!=null) {
						SquareOrgniDeatailPagerSupport.instance.finish();
					}
					Intent intent = new Intent(mContext, SquareOrgniDeatailPagerSupport.class);
					intent.putExtra("info", (SquareWorkInfo)getItem(position * 3 + 1));
					intent.putExtra("arg2", position * 3 + 1);
					intent.putExtra("list", (ArrayList<SquareWorkInfo>)listData);
					mContext.startActivity(intent);
				}
			});
			// Same like/unlike toggle as the first cell, acting on item position*3+1 and the
			// second cell's views.
			holder.second_fav.setOnClickListener(new View.OnClickListener() {
						
								@Override
								public void onClick(View v) {
									//判断是否登陆
									if (!activity.isShowLogin()) {
										//判断网络是否打开
										if (PublicUtils.isNetworkAvailable(mContext)) {
											if (((SquareWorkInfo)getItem(position * 3 + 1)).is_liked !=null) {
												//取消赞
												if (((SquareWorkInfo)getItem(position * 3 + 1)).is_liked.equals("1")) {
													holder.second_fav_color.setBackgroundResource(R.drawable.square_fav);
													//刷新
													((SquareWorkInfo)getItem(position * 3 + 1)).is_liked = "0";
													((SquareWorkInfo)getItem(position * 3 + 1)).like_count = String.valueOf(PublicUtils.parseCount(((SquareWorkInfo)getItem(position * 3 + 1)).like_count) - 1);
													if (((SquareWorkInfo)getItem(position * 3 + 1)).like_count.equals("0")) {
														holder.second_fav_count.setText("");
													}else {
														holder.second_fav_count.setText(((SquareWorkInfo)getItem(position * 3 + 1)).like_count);
													}
													activity.CancleLike(position * 3 + 1, false,((SquareWorkInfo)getItem(position * 3 + 1)).id,spUtile.getUserId());
												}else {
													holder.second_fav_color.setBackgroundResource(R.drawable.fav_h);
													((SquareWorkInfo)getItem(position * 3 + 1)).is_liked = "1";
													((SquareWorkInfo)getItem(position * 3 + 1)).like_count = String.valueOf(PublicUtils.parseCount(((SquareWorkInfo)getItem(position * 3 + 1)).like_count) + 1);
													holder.second_fav_count.setText(((SquareWorkInfo)getItem(position * 3 + 1)).like_count);
													//调用Activity方法实现赞
													activity.addLike(position * 3 + 1, false,((SquareWorkInfo)getItem(position * 3 + 1)).id,spUtile.getUserId(),spUtile.getUserName1());
												}
											}
										}else {
											Toast.makeText(mContext, "请打开网络", Toast.LENGTH_LONG).show();
										}
									}
								}
							});
			
		}else {
			// Hides the second cell when position*3+1 is past the end of the list, for example in
			// the last row of 4 items.
			holder.second_layout.setVisibility(View.INVISIBLE);
		}
		//第三个
		if (thirdWork != null) {
			//存入当前位置
			((SquareWorkInfo)getItem(position * 3 + 2)).curItem = position * 3 + 2;
			// The third cell binds item position*3+2 in the same way as the other two.
			if (!PublicUtils.isEmpty(thirdWork.thumb)) {
				bitmapUtils.display(holder.third_work_bigimg, "http://www.artgallery.example" + thirdWork.thumb);
			}
			if (!PublicUtils.isEmpty(thirdWork.child_name)) {
				holder.third_work_author.setText(thirdWork.child_name);
			}else {
				holder.third_work_author.setText("");
			}
			if (!PublicUtils.isEmpty(thirdWork.child_grade)) {
				holder.third_work_age.setText(thirdWork.child_grade);
			}else {
				holder.third_work_age.setText("");
			}
			holder.third_layout.setVisibility(View.VISIBLE);
			//收藏个数
			holder.third_fav_count.setText("");
			if (!PublicUtils.isEmpty(((SquareWorkInfo)getItem(position * 3 + 2)).like_count)) {
				if (((SquareWorkInfo)getItem(position * 3 + 2)).like_count.equals("0")) {
					holder.third_fav_count.setText("");
				}else {
					holder.third_fav_count.setText(((SquareWorkInfo)getItem(position * 3 + 2)).like_count);
				}
			}else {
				holder.third_fav_count.setText("");
			}
			//是否收藏
			if (((SquareWorkInfo)getItem(position * 3 + 2)).is_liked !=null) {
				if (((SquareWorkInfo)getItem(position * 3 + 2)).is_liked.equals("1")) {
					holder.third_fav_color.setBackgroundResource(R.drawable.fav_h);
				}else {
					holder.third_fav_color.setBackgroundResource(R.drawable.square_fav);
				}
			}
			holder.third_work_bigimg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (SquareOrgniDeatailPagerSupport.instance!=null) {
						SquareOrgniDeatailPagerSupport.instance.finish();
					}
					Intent intent = new Intent(mContext, SquareOrgniDeatailPagerSupport.class);
					intent.putExtra("info", (SquareWorkInfo)getItem(position * 3 + 2));
					intent.putExtra("arg2", position * 3 + 2);
					intent.putExtra("list", (ArrayList<SquareWorkInfo>)listData);
					mContext.startActivity(intent);
				}
			});
			// Same like/unlike toggle as the other cells, acting on item position*3+2 and the
			// third cell's views.
			holder.third_fav.setOnClickListener(new View.OnClickListener() {
						
								@Override
								public void onClick(View v) {
									//判断是否登陆
									if (!activity.isShowLogin()) {
										//判断网络是否打开
										if (PublicUtils.isNetworkAvailable(mContext)) {
											if (((SquareWorkInfo)getItem(position * 3 + 2)).is_liked !=null) {
												//取消赞
												if (((SquareWorkInfo)getItem(position * 3 + 2)).is_liked.equals("1")) {
													holder.third_fav_color.setBackgroundResource(R.drawable.square_fav);
													//刷新
													((SquareWorkInfo)getItem(position * 3 + 2)).is_liked = "0";
													((SquareWorkInfo)getItem(position * 3 + 2)).like_count = String.valueOf(PublicUtils.parseCount(((SquareWorkInfo)getItem(position * 3 + 2)).like_count) - 1);
													if (((SquareWorkInfo)getItem(position * 3 + 2)).like_count.equals("0")) {
														holder.third_fav_count.setText("");
													}else {
														holder.third_fav_count.setText(((SquareWorkInfo)getItem(position * 3 + 2)).like_count);
													}
													activity.CancleLike(position * 3 + 2, false,((SquareWorkInfo)getItem(position * 3 + 2)).id,spUtile.getUserId());
												}else {
													holder.third_fav_color.setBackgroundResource(R.drawable.fav_h);
													((SquareWorkInfo)getItem(position * 3 + 2)).is_liked = "1";
													((SquareWorkInfo)getItem(position * 3 + 2)).like_count = String.valueOf(PublicUtils.parseCount(((SquareWorkInfo)getItem(position * 3 + 2)).like_count) + 1);
													holder.third_fav_count.setText(((SquareWorkInfo)getItem(position * 3 + 2)).like_count);
													//调用Activity方法实现赞
													activity.addLike(position * 3 + 2, false,((SquareWorkInfo)getItem(position * 3 + 2)).id,spUtile.getUserId(),spUtile.getUserName1());
												}
											}
										}else {
											Toast.makeText(mContext, "请打开网络", Toast.LENGTH_LONG).show();
										}
									}
								}
							});
			
		}else {
			// Hides the third cell when the last row holds only one or two items.
			holder.third_layout.setVisibility(View.INVISIBLE);
		}
		
		
	}

	/**
	 * Returns rows, not items: the item count is divided by three and rounded up, and a null list
	 * gives 0 rows.
	 */
	@Override
	public int getCount() {
		if (listData != null) {
			//有余数，就多加一行
			if (listData.size() % 3 > 0 ) {
				// With 7 items, 7 % 3 = 1 leaves a remainder, so there are 7/3 + 1 = 3 rows. With
				// 6 items the result is exactly 2.
				return ( listData.size()/3 ) + 1;
			}
			return listData.size() / 3;
		}
		return 0;
	}

	/**
	 * Caches the 21 child views of one row, seven per cell, so binding a recycled row needs no
	 * further lookups.
	 */
	public class ViewHoler {
		private LinearLayout first_layout;
		private LinearLayout first_fav;
		private ImageViewExt first_work_bigimg;
		private TextView first_work_author;
		private TextView first_work_age;
		private TextView first_fav_color;
		private TextView first_fav_count;
		
		private LinearLayout second_layout;
		private LinearLayout second_fav;
		private ImageViewExt second_work_bigimg;
		private TextView second_work_author;
		private TextView second_work_age;
		private TextView second_fav_color;
		private TextView second_fav_count;
		
		private LinearLayout third_layout;
		private LinearLayout third_fav;
		private ImageViewExt third_work_bigimg;
		private TextView third_work_author;
		private TextView third_work_age;
		private TextView third_fav_color;
		private TextView third_fav_count;
		/**
		 * The ids must exist in item_organization_work_grid with matching view types, or the casts
		 * throw when a row is first inflated.
		 */
		public ViewHoler(View view) {
			first_layout = (LinearLayout) view.findViewById(R.id.first_layout);
			first_fav = (LinearLayout) view.findViewById(R.id.first_fav);
			first_work_bigimg = (ImageViewExt) view.findViewById(R.id.first_work_bigimg);
			first_work_author = (TextView) view.findViewById(R.id.first_work_author);
			first_work_age = (TextView) view.findViewById(R.id.first_work_age);
			first_fav_color = (TextView) view.findViewById(R.id.first_fav_color);
			first_fav_count = (TextView) view.findViewById(R.id.first_fav_count);
			second_layout = (LinearLayout) view.findViewById(R.id.second_layout);
			second_fav = (LinearLayout) view.findViewById(R.id.second_fav);
			second_work_bigimg = (ImageViewExt) view.findViewById(R.id.second_work_bigimg);
			second_work_author = (TextView) view.findViewById(R.id.second_work_author);
			second_work_age = (TextView) view.findViewById(R.id.second_work_age);
			second_fav_color = (TextView) view.findViewById(R.id.second_fav_color);
			second_fav_count = (TextView) view.findViewById(R.id.second_fav_count);
			third_layout = (LinearLayout) view.findViewById(R.id.third_layout);
			third_fav = (LinearLayout) view.findViewById(R.id.third_fav);
			third_work_bigimg = (ImageViewExt) view.findViewById(R.id.third_work_bigimg);
			third_work_author = (TextView) view.findViewById(R.id.third_work_author);
			third_work_age = (TextView) view.findViewById(R.id.third_work_age);
			third_fav_color = (TextView) view.findViewById(R.id.third_fav_color);
			third_fav_count = (TextView) view.findViewById(R.id.third_fav_count);
		}
	}

	
}
