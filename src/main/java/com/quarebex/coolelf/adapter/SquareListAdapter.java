/*
 * Lays out a flat list of SquareWorkInfo works as a two-column list in which each row shows two
 * works. getCount halves the item count, rounding up. getView reuses one ViewHoler per row view,
 * and setData fills the left cell from item position*2 and the right cell from position*2+1. Click
 * handlers open SquareDetailPagerSupport with the full list, toggle likes locally before asking
 * the fragment to sync them, and play voice clips through AudioLoader. The player callbacks set
 * isPlaying on the item and call notifyDataSetChanged, so the next bind starts or stops that row's
 * animation.
 */
package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gauss.speex.encode.AudioLoader;
import com.gauss.speex.encode.AudioPlayListener;
import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.fragment.SquareDetailPagerSupport;
import com.quarebex.coolelf.fragment.SquareFragmentSupport;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;
import com.quarebex.coolelf.view.ImageWithTag;

/**
 * 功能：作品广场主界面作品列表的适配器
 */
public class SquareListAdapter extends IBaseAdapter
{
	//Context
	private Context mContext;

	//SquareFragment
	private SquareFragmentSupport.SquareFragment fragment;

	//偏好设置工具类
	protected SharedPreferencesUtil spUtile;

	//音频加载器
	public AudioLoader audioLoader;

	//view缓存
	public ViewHoler holder;

	/**
	 * setData overwrites these for the row being bound. secondWork is null when that row has no
	 * right-hand item. The click handlers do not read them; they fetch items again with getItem.
	 */
	private SquareWorkInfo firstWork, secondWork;
	/**
	 * Only the right-hand cell's click handler uses this field, and each click replaces it; the
	 * left-hand handler builds a local Intent instead.
	 */
	private Intent intent;
	
	/**
	 * 作品市场Adapter
	 * @param context Context
	 * @param fragment SquareFragment
	 */
	public SquareListAdapter(Context context, SquareFragmentSupport.SquareFragment fragment)
	{
		// The inflater, listData and bitmapUtils used later in this class are inherited from
		// IBaseAdapter.
		super(context);
		this.fragment = fragment;
		this.mContext = context;

		// The preference helper provides the user id and name that go with every like or unlike
		// request sent to the fragment.
		spUtile = SharedPreferencesUtil.getinstance(mContext);
		audioLoader = AudioLoader.getInstance();
		// init runs on every construction, with the adapter's context and a null second argument.
		AudioLoader.init(context, null);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// The holder field always ends up pointing at the holder of the row bound most recently;
		// setData works on the holder passed to it.
		holder = null;
		if (convertView == null)
		{
			// A new row view is inflated only when there is no recycled view; a recycled row keeps
			// its ViewHoler in its tag.
			convertView = inflater.inflate(R.layout.item_square_work, null);
			holder = new ViewHoler(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHoler) convertView.getTag();
		}

		// Every view, new or recycled, is fully rebound here, including its click listeners, so no
		// state from an earlier row carries over through the listeners.
		setData(holder, position);

		return convertView;
	}

