/*
 * Binds a flat list of SquareWorkInfo items into a two-column list, where row n shows the items at
 * flat indexes 2n and 2n+1. getView reuses each row view and its cached ViewHoler, then setData
 * fills both halves: thumbnail, multi-image tag, shortened name with age, title, like count and
 * icon, and either a child face image or a voice button. Taps open CollectionDetailActivity with
 * the item, while long presses and like toggles go to the onCollectListener with the item's flat
 * index. Voice taps play audio through the shared AudioLoader. Playback callbacks set the item's
 * isPlaying flag on the UI thread and call notifyDataSetChanged, so rebinding starts or stops each
 * row's animation.
 */
package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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
import com.quarebex.coolelf.activity.CollectionDetailActivity;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;
import com.quarebex.coolelf.view.ImageWithTag;

/**
 * Relies on the inherited listData, inflater, bitmapUtils and getItem; every getItem call here
 * passes a flat list index, never the row position.
 */
public class CollectListAdapter extends IBaseAdapter {
	/**
	 * Items of the row currently being bound, reassigned by setData; secondWork is null when the
	 * row's right slot has no item.
	 */
	private SquareWorkInfo firstWork;
	private SquareWorkInfo secondWork;
	/**
	 * Holder of the most recently bound row; getView overwrites it on every call, so it does not
	 * stand for any particular row.
	 */
	public ViewHoler holder;
	private Context mContext;
	private Intent intent;
	protected SharedPreferencesUtil spUtile;
	/**
	 * Shared AudioLoader instance taken in the constructor; each voice tap stops the current clip
	 * through it before starting a new one.
	 */
	public AudioLoader audioLoader;
	/**
	 * Called with no null check on every like, unlike and long press, so the constructor argument
	 * must be non-null before those gestures happen.
	 */
	private onCollectListener mOnCollectListener;

	/**
	 * Each callback receives the item and its index in the flat list (row position times two, plus
	 * one for the right slot), not the row position.
	 */
	public interface onCollectListener {
		/**
		 * supportFav and cancleFav run after the adapter has already flipped isLike and adjusted
		 * like_count on the item, so the listener sees the new local state.
		 */
		abstract void supportFav(SquareWorkInfo squareWorkInfo, int position);

		abstract void cancleFav(SquareWorkInfo squareWorkInfo, int position);

		/**
		 * Raised only by a long press on either half of a row; the adapter itself removes nothing.
		 */
		abstract void onDelete(SquareWorkInfo squareWorkInfo, int position);

	}

	/**
	 * Fetches the SharedPreferencesUtil and AudioLoader singletons and initialises AudioLoader
	 * with the context and a null second argument before any voice tap can use it.
	 */
	public CollectListAdapter(Context context, onCollectListener onCollectListener) {
		super(context);
		mContext = context;
		mOnCollectListener = onCollectListener;
		spUtile = SharedPreferencesUtil.getinstance(mContext);
		audioLoader = AudioLoader.getInstance();
		AudioLoader.init(context, null);
	}

	@Override
	public View getView(final int position, View line, ViewGroup arg2) {
		holder = null;
		// A null convertView is inflated from item_square_work and given a new holder stored as
		// its tag; a recycled view reuses its tag, so each row view looks up its child views only
		// once.
		if (line == null) {
			line = inflater.inflate(R.layout.item_square_work, null);
			holder = new ViewHoler(line);
			line.setTag(holder);
		} else {
			holder = (ViewHoler) line.getTag();
		}
		// Runs for both new and recycled rows, so values left by the previous row stay visible
		// unless setData overwrites them.
		setData(holder, position);

		return line;
	}

	private void setData(final ViewHoler holder, final int position) {
		// The left item is at position*2; the right one exists only if the list reaches index
		// position*2+1. Example: with 5 items, row 2 checks 4 >= 5, which fails, so the right half
		// becomes INVISIBLE (keeping its space) and secondWork is null.
		if (listData != null && getCount() != 0) {
			firstWork = (SquareWorkInfo) getItem(position * 2);
			if (listData.size() - 1 >= position * 2 + 1) {
				secondWork = (SquareWorkInfo) getItem(position * 2 + 1);
				holder.linear_second_album.setVisibility(View.VISIBLE);
			} else {
				holder.linear_second_album.setVisibility(View.INVISIBLE);
				secondWork = null;
			}
		}
		// Listeners capture the final position and look the item up again at tap time through
		// getItem, instead of reading firstWork, which later bindings overwrite.
		holder.linear_first_album.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CollectionDetailActivity.class);
				intent.putExtra("informinfo", (SquareWorkInfo) getItem(position * 2));
				mContext.startActivity(intent);
			}
		});
		// Returning false leaves the long press unconsumed, so the framework may still deliver the
		// ordinary click when the finger lifts.
		holder.linear_first_album.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				mOnCollectListener.onDelete((SquareWorkInfo) getItem(position * 2), position * 2);
				return false;
			}
		});
		// When the left item exists, its flat index is written into curItem, then each left view
		// is filled from the item.
		if (firstWork != null) {
			((SquareWorkInfo) getItem(position * 2)).curItem = position * 2;
			// The multi-image tag shows only when image_list_count parses to more than 1; a
			// non-empty value that is not an integer makes Integer.parseInt throw
			// NumberFormatException.
			if (!PublicUtils.isEmpty(firstWork.image_list_count) && Integer.parseInt(firstWork.image_list_count) > 1) {
				holder.first_work_bigimg_tag.setVisibility(View.VISIBLE);
			} else {
				holder.first_work_bigimg_tag.setVisibility(View.GONE);
			}
			// The thumb path is appended to a fixed server prefix; with no thumb the drawable is
			// cleared so a recycled row does not keep another item's image.
			if (!PublicUtils.isEmpty(firstWork.thumb)) {
				bitmapUtils.display(holder.first_work_bigimg, "http://www.app-server.example" + firstWork.thumb);
			} else {
				holder.first_work_bigimg.setImageDrawable(null);
			}
			// Names longer than five characters are cut to their first five, then two spaces and
			// the age follow: "Alexandra" with age "6" shows as "Alexa  6".
			if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2)).child_name)) {
				if (((SquareWorkInfo) getItem(position * 2)).child_name.length() > 5) {

					holder.first_work_author.setText(((SquareWorkInfo) getItem(position * 2)).child_name.substring(0, 5) + "  "
							+ ((SquareWorkInfo) getItem(position * 2)).age);
				} else {
					holder.first_work_author.setText(((SquareWorkInfo) getItem(position * 2)).child_name + "  "
							+ ((SquareWorkInfo) getItem(position * 2)).age);
				}
			} else {
				holder.first_work_author.setText("");
			}
			if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2)).title)) {
				holder.first_work_title.setText(((SquareWorkInfo) getItem(position * 2)).title);
			} else {
				holder.first_work_title.setText("");
			}
			holder.first_fav_count.setText("");
			// Both "0" and an empty count show as blank text, so only other values appear; "12"
			// shows as 12.
			if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2)).like_count)) {
				if (((SquareWorkInfo) getItem(position * 2)).like_count.equals("0")) {
					holder.first_fav_count.setText("");
				} else {
					holder.first_fav_count.setText(((SquareWorkInfo) getItem(position * 2)).like_count);
				}
			} else {
				holder.first_fav_count.setText("");
			}
			// isLike equal to "1" selects fav_h; "0", any other value and null all show
			// square_fav.
			if (((SquareWorkInfo) getItem(position * 2)).isLike != null) {
				if (((SquareWorkInfo) getItem(position * 2)).isLike.equals("1")) {
					holder.first_fav_color.setBackgroundResource(R.drawable.fav_h);
				} else {
					holder.first_fav_color.setBackgroundResource(R.drawable.square_fav);
				}
			} else {
				holder.first_fav_color.setBackgroundResource(R.drawable.square_fav);
			}
			// The toggle acts only when isLike is non-null; tapping an item whose isLike is null
			// changes nothing and calls no listener.
			holder.first_fav.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no network the tap only shows a toast. The icon, the count and the
					// listener are all left untouched.
					if (PublicUtils.isNetworkAvailable(mContext)) {
						if (((SquareWorkInfo) getItem(position * 2)).isLike != null) {
							if (((SquareWorkInfo) getItem(position * 2)).isLike.equals("1")) {// 取消点赞
								// The icon, isLike and like_count change locally before the
								// listener is told. An empty like_count counts as zero; it is
								// parsed, changed by one and stored back as a string.
								holder.first_fav_color.setBackgroundResource(R.drawable.square_fav);
								((SquareWorkInfo) getItem(position * 2)).isLike = "0";
								((SquareWorkInfo) getItem(position * 2)).like_count = String.valueOf(PublicUtils.parseCount(((SquareWorkInfo) getItem(position * 2)).like_count) - 1);
								// Example: a count of "5" becomes "4" and is shown, while "1"
								// becomes "0" and shows as blank.
								if (((SquareWorkInfo) getItem(position * 2)).like_count.equals("0")) {
									holder.first_fav_count.setText("");
								} else {
									holder.first_fav_count.setText(((SquareWorkInfo) getItem(position * 2)).like_count);
								}
								mOnCollectListener.cancleFav((SquareWorkInfo) getItem(position * 2), position * 2);
							} else {
								// Liking raises the count by one, so an empty count becomes "1"
								// and "9" becomes "10"; the new value is always written to the
								// text view.
								holder.first_fav_color.setBackgroundResource(R.drawable.fav_h);
								((SquareWorkInfo) getItem(position * 2)).isLike = "1";
								((SquareWorkInfo) getItem(position * 2)).like_count = String.valueOf(PublicUtils.parseCount(((SquareWorkInfo) getItem(position * 2)).like_count) + 1);
								holder.first_fav_count.setText(((SquareWorkInfo) getItem(position * 2)).like_count);
								mOnCollectListener.supportFav((SquareWorkInfo) getItem(position * 2), position * 2);
							}
						}
					} else {
						Toast.makeText(mContext, "请打开网络", Toast.LENGTH_LONG).show();
					}

				}
			});
			// With no voice, the child face (or a default avatar when child_face is empty) takes
			// the voice button's place; with a voice, the face is hidden.
			if (PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2)).voice)) {
				holder.first_voice.setVisibility(View.GONE);
				holder.first_child_face.setVisibility(View.VISIBLE);
				if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2)).child_face)) {
					bitmapUtils.display(holder.first_child_face, "http://www.app-server.example" + ((SquareWorkInfo) getItem(position * 2)).child_face);
				} else {
					holder.first_child_face.setImageResource(R.drawable.default_circle_avaster_no);
				}

			} else {
				holder.first_child_face.setVisibility(View.GONE);
				holder.first_voice.setVisibility(View.VISIBLE);
				// The duration is shown with a trailing backtick; when voice_time is empty the
				// text view keeps whatever a previous binding left there.
				if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2)).voice_time)) {
					holder.first_voice_time.setText(((SquareWorkInfo) getItem(position * 2)).voice_time + "`");
				}
				// The isPlaying flag on the item, not on the view, decides the animation, so after
				// notifyDataSetChanged the row showing the playing item restarts its looping
				// animation and other voice rows stop theirs.
				if (((SquareWorkInfo) getItem(position * 2)).isPlaying) {
					holder.first_anim.start();
					holder.first_anim.setOneShot(false);
				} else {
					holder.first_anim.stop();
				}
				holder.first_voice.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The current clip is stopped before display gets the voice URL, the
						// tapped view and a listener; each callback posts its work through the
						// voice view so that view and adapter changes run on the UI thread.
						audioLoader.stopCurrent();
						audioLoader.display("http://www.app-server.example" + ((SquareWorkInfo) getItem(position * 2)).voice, v, new AudioPlayListener() {

							@Override
							public void onDisplayingStart(final long curTime, final long totalTime, View view) {
								// Marks the item as playing and rebinds the list, so the flag
								// drives the animation in whichever row now shows this item.
								holder.first_voice.post(new Runnable() {
									@Override
									public void run() {
										((SquareWorkInfo) getItem(position * 2)).isPlaying = true;
										startAnim();
										notifyDataSetChanged();
									}
								});

							}

							// Pause and end both clear isPlaying, stop this holder's animation and
							// rebind the list.
							@Override
							public void onDisplayingPause(long curTime, long totalTime, View view) {
								holder.first_voice.post(new Runnable() {
									@Override
									public void run() {
										((SquareWorkInfo) getItem(position * 2)).isPlaying = false;
										holder.first_anim.stop();
										notifyDataSetChanged();
									}
								});

							}

							@Override
							public void onDisplayingEnd(long curTime, long totalTime, View view) {
								holder.first_voice.post(new Runnable() {
									@Override
									public void run() {
										((SquareWorkInfo) getItem(position * 2)).isPlaying = false;
										holder.first_anim.stop();
										notifyDataSetChanged();
									}
								});
							}

							// While preparing, only the animation starts; isPlaying stays as it
							// was until onDisplayingStart.
							@Override
							public void onDisplayPreparing(View view) {
								holder.first_voice.post(new Runnable() {
									@Override
									public void run() {
										startAnim();
									}
								});
							}

							// setOneShot(false) makes the AnimationDrawable loop instead of
							// stopping after one pass.
							public void startAnim() {
								holder.first_anim.start();
								holder.first_anim.setOneShot(false);
							}

						});
					}
				});
			}
			// These open or delete the right item by flat index position*2+1, looked up when the
			// tap happens.
			holder.linear_second_album.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, CollectionDetailActivity.class);
					intent.putExtra("informinfo", (SquareWorkInfo) getItem(position * 2 + 1));
					mContext.startActivity(intent);
				}
			});
			holder.linear_second_album.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					mOnCollectListener.onDelete((SquareWorkInfo) getItem(position * 2 + 1), position * 2 + 1);
					return false;
				}
			});
			// The right half is filled only when secondWork was set above, using the same rules as
			// the left half field by field.
			if (secondWork != null) {
				((SquareWorkInfo) getItem(position * 2 + 1)).curItem = position * 2 + 1;
				if (!PublicUtils.isEmpty(secondWork.image_list_count) && Integer.parseInt(secondWork.image_list_count) > 1) {
					holder.second_work_bigimg_tag.setVisibility(View.VISIBLE);
				} else {
					holder.second_work_bigimg_tag.setVisibility(View.GONE);
				}
				if (!PublicUtils.isEmpty(secondWork.thumb)) {
					bitmapUtils.display(holder.second_work_bigimg, "http://www.app-server.example" + secondWork.thumb);
				} else {
					holder.second_work_bigimg.setImageDrawable(null);
				}
				if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2 + 1)).child_name)) {
					if (((SquareWorkInfo) getItem(position * 2 + 1)).child_name.length() > 5) {
						holder.second_work_author.setText(((SquareWorkInfo) getItem(position * 2 + 1)).child_name.substring(0, 5) + "  "
								+ ((SquareWorkInfo) getItem(position * 2 + 1)).age);
					} else {
						holder.second_work_author.setText(((SquareWorkInfo) getItem(position * 2 + 1)).child_name + "  "
								+ ((SquareWorkInfo) getItem(position * 2 + 1)).age);
					}
				} else {
					holder.second_work_author.setText("");
				}
				if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2 + 1)).title)) {
					holder.second_work_title.setText(((SquareWorkInfo) getItem(position * 2 + 1)).title);
				} else {
					holder.second_work_title.setText("");
				}
				if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2 + 1)).like_count)) {
					if (((SquareWorkInfo) getItem(position * 2 + 1)).like_count.equals("0")) {
						holder.second_fav_count.setText("");
					} else {
						holder.second_fav_count.setText(((SquareWorkInfo) getItem(position * 2 + 1)).like_count);
					}
				} else {
					holder.second_fav_count.setText("");
				}
				if (((SquareWorkInfo) getItem(position * 2 + 1)).isLike != null) {
					if (((SquareWorkInfo) getItem(position * 2 + 1)).isLike.equals("1")) {
						holder.second_fav_color.setBackgroundResource(R.drawable.fav_h);
					} else {
						holder.second_fav_color.setBackgroundResource(R.drawable.square_fav);
					}
				} else {
					holder.second_fav_color.setBackgroundResource(R.drawable.square_fav);
				}
				if (PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2 + 1)).voice)) {
					holder.second_voice.setVisibility(View.GONE);
					holder.second_child_face.setVisibility(View.VISIBLE);
					if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2 + 1)).child_face)) {
						bitmapUtils.display(holder.second_child_face, "http://www.app-server.example" + ((SquareWorkInfo) getItem(position * 2 + 1)).child_face);
					} else {
						holder.second_child_face.setImageResource(R.drawable.default_circle_avaster_no);
					}

				} else {
					holder.second_child_face.setVisibility(View.GONE);
					holder.second_voice.setVisibility(View.VISIBLE);
					if (!PublicUtils.isEmpty(((SquareWorkInfo) getItem(position * 2 + 1)).voice_time)) {
						holder.second_voice_time.setText(((SquareWorkInfo) getItem(position * 2 + 1)).voice_time + "`");
					}
					if (((SquareWorkInfo) getItem(position * 2 + 1)).isPlaying) {
						holder.second_anim.start();
						holder.second_anim.setOneShot(false);
					} else {
						holder.second_anim.stop();
					}
					// Same playback flow as the left voice button, acting on the right item's
					// isPlaying flag and second_anim.
					holder.second_voice.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							audioLoader.stopCurrent();
							audioLoader.display("http://www.app-server.example" + ((SquareWorkInfo) getItem(position * 2 + 1)).voice, v, new AudioPlayListener() {

								@Override
								public void onDisplayingStart(final long curTime, final long totalTime, View view) {
									holder.second_voice.post(new Runnable() {
										@Override
										public void run() {
											((SquareWorkInfo) getItem(position * 2 + 1)).isPlaying = true;
											startAnim();
											notifyDataSetChanged();
										}
									});

								}

								@Override
								public void onDisplayingPause(long curTime, long totalTime, View view) {
									holder.second_voice.post(new Runnable() {
										@Override
										public void run() {
											((SquareWorkInfo) getItem(position * 2 + 1)).isPlaying = false;
											holder.second_anim.stop();
											notifyDataSetChanged();
										}
									});

								}

								@Override
								public void onDisplayingEnd(long curTime, long totalTime, View view) {
									holder.second_voice.post(new Runnable() {
										@Override
										public void run() {
											((SquareWorkInfo) getItem(position * 2 + 1)).isPlaying = false;
											holder.second_anim.stop();
											notifyDataSetChanged();
										}
									});
								}

								@Override
								public void onDisplayPreparing(View view) {
									holder.second_voice.post(new Runnable() {
										@Override
										public void run() {
											startAnim();
										}
									});
								}

								public void startAnim() {
									holder.second_anim.start();
									holder.second_anim.setOneShot(false);
								}

							});
						}
					});
				}
				// The right like toggle follows the same rules as the left one and passes flat
				// index position*2+1 to the listener.
				holder.second_fav.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (PublicUtils.isNetworkAvailable(mContext)) {
							if (((SquareWorkInfo) getItem(position * 2 + 1)).isLike != null) {
								if (((SquareWorkInfo) getItem(position * 2 + 1)).isLike.equals("1")) {// 取消点赞
									holder.second_fav_color.setBackgroundResource(R.drawable.square_fav);
									((SquareWorkInfo) getItem(position * 2 + 1)).isLike = "0";
									((SquareWorkInfo) getItem(position * 2 + 1)).like_count = String.valueOf(PublicUtils.parseCount(((SquareWorkInfo) getItem(position * 2 + 1)).like_count) - 1);
									if (((SquareWorkInfo) getItem(position * 2 + 1)).like_count.equals("0")) {
										holder.second_fav_count.setText("");
									} else {
										holder.second_fav_count.setText(((SquareWorkInfo) getItem(position * 2 + 1)).like_count);
									}
									mOnCollectListener.cancleFav((SquareWorkInfo) getItem(position * 2 + 1), position * 2 + 1);
								} else {
									holder.second_fav_color.setBackgroundResource(R.drawable.fav_h);
									((SquareWorkInfo) getItem(position * 2 + 1)).isLike = "1";
									((SquareWorkInfo) getItem(position * 2 + 1)).like_count = String.valueOf(PublicUtils.parseCount(((SquareWorkInfo) getItem(position * 2 + 1)).like_count) + 1);
									holder.second_fav_count.setText(((SquareWorkInfo) getItem(position * 2 + 1)).like_count);
									mOnCollectListener.supportFav((SquareWorkInfo) getItem(position * 2 + 1), position * 2 + 1);
								}
							}
						} else {
							// Without a network, the only effect is a long toast asking the user
							// to turn the network on.
							Toast.makeText(mContext, "请打开网络", Toast.LENGTH_LONG).show();
						}

					}
				});

			}
		}
	}

	@Override
	public int getCount() {
		// Rows hold two items each, rounded up: 5 items give 5/2 + 5%2 = 2 + 1 = 3 rows, and the
		// last row holds only index 4; an empty or null list gives 0.
		return listData != null ? listData.size() / 2 + listData.size() % 2 : 0;
	}

	/**
	 * Caches both halves' views for one row view so that rebinding avoids repeated findViewById
	 * calls.
	 */
	public class ViewHoler {
		// first work info
		private LinearLayout linear_first_album;
		private TextView first_work_title;
		private TextView first_work_author;
		private ImageView first_work_bigimg;
		private TextView first_work_bigimg_tag;
		public TextView first_fav_count;
		public RelativeLayout first_fav;
		private TextView first_fav_color;
		public CircleImageView first_child_face;
		public RelativeLayout first_voice;
		private TextView first_voice_time;
		private CircleImageView first_play;
		private AnimationDrawable first_anim;
		// second work info
		private LinearLayout linear_second_album;
		private TextView second_work_author;
		private TextView second_work_title;
		private ImageView second_work_bigimg;
		private TextView second_work_bigimg_tag;
		public TextView second_fav_count;
		public RelativeLayout second_fav;
		private TextView second_fav_color;
		public CircleImageView second_child_face;
		public RelativeLayout second_voice;
		private TextView second_voice_time;
		private CircleImageView second_play;
		private AnimationDrawable second_anim;

		public ViewHoler(View view) {
			linear_first_album = (LinearLayout) view.findViewById(R.id.first_work);
			first_work_title = (TextView) view.findViewById(R.id.first_work_title);
			first_work_author = (TextView) view.findViewById(R.id.first_work_author);
			// Holds the imageView field inside the ImageWithTag wrapper, not the wrapper itself.
			first_work_bigimg = ((ImageWithTag) view.findViewById(R.id.first_work_bigimg)).imageView;
			first_work_bigimg_tag = (TextView) view.findViewById(R.id.first_work_tag);
			first_fav_count = (TextView) view.findViewById(R.id.first_fav_count);
			first_fav = (RelativeLayout) view.findViewById(R.id.first_fav);
			first_fav_color = (TextView) view.findViewById(R.id.first_fav_color);
			first_child_face = (CircleImageView) view.findViewById(R.id.first_child_face);
			first_voice = (RelativeLayout) view.findViewById(R.id.first_voice);
			first_voice_time = (TextView) view.findViewById(R.id.first_voice_time);
			first_play = (CircleImageView) view.findViewById(R.id.first_play);
			// The play view's background is cast to AnimationDrawable, so the layout must give
			// first_play an animation drawable background; any other background throws
			// ClassCastException here.
			first_anim = (AnimationDrawable) first_play.getBackground();

			linear_second_album = (LinearLayout) view.findViewById(R.id.second_work);
			second_work_author = (TextView) view.findViewById(R.id.second_work_author);
			second_work_title = (TextView) view.findViewById(R.id.second_work_title);
			second_work_bigimg = ((ImageWithTag) view.findViewById(R.id.second_work_bigimg)).imageView;
			second_work_bigimg_tag = (TextView) view.findViewById(R.id.second_work_tag);
			second_fav_count = (TextView) view.findViewById(R.id.second_fav_count);
			second_fav = (RelativeLayout) view.findViewById(R.id.second_fav);
			second_fav_color = (TextView) view.findViewById(R.id.second_fav_color);
			second_child_face = (CircleImageView) view.findViewById(R.id.second_child_face);
			second_voice = (RelativeLayout) view.findViewById(R.id.second_voice);
			second_voice_time = (TextView) view.findViewById(R.id.second_voice_time);
			second_play = (CircleImageView) view.findViewById(R.id.second_play);
			// The same cast requirement applies to second_play's background.
			second_anim = (AnimationDrawable) second_play.getBackground();
		}
	}

}