	private void setData(ViewHoler holder, final int position)
	{
		// Row position maps to two list indexes. For example, row 2 shows items 4 and 5. With 5
		// items, row 2 has index 4 on the left and no index 5, so the right cell is hidden.
		if (listData != null && getCount() != 0)
		{
			firstWork = (SquareWorkInfo) getItem(position * 2);
			// This is true only when index position*2+1 exists. With a size of 5 and position 2,
			// the test is 4 >= 5, which is false.
			if ((listData.size() - 1) >= (position * 2 + 1))
			{
				secondWork = (SquareWorkInfo) getItem(position * 2 + 1);
				holder.linear_second_album.setVisibility(View.VISIBLE);
			}
			else
			{
				// INVISIBLE rather than GONE keeps the empty cell's space, so the single work in
				// the last row stays the same width as the others.
				holder.linear_second_album.setVisibility(View.INVISIBLE);
				secondWork = null;
			}
		}
		// The listener is replaced on each bind, and the captured position refers to the current
		// row, not the row this view was first built for.
		holder.linear_first_album.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, SquareDetailPagerSupport.class);
				intent.putExtra("info", (SquareWorkInfo) getItem(position * 2));
				intent.putExtra("arg2", position * 2);
				// The whole list goes to the detail pager. "arg2" is the absolute list index, not
				// the row position.
				intent.putExtra("list", listData);
				mContext.startActivity(intent);
			}
		});
		// The left cell is filled only when firstWork was set, and the whole right-hand section is
		// nested inside this block.
		if (firstWork != null)
		{
			((SquareWorkInfo) getItem(position * 2)).curItem = position * 2;
			// The multi-image tag is shown when image_list_count parses to more than 1. For
			// example, "3" shows it, while "1" or an empty value hides it with GONE.
			if (!PublicUtils.isEmpty(firstWork.image_list_count) && Integer.parseInt(firstWork.image_list_count) > 1)
			{
				holder.first_work_bigimg_tag.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.first_work_bigimg_tag.setVisibility(View.GONE);
			}
			// thumb is appended to a fixed host prefix. There is no else branch, so when thumb is
			// empty the image view keeps whatever it last displayed.
			if (!PublicUtils.isEmpty(firstWork.thumb))
			{
				//缓存图片
				bitmapUtils.display(holder.first_work_bigimg, "http://www.squareapp.example" + firstWork.thumb);
			}
			if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2)).author))
			{
				// Names longer than 5 characters are cut to their first 5, then two spaces and the
				// age follow. For example, author "Alexandra" with age "6" shows "Alexa  6".
				if (((SquareWorkInfo) getItem(position * 2)).author.length() > 5)
				{
					holder.first_work_author.setText(((SquareWorkInfo) getItem(position * 2)).author.substring(0, 5)
							+ "  " + ((SquareWorkInfo) getItem(position * 2)).age);
				}
				else
				{
					holder.first_work_author.setText(((SquareWorkInfo) getItem(position * 2)).author + "  "
							+ ((SquareWorkInfo) getItem(position * 2)).age);
				}
			}
			// The title is cleared first so a recycled row never shows the previous work's title
			// when this one has none.
			holder.first_work_title.setText("");
			if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2)).title))
			{
				holder.first_work_title.setText(((SquareWorkInfo) getItem(position * 2)).title);
			}
			holder.first_fav_count.setText("");
			// An empty count and a count of "0" both show blank text; any other value, such as
			// "12", is shown as it is.
			if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2)).like_count))
			{
				if (((SquareWorkInfo) getItem(position * 2)).like_count.equals("0"))
				{
					holder.first_fav_count.setText("");
				}
				else
				{
					holder.first_fav_count.setText(((SquareWorkInfo) getItem(position * 2)).like_count);
				}
			}
			else
			{
				holder.first_fav_count.setText("");
			}
			// isLike "1" picks the highlighted fav_h background and any other non-null value picks
			// square_fav. A null isLike leaves the recycled background unchanged.
			if (((SquareWorkInfo) getItem(position * 2)).isLike != null)
			{
				if (((SquareWorkInfo) getItem(position * 2)).isLike.equals("1"))
				{
					holder.first_fav_color.setBackgroundResource(R.drawable.fav_h);
				}
				else
				{
					holder.first_fav_color.setBackgroundResource(R.drawable.square_fav);
				}
			}
			// The click does nothing while fragment.isShowLogin() returns true. Without a network
			// it only shows a long toast. Otherwise the icon, isLike and like_count change at
			// once, before the fragment call, so the screen does not wait for the server.
			holder.first_fav.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (!fragment.isShowLogin())
					{
						if (PublicUtils.isNetworkAvailable(mContext))
						{
							if (((SquareWorkInfo) getItem(position * 2)).isLike != null)
							{
								// When unliking, the count is parsed with Integer.parseInt and
								// decremented. For example, "5" becomes "4", and a result of "0"
								// is shown as blank text.
								if (((SquareWorkInfo) getItem(position * 2)).isLike.equals("1"))
								{
									//取消点赞
									holder.first_fav_color.setBackgroundResource(R.drawable.square_fav);
									((SquareWorkInfo) getItem(position * 2)).isLike = "0";
									((SquareWorkInfo) getItem(position * 2)).like_count = ""
											+ (Integer.parseInt(((SquareWorkInfo) getItem(position * 2)).like_count) - 1);
									if (((SquareWorkInfo) getItem(position * 2)).like_count.equals("0"))
									{
										holder.first_fav_count.setText("");
									}
									else
									{
										holder.first_fav_count.setText(((SquareWorkInfo) getItem(position * 2)).like_count);
									}
									// The fragment receives the absolute list index (position*2),
									// the work id and the current user id.
									fragment.CancleLike(position * 2, false, ((SquareWorkInfo) getItem(position * 2)).id,
											spUtile.getUserId());
								}
								else
								{
									//点赞
									holder.first_fav_color.setBackgroundResource(R.drawable.fav_h);
									((SquareWorkInfo) getItem(position * 2)).isLike = "1";
									((SquareWorkInfo) getItem(position * 2)).like_count = ""
											+ (PublicUtils.parseCount(((SquareWorkInfo) getItem(position * 2)).like_count) + 1);
									holder.first_fav_count.setText(((SquareWorkInfo) getItem(position * 2)).like_count);
									fragment.addLike(position * 2, false, ((SquareWorkInfo) getItem(position * 2)).id,
											spUtile.getUserId(), spUtile.getUserName1());
								}
							}
						}
						else
						{
							Toast.makeText(mContext, "请打开网络", Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			// A work without a voice clip shows the child's face, or a default avatar when
			// child_face is empty; a work with a clip shows the voice button instead.
			if (PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2)).voice))
			{
				holder.first_voice.setVisibility(View.GONE);
				holder.first_child_face.setVisibility(View.VISIBLE);
				if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2)).child_face))
				{
					bitmapUtils.display(holder.first_child_face, ((SquareWorkInfo) getItem(position * 2)).child_face);
				}
				else
				{
					holder.first_child_face.setImageResource(R.drawable.default_circle_avaster_no);
				}
			}
			else
			{
				holder.first_child_face.setVisibility(View.GONE);
				holder.first_voice.setVisibility(View.VISIBLE);
				if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2)).voice_time))
				{
					// The duration is shown with a backtick suffix. For example, voice_time "12"
					// is shown as "12`".
					holder.first_voice_time.setText(((SquareWorkInfo) getItem(position * 2)).voice_time + "`");
				}
				// The animation state comes only from isPlaying, which the player callbacks below
				// update before calling notifyDataSetChanged. setOneShot(false) makes the frames
				// loop.
				if (((SquareWorkInfo) getItem(position * 2)).isPlaying)
				{
					holder.first_anim.start();
					holder.first_anim.setOneShot(false);
				}
				else
				{
					holder.first_anim.stop();
				}
				// Each click creates a fresh listener that is bound to this item's index.
				holder.first_voice.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						audioLoader.stopCurrent();
						audioLoader.display("http://www.squareapp.example" + ((SquareWorkInfo) getItem(position * 2)).voice, v,
								new AudioPlayListener()
								{
									@Override
									public void onDisplayingStart(long curTime, long totalTime, View view)
									{
										// Each callback posts its work through the view, so the
										// flag change, the animation and notifyDataSetChanged run
										// on the UI thread's message queue.
										holder.first_voice.post(new Runnable()
										{
											@Override
											public void run()
											{
												((SquareWorkInfo) getItem(position * 2)).isPlaying = true;
												startAnim();
												// notifyDataSetChanged rebinds the visible rows, and
												// setData then restarts the animation for any item
												// whose isPlaying is true.
												SquareListAdapter.this.notifyDataSetChanged();
											}
										});
									}

									@Override
									public void onDisplayingPause(long curTime, long totalTime, View view)
									{
										holder.first_voice.post(new Runnable()
										{
											@Override
											public void run()
											{
												((SquareWorkInfo) getItem(position * 2)).isPlaying = false;
												holder.first_anim.stop();
												SquareListAdapter.this.notifyDataSetChanged();
											}
										});
									}

									@Override
									public void onDisplayingEnd(long curTime, long totalTime, View view)
									{
										holder.first_voice.post(new Runnable()
										{
											@Override
											public void run()
											{
												((SquareWorkInfo) getItem(position * 2)).isPlaying = false;
												holder.first_anim.stop();
												SquareListAdapter.this.notifyDataSetChanged();
											}
										});
									}

									@Override
									public void onDisplayPreparing(View view)
									{
										holder.first_voice.post(new Runnable()
										{
											@Override
											public void run()
											{
												// Preparing only starts the animation and leaves
												// isPlaying unchanged, so a rebind that happens
												// before onDisplayingStart shows the animation
												// stopped again.
												startAnim();
											}
										});
									}

									// This helper belongs to the anonymous listener; the
									// onDisplayingStart and onDisplayPreparing runnables share it.
									public void startAnim()
									{
										holder.first_anim.start();
										holder.first_anim.setOneShot(false);
									}
								});
					}
				});
			}
			// The right-hand cell opens the detail pager like the left one, passing index
			// position*2+1.
			holder.linear_second_album.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					intent = new Intent(mContext, SquareDetailPagerSupport.class);
					intent.putExtra("info", (SquareWorkInfo) getItem(position * 2 + 1));
					intent.putExtra("arg2", position * 2 + 1);
					intent.putExtra("list", listData);
					mContext.startActivity(intent);
				}
			});
			// The right-hand cell repeats the left-hand binding with index position*2+1 and the
			// second_* views.
			if (secondWork != null)
			{
				((SquareWorkInfo) getItem(position * 2 + 1)).curItem = position * 2 + 1;
				if (!PublicUtils.isEmpty(secondWork.image_list_count) && Integer.parseInt(secondWork.image_list_count) > 1)
				{
					holder.second_work_bigimg_tag.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.second_work_bigimg_tag.setVisibility(View.GONE);
				}
				if (!PublicUtils.isEmpty(secondWork.thumb))
				{
					//缓存图片
					bitmapUtils.display(holder.second_work_bigimg, "http://www.squareapp.example" + secondWork.thumb);
				}
				if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2 + 1)).author))
				{
					if (((SquareWorkInfo) getItem(position * 2 + 1)).author.length() > 5)
					{
						holder.second_work_author.setText(((SquareWorkInfo) getItem(position * 2 + 1)).author.substring(0, 5)
								+ "  " + ((SquareWorkInfo) getItem(position * 2 + 1)).age);
					}
					else
					{
						holder.second_work_author.setText(((SquareWorkInfo) getItem(position * 2 + 1)).author + "  "
								+ ((SquareWorkInfo) getItem(position * 2 + 1)).age);
					}
				}
				holder.second_work_title.setText("");
				if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2 + 1)).title))
				{
					holder.second_work_title.setText(((SquareWorkInfo) getItem(position * 2 + 1)).title);
				}
				// Unlike the left cell, fav_count has no separate reset line here, but every
				// branch below sets it.
				if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2 + 1)).like_count))
				{
					if (((SquareWorkInfo) getItem(position * 2 + 1)).like_count.equals("0"))
					{
						holder.second_fav_count.setText("");
					}
					else
					{
						holder.second_fav_count.setText(((SquareWorkInfo) getItem(position * 2 + 1)).like_count);
					}
				}
				else
				{
					holder.second_fav_count.setText("");
				}
				if (((SquareWorkInfo) getItem(position * 2 + 1)).isLike != null)
				{
					if (((SquareWorkInfo) getItem(position * 2 + 1)).isLike.equals("1"))
					{
						holder.second_fav_color.setBackgroundResource(R.drawable.fav_h);
					}
					else
					{
						holder.second_fav_color.setBackgroundResource(R.drawable.square_fav);
					}
				}
				if (PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2 + 1)).voice))
				{
					holder.second_voice.setVisibility(View.GONE);
					holder.second_child_face.setVisibility(View.VISIBLE);
					if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2 + 1)).child_face))
					{
						bitmapUtils.display(holder.second_child_face, ((SquareWorkInfo) getItem(position * 2 + 1)).child_face);
					}
					else
					{
						holder.second_child_face.setImageResource(R.drawable.default_circle_avaster_no);
					}
				}
				else
				{
					holder.second_child_face.setVisibility(View.GONE);
					holder.second_voice.setVisibility(View.VISIBLE);
					if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2 + 1)).voice_time))
					{
						holder.second_voice_time.setText(((SquareWorkInfo) getItem(position * 2 + 1)).voice_time + "`");
					}
					// The same isPlaying-driven animation applies here, using the right-hand
					// cell's own AnimationDrawable.
					if (((SquareWorkInfo) getItem(position * 2 + 1)).isPlaying)
					{
						holder.second_anim.start();
						holder.second_anim.setOneShot(false);
					}
					else
					{
						holder.second_anim.stop();
					}
					holder.second_voice.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							audioLoader.stopCurrent();
							// The right-hand player callbacks update item position*2+1 and
							// second_anim in the same posted pattern as the left cell.
							audioLoader.display("http://www.squareapp.example" + ((SquareWorkInfo) getItem(position * 2 + 1)).voice,
									v, new AudioPlayListener()
									{
										@Override
										public void onDisplayingStart(long curTime, long totalTime, View view)
										{
											holder.second_voice.post(new Runnable()
											{
												@Override
												public void run()
												{
													((SquareWorkInfo) getItem(position * 2 + 1)).isPlaying = true;
													startAnim();
													SquareListAdapter.this.notifyDataSetChanged();
												}
											});
										}

										@Override
										public void onDisplayingPause(long curTime, long totalTime, View view)
										{
											holder.second_voice.post(new Runnable()
											{
												@Override
												public void run()
												{
													((SquareWorkInfo) getItem(position * 2 + 1)).isPlaying = false;
													holder.second_anim.stop();
													SquareListAdapter.this.notifyDataSetChanged();
												}
											});
										}

										@Override
										public void onDisplayingEnd(long curTime, long totalTime, View view)
										{
											holder.second_voice.post(new Runnable()
											{
												@Override
												public void run()
												{
													((SquareWorkInfo) getItem(position * 2 + 1)).isPlaying = false;
													holder.second_anim.stop();
													SquareListAdapter.this.notifyDataSetChanged();
												}
											});
										}

										@Override
										public void onDisplayPreparing(View view)
										{
											holder.second_voice.post(new Runnable()
											{
												@Override
												public void run()
												{
													startAnim();
												}
											});
										}

										public void startAnim()
										{
											holder.second_anim.start();
											holder.second_anim.setOneShot(false);
										}
									});
						}
					});
				}
				// The checks here run in a different order from the left cell: a null isLike
				// returns before the network check, so no toast appears in that case.
				holder.second_fav.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (!fragment.isShowLogin())
						{
							if (((SquareWorkInfo) getItem(position * 2 + 1)).isLike != null)
							{
								if (PublicUtils.isNetworkAvailable(mContext))
								{
									// The optimistic toggle matches the left cell, and the
									// fragment receives index position*2+1.
									if (((SquareWorkInfo) getItem(position * 2 + 1)).isLike.equals("1"))
									{
										//取消点赞
										holder.second_fav_color.setBackgroundResource(R.drawable.square_fav);
										((SquareWorkInfo) getItem(position * 2 + 1)).isLike = "0";
										((SquareWorkInfo) getItem(position * 2 + 1)).like_count = ""
												+ (Integer.parseInt(((SquareWorkInfo) getItem(position * 2 + 1)).like_count) - 1);
										if (((SquareWorkInfo) getItem(position * 2 + 1)).like_count.equals("0"))
										{
											holder.second_fav_count.setText("");
										}
										else
										{
											holder.second_fav_count.setText(((SquareWorkInfo) getItem(position * 2 + 1)).like_count);
										}
										fragment.CancleLike(position * 2 + 1, false,
												((SquareWorkInfo) getItem(position * 2 + 1)).id, spUtile.getUserId());
									}
									else
									{
										//点赞
										holder.second_fav_color.setBackgroundResource(R.drawable.fav_h);
										((SquareWorkInfo) getItem(position * 2 + 1)).isLike = "1";
										((SquareWorkInfo) getItem(position * 2 + 1)).like_count = ""
												+ (PublicUtils.parseCount(((SquareWorkInfo) getItem(position * 2 + 1)).like_count) + 1);
										holder.second_fav_count.setText(((SquareWorkInfo) getItem(position * 2 + 1)).like_count);
										fragment.addLike(position * 2 + 1, false,
												((SquareWorkInfo) getItem(position * 2 + 1)).id, spUtile.getUserId(),
												spUtile.getUserName1());
									}
								}
								else
								{
									Toast.makeText(mContext, "请打开网络", Toast.LENGTH_LONG).show();
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Holds the views of both cells of one row. They are looked up once when the row is inflated
	 * and reused every time the row view is recycled.
	 */
	public class ViewHoler
	{
		private LinearLayout linear_first_album;
		private TextView first_work_title;//标题
		private TextView first_work_author;//作者和年龄
		private ImageView first_work_bigimg;//图片
		private TextView first_work_bigimg_tag;//多图标签

		//收藏
		public TextView first_fav_count;//点赞数量
		public RelativeLayout first_fav;
		private TextView first_fav_color;

		//头像
		public CircleImageView first_child_face;

		//声音
		public RelativeLayout first_voice;
		private TextView first_voice_time;//声音时长
		private CircleImageView first_play;
		/**
		 * This AnimationDrawable is the play button's background, and setData starts or stops it
		 * from the item's isPlaying flag.
		 */
		private AnimationDrawable first_anim;

		private LinearLayout linear_second_album;
		private TextView second_work_author;//作者和年龄
		private TextView second_work_title;//标题
		private ImageView second_work_bigimg;//图片
		private TextView second_work_bigimg_tag;//多图标签

		//收藏
		public TextView second_fav_count;//点赞数量
		public RelativeLayout second_fav;
		private TextView second_fav_color;

		//头像
		public CircleImageView second_child_face;

		//声音
		public RelativeLayout second_voice;
		private TextView second_voice_time;//声音时长
		private CircleImageView second_play;
		private AnimationDrawable second_anim;

        /**
         * The constructor requires item_square_work to contain every listed id.
         */
        public ViewHoler(View view)
		{
			linear_first_album = (LinearLayout) view.findViewById(R.id.first_work);
			first_work_title = (TextView) view.findViewById(R.id.first_work_title);
			first_work_author = (TextView) view.findViewById(R.id.first_work_author);
			// ImageWithTag exposes its inner imageView, which is where bitmapUtils draws the
			// thumbnail.
			first_work_bigimg = ((ImageWithTag) view.findViewById(R.id.first_work_bigimg)).imageView;
			first_work_bigimg_tag = (TextView) view.findViewById(R.id.first_work_tag);

			//收藏
			first_fav_count = (TextView) view.findViewById(R.id.first_fav_count);
			first_fav = (RelativeLayout) view.findViewById(R.id.first_fav);
			first_fav_color = (TextView) view.findViewById(R.id.first_fav_color);

			//头像
			first_child_face = (CircleImageView) view.findViewById(R.id.first_child_face);

			//声音
			first_voice = (RelativeLayout) view.findViewById(R.id.first_voice);
			first_voice_time = (TextView) view.findViewById(R.id.first_voice_time);
			first_play = (CircleImageView) view.findViewById(R.id.first_play);
			// The cast requires the play button's background in the layout to be an
			// AnimationDrawable; the same drawable instance is driven on every later bind.
			first_anim = (AnimationDrawable) first_play.getBackground();

			linear_second_album = (LinearLayout) view.findViewById(R.id.second_work);
			second_work_author = (TextView) view.findViewById(R.id.second_work_author);
			second_work_title = (TextView) view.findViewById(R.id.second_work_title);
			second_work_bigimg = ((ImageWithTag) view.findViewById(R.id.second_work_bigimg)).imageView;
			second_work_bigimg_tag = (TextView) view.findViewById(R.id.second_work_tag);

			//收藏
			second_fav_count = (TextView) view.findViewById(R.id.second_fav_count);
			second_fav = (RelativeLayout) view.findViewById(R.id.second_fav);
			second_fav_color = (TextView) view.findViewById(R.id.second_fav_color);

			//头像
			second_child_face = (CircleImageView) view.findViewById(R.id.second_child_face);

			//声音
			second_voice = (RelativeLayout) view.findViewById(R.id.second_voice);
			second_voice_time = (TextView) view.findViewById(R.id.second_voice_time);
			second_play = (CircleImageView) view.findViewById(R.id.second_play);
			second_anim = (AnimationDrawable) second_play.getBackground();
		}
	}

	@Override
	public int getCount()
	{
		// The row count is the item count halved and rounded up. For example, 5 items give 2 + 1 =
		// 3 rows, 4 items give 2 rows, and a null or empty list gives 0.
		return (listData != null ? listData.size() / 2 + listData.size() % 2 : 0);
	}
}
