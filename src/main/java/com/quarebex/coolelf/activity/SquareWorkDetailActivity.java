/*
 * Shows the detail screen for one square work, fetching its full record by id and filling a header
 * view above a pull-to-load list of same-age works. The header holds an image pager with dot
 * indicators, author and voice info, like, collect, follow and share controls, and the first
 * comments. getIntentData runs before init, which reads workInfo.id to start the
 * "getSquareWorkDetail" request. Its response reaches showResult, which stores it in item and
 * calls InitData, so the handlers that read item depend on that response. Each user action starts
 * a NetSycTask named by a string, and showResult branches on that same string to update item and
 * the views. A local broadcast receiver is registered in init and unregistered in onDestroy; it
 * reloads comments after another screen changes them and moves the pager to the page picked in the
 * full-screen viewer.
 */
package com.quarebex.coolelf.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gauss.speex.encode.AudioLoader;
import com.gauss.speex.encode.AudioPlayListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.BaseFragmentActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.FavAdapter;
import com.quarebex.coolelf.adapter.SquareCommentAdapter;
import com.quarebex.coolelf.adapter.SquareSameWorkAdapter;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.CollectionInfo;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.bean.ImageInfoList;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.utils.BitmapHelp;
import com.quarebex.coolelf.utils.LvHeightUtil;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.view.HackyViewPager;
import com.quarebex.coolelf.view.ImageViewWithProgressbar;
import com.quarebex.coolelf.view.MeasureListView;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class SquareWorkDetailActivity extends BaseFragmentActivity {

	private LinearLayout collection_tab;
	private LinearLayout fav_tab;
	private LinearLayout share_tab;
	private ImageView inform_header;
	private LinearLayout foucs_tab;
	private SquareCommentAdapter commentAdapter;
	private ImageAdapter imageAdapter;
	private View headerView;
	/**
	 * Set to false by ACTION_MOVE once horizontal drift passes 3px, so ACTION_UP after a swipe
	 * does not open the full-screen viewer; it is reset to true after every ACTION_UP.
	 */
	private boolean isClick = true;
	/**
	 * Total comment count from the server, which can exceed the number of comments listed in the
	 * header; refreshComment uses it to pick the label, and it is passed to the comment screen.
	 */
	public int comment_count;
	private ProgressBar mProgressBar;
	public RelativeLayout play;
	private PullToRefreshListView sameWorkListView;
	private int curItem;
	private boolean isCount;
	private MeasureListView commentListView;
	private FavAdapter favAdapter;
	private GridView favGridView;
	private SquareSameWorkAdapter squareSameAdapter;
	private EditText content_describe;
	private AnimationDrawable first_anim;
	private HackyViewPager imageViewPager;
	private TextView inform_author_grade;
	/**
	 * Row of the last long-pressed comment; it is recorded before the context menu is built, so
	 * the menu check and the delete action target the same comment.
	 */
	protected int onLongClickPosition = 0;
	private TextView inform_author_title;
	private PhotoView imageView;
	private CircleImageView first_play;
	private TextView fav_color;
	/**
	 * Next page of same-age entries to request; it starts at 2 because the detail response already
	 * supplies the entries InitData shows, and it advances only when a page comes back non-empty.
	 */
	private int mPage = 2;
	private TextView inform_author;
	private TextView collect_color;
	private TextView agency;
	private TextView tv_voice_time;
	public TextView send_time;
	public TextView send_content;
	public TextView friend_name;
	private TextView inform_author_describe;
	private CircleImageView child_face;
	private TextView fav_count;
	private ViewGroup group;
	private TextView collection_count;
	/**
	 * Summary passed in by the caller; its id is what the detail request is sent for.
	 */
	private SquareWorkInfo workInfo;
	/**
	 * Touch-down coordinates shared by every pager page; only X is compared when deciding whether
	 * a touch was a tap.
	 */
	private float lastPositionX;
	private float lastPositionY;
	private TextView comment_count_text;
	/**
	 * Full detail record from the "getSquareWorkDetail" response, null until then; like, collect,
	 * follow and comment results change it in place, so later toggles read the latest state.
	 */
	private SquareWorkInfo item;
	private TextView is_foucs;
	private TextView foucs_state;
	private TextView foucs_name;
	private TextView img_count;
	private RelativeLayout swipesingnal;
	/**
	 * Dot indicators, one per image and indexed like the pager pages; built by ImageAdapter.addAll
	 * only for lists with more than one image.
	 */
	private ImageView[] imageViews;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_square_detail1);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The "info" extra must be present, because init dereferences workInfo.id right away.
		workInfo = (SquareWorkInfo) intent.getSerializableExtra("info");
		curItem = intent.getIntExtra("arg2", 0);
		isCount = intent.getBooleanExtra("isCount", false);
	}

	@Override
	public void init() {
		// Uses the application context, which outlives this activity.
		AudioLoader.init(mContext.getApplicationContext(), null);
		// Inflated with no parent and added as the list header below, so the whole detail block
		// scrolls together with the same-work list.
		headerView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_square_detail, null, false);
		inform_header = (ImageView) headerView.findViewById(R.id.inform_header);
		tv_voice_time = (TextView) headerView.findViewById(R.id.tv_voice_time);
		send_time = (TextView) headerView.findViewById(R.id.inform_send_time);
		send_content = (TextView) headerView
				.findViewById(R.id.inform_send_content);
		inform_author_title = (TextView) headerView
				.findViewById(R.id.inform_author_title);
		inform_author = (TextView) headerView.findViewById(R.id.inform_auther);
		inform_author_grade = (TextView) headerView
				.findViewById(R.id.inform_auther_grade);
		agency = (TextView) headerView.findViewById(R.id.agency);
		inform_author_describe = (TextView) headerView
				.findViewById(R.id.inform_author_describe);
		play = (RelativeLayout) headerView.findViewById(R.id.play);
		first_play = (CircleImageView) headerView.findViewById(R.id.first_play);
		// The cast needs first_play's background to be an AnimationDrawable; the voice playback
		// callbacks start and stop it.
		first_anim = (AnimationDrawable) first_play.getBackground();

		child_face = (CircleImageView) headerView.findViewById(R.id.child_face);
		fav_tab = (LinearLayout) headerView.findViewById(R.id.fav);
		share_tab = (LinearLayout) headerView.findViewById(R.id.share);
		collection_tab = (LinearLayout) headerView
				.findViewById(R.id.collection);

		collect_color = (TextView) headerView.findViewById(R.id.collect_color);
		foucs_name = (TextView) headerView.findViewById(R.id.foucs_name);
		foucs_state = (TextView) headerView.findViewById(R.id.foucs_state);

		foucs_tab = (LinearLayout) headerView.findViewById(R.id.foucs_tab);
		is_foucs = (TextView) headerView.findViewById(R.id.is_foucus);
		img_count = (TextView) headerView
				.findViewById(R.id.inform_auther_workcount);
		fav_count = (TextView) headerView.findViewById(R.id.fav_count);
		fav_color = (TextView) headerView.findViewById(R.id.fav_color);

		collection_count = (TextView) headerView
				.findViewById(R.id.collectin_count);

		comment_count_text = (TextView) headerView
				.findViewById(R.id.comment_count);
		content_describe = (EditText) headerView
				.findViewById(R.id.inform_input_edit);

		// A list nested inside a list header; LvHeightUtil resizes it after every comment change
		// so all rows show.
		commentListView = (MeasureListView) headerView
				.findViewById(R.id.comment_list);
		commentAdapter = new SquareCommentAdapter(mContext);
		commentListView.setAdapter(commentAdapter);
		sameWorkListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		sameWorkListView.getRefreshableView().addHeaderView(headerView);
		favGridView = (GridView) headerView.findViewById(R.id.like_grid);
		favAdapter = new FavAdapter(mContext);
		favGridView.setAdapter(favAdapter);
		// Any cell opens the full like list, whatever its position; item must already be loaded.
		favGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(mContext, FavListActivity.class);
				i.putExtra("likelist", item.like_list);
				mContext.startActivity(i);
			}
		});
		imageViewPager = (HackyViewPager) headerView.findViewById(R.id.vp);
		group = (ViewGroup) headerView.findViewById(R.id.viewGroup);
		// Created empty; InitData fills it once the detail arrives.
		imageAdapter = new ImageAdapter(this);
		imageViewPager.setAdapter(imageAdapter);

		// Keeps the dot indicators in step with the visible page.
		imageViewPager.setOnPageChangeListener(new MyPageOnChanged());

		squareSameAdapter = new SquareSameWorkAdapter(mContext);
		sameWorkListView.setAdapter(squareSameAdapter);
		// Pulling from the bottom loads more entries; InitData may switch this to DISABLED when
		// there are no same-age entries.
		sameWorkListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		sameWorkListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						sameWorkListView.getLoadingLayoutProxy()
								.setRefreshingLabel("正在加载");
						sameWorkListView.getLoadingLayoutProxy().setPullLabel(
								"上拉加载更多");
						sameWorkListView.getLoadingLayoutProxy()
								.setReleaseLabel("释放开始加载");
						getSameAgeChildList();
					}
				});

		sameWorkListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (view.getId() == sameWorkListView.getRefreshableView()
						.getId()) {

					final int currentFirstVisibleItem = sameWorkListView
							.getRefreshableView().getFirstVisiblePosition();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				sameWorkListView.getLoadingLayoutProxy()
						.setRefreshingLabel("正在加载");
				sameWorkListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
				sameWorkListView.getLoadingLayoutProxy()
						.setReleaseLabel("释放开始加载");
			}
		});

		sameWorkListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
					}
				});
		// Starts the detail fetch; until showResult receives it, the header shows only its layout
		// defaults and no click handlers from InitOnClick exist.
		new NetSycTask(mContext, "getSquareWorkDetail", false)
				.execute(workInfo.id, spUtile.getUserId());
		PublicUtils.log("squarework_id:" + workInfo.id);

		// Paired with the unregister call in onDestroy.
		registerBR();
		setOnClick();
		setItemOnLongClick();
	}

	private void setOnClick() {
		// List positions map straight to comment_list indexes because this list has no header.
		// Tapping one's own comment does nothing; other comments open the comment screen with that
		// comment passed as "cinfo".
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CommentaryInfo cinfo = item.comment_list.get(position);
				if (!spUtile.getUserId().equals(cinfo.user_id)) {
					Intent intent = new Intent(mContext,
							SquareMoreCommentActivity.class);
					intent.putExtra("info", item);
					intent.putExtra("cinfo", cinfo);
					intent.putExtra("comment_count", comment_count);
					mContext.startActivity(intent);
				}
			}
		});
		// Tapping the input opens the comment screen with the work and the current count.
		content_describe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						SquareMoreCommentActivity.class);
				intent.putExtra("info", item);
				intent.putExtra("comment_count", comment_count);
				mContext.startActivity(intent);
			}
		});
		// Same target screen, but with "hideInput" set to true.
		comment_count_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						SquareMoreCommentActivity.class);
				intent.putExtra("info", item);
				intent.putExtra("comment_count", comment_count);
				intent.putExtra("hideInput", true);
				mContext.startActivity(intent);
			}
		});
	}

	private void setItemOnLongClick() {
		commentListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Returns false so the long press is not consumed and the list goes on to
						// build the context menu; this listener runs first, which makes
						// onLongClickPosition current when onCreateContextMenu reads it.
						onLongClickPosition = position;
						return false;
					}
				});

		commentListView
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						CommentaryInfo cinfo = item.comment_list
								.get(onLongClickPosition);
						// The delete entry (id 1) is added only when the pressed comment belongs
						// to the current user.
						if (spUtile.getUserId().equals(cinfo.user_id)) {
							menu.add(0, 1, 0, "删除");
						}
					}
				});
	}

	@Override
	public boolean onContextItemSelected(MenuItem items) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) items
				.getMenuInfo();
		// Item id 1 is the delete entry; the target comment comes from onLongClickPosition, not
		// from the menu info.
		switch (items.getItemId()) {
		case 1:
			CommentaryInfo cinfo = item.comment_list.get(onLongClickPosition);
			// Shows the task dialog; on success the "deleteComment" branch lowers comment_count
			// and redraws the list.
			deleteComment(true, cinfo.id, cinfo.image_id, cinfo.user_id);
			break;
		}
		return super.onContextItemSelected(items);
	}

	/**
	 * Requests same-age entries for the work's author at page mPage. When item is not loaded yet
	 * or author_id is empty, it ends the refresh spinner right away so the list does not stay in
	 * the refreshing state.
	 */
	public void getSameAgeChildList() {
		if (item != null && !PublicUtils.isEmpty(item.author_id)) {
			NetSycTask task = new NetSycTask(mContext, "sameAgeChildList",
					false);
			task.execute(item.author_id, String.valueOf(mPage), "6");
		} else {
			sameWorkListView.onRefreshComplete();
		}
	}

	/**
	 * Reloads the header's comments for item; the response replaces the list through
	 * refreshComment. The receiver calls it with no dialog.
	 */
	public void getCommentList(boolean showDialog) {
		NetSycTask task = new NetSycTask(mContext, "getComment");
		task.setShow(showDialog);
		task.execute(item.id, "1", "5");
	}

	/**
	 * The flag b sets whether the task dialog shows; id, image id and user id go to the task in
	 * that order.
	 */
	public void deleteComment(boolean b, String id, String img_id,
			String userId) {
		NetSycTask task = new NetSycTask(mContext, "deleteComment");
		task.setShow(b);
		task.execute(id, img_id, userId);
	}

	/**
	 * Arguments reach the task in the order declared here. On success the returned list replaces
	 * the comments; on failure showErrorText redraws the existing list.
	 */
	public void addComment(boolean showDialog, String image_id, String user_id,
			String user_name, String to_user_id, String to_user_name,
			String message, String pid, String owner_name) {
		NetSycTask task = new NetSycTask(mContext, "addComment");
		task.setShow(showDialog);
		task.execute(image_id, user_id, user_name, to_user_id, to_user_name,
				message, pid, owner_name);
	}

	/**
	 * Pager adapter over the work's images; besides the pages it builds the dot indicators into
	 * group and the activity's imageViews array.
	 */
	@SuppressLint("ResourceAsColor")
	public class ImageAdapter extends PagerAdapter {

		private ArrayList<ImageInfoList> imageInfoList;
		private Context mcontext;
		private BitmapUtils bitmapUtil;
		private ImageView imageDot;

		public ImageAdapter(Context context) {
			mcontext = context;
			bitmapUtil = BitmapHelp.getBitmapUtils(context);
			imageInfoList = new ArrayList<ImageInfoList>();
		}

		/**
		 * Removes the page view; instantiateItem returns that view as the page key, which
		 * isViewFromObject matches by identity.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * The clear flag drops earlier images before appending. The dots are sized to the incoming
		 * list alone, so they match the pager's total when clear is true, as InitData passes.
		 */
		public void addAll(ArrayList<ImageInfoList> imageList, boolean clear) {

			if (imageList != null) {
				if (clear) {
					imageInfoList.clear();
				}

				// A single image gets no indicator row.
				if (imageList.size() > 1) {
					imageViews = new ImageView[imageList.size()];
					int currentItem = 0;

					if (group != null) {
						group.removeAllViews();
					}
					for (int i = 0; i < imageList.size(); i++) {
						imageDot = new ImageView(mcontext);

						// Sizes and margins are raw pixels, because LinearLayout.LayoutParams
						// takes pixel values.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								10, 10);
						lp.setMargins(5, 5, 5, 5);
						imageDot.setLayoutParams(lp);

						imageDot.setScaleType(ImageView.ScaleType.FIT_CENTER);
						imageViews[i] = imageDot;

						// The first dot starts focused, since the pager opens on page 0.
						if (i == currentItem) {
							imageViews[i]
									.setImageResource(R.drawable.dot_focused);
						} else {
							imageViews[i]
									.setImageResource(R.drawable.dot_normal);
						}

						if (group != null) {
							group.addView(imageViews[i]);
						}
					}
				}

				// Appended after the dots are built; notifyDataSetChanged makes the pager read
				// getCount again.
				imageInfoList.addAll(imageList);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return imageInfoList != null ? imageInfoList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Each page is a fixed 300px-high image with its progress bar visible until the bitmap
		 * finishes loading.
		 */
		@Override
		public Object instantiateItem(View container, final int position) {

			final ImageViewWithProgressbar imageviewP = new ImageViewWithProgressbar(
					mcontext);

			imageviewP.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 300));
			imageviewP.mProgressBar.setVisibility(View.VISIBLE);

			// A touch counts as a tap only if it did not move more than 3px horizontally
			imageviewP.setOnTouchListener(new View.OnTouchListener() {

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
							Intent bigImageIntent = new Intent(mcontext,
									ImageBigActivity.class);
							bigImageIntent.putExtra("list", imageInfoList);
							bigImageIntent.putExtra("arg1", position);
							bigImageIntent.putExtra("LocalAction",
									"SquareDetailFragment");
							mContext.startActivity(bigImageIntent);
						}
						isClick = true;
						break;
					case MotionEvent.ACTION_MOVE:
						if (event.getX() - lastPositionX > 3
								|| event.getX() - lastPositionX < -3) {
							isClick = false;
						} else {
							isClick = true;
						}
						break;
					}
					return true;
				}
			});

			// Only the completion hook adds work, hiding the page's progress bar; the start hook
			// just delegates.
			BitmapLoadCallBack<ImageView> callback = new DefaultBitmapLoadCallBack<ImageView>() {
				@Override
				public void onLoadStarted(ImageView container, String uri,
						BitmapDisplayConfig config) {
					super.onLoadStarted(container, uri, config);
				}

				@Override
				public void onLoadCompleted(ImageView container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					super.onLoadCompleted(container, uri, bitmap, config, from);
					imageviewP.mProgressBar.setVisibility(View.GONE);
				}

			};
			// Paths not starting with "http" are treated as relative and prefixed with a fixed
			// host, so "/a.jpg" becomes host + "/a.jpg"; absolute URLs are used as they are.
			if (!imageInfoList.get(position).url.startsWith("http")) {
				bitmapUtil.display(imageviewP.imageView, "http://www.sample-site.example"
						+ imageInfoList.get(position).url, callback);
			} else {
				bitmapUtil.display(imageviewP.imageView,
						imageInfoList.get(position).url, callback);
			}
			((ViewPager) container).addView(imageviewP);
			// The returned view is the page key compared in isViewFromObject.
			return imageviewP;
		}
	}

	@Override
	public void setData() {
	}

	/**
	 * Binds every header widget from item after the detail response arrives. It needs is_fans and
	 * is_follow to be non-null and comment_count to be integer text, because those are
	 * dereferenced or parsed without checks. Empty title, name, grade or image count leave the
	 * widget's previous text.
	 */
	private void InitData() {
		if (item.image_list != null && item.image_list.size() > 0) {
			imageAdapter.addAll(item.image_list, true);
		}

		// Opens the author's detail screen with the work's child_id and owner_id.
		child_face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PublicUtils.log("onclick_child_face");
				Intent i = new Intent(mContext, AuthorUserDetailActivity.class);
				i.putExtra("child_id", item.child_id);
				i.putExtra("user_id", item.owner_id);
				startActivity(i);

			}
		});

		if (item != null && item.create_time != null) {
			send_time.setText(item.create_time);
		}

		if (!PublicUtils.isEmpty(item.title)) {
			inform_author_title.setText("《" + item.title + "》");
		}

		if (!PublicUtils.isEmpty(item.child_face)) {
			bitmapUtils.display(child_face, item.child_face);
		}

		// With no voice the play button and duration are hidden. Otherwise voice_time "12" shows
		// as 12 followed by an apostrophe, and an empty value or "0" shows blank; non-numeric text
		// makes parseInt throw.
		if (PublicUtils.isEmpty(item.voice)) {
			play.setVisibility(View.GONE);
			tv_voice_time.setVisibility(View.GONE);
		} else {
			play.setVisibility(View.VISIBLE);
			tv_voice_time.setVisibility(View.VISIBLE);

			String voiceTime = item.voice_time;
			if (!PublicUtils.isEmpty(voiceTime)
					&& Integer.parseInt(voiceTime) != 0) {
				tv_voice_time.setText(voiceTime + "'");
			} else {
				tv_voice_time.setText("");
			}
		}

		if (!PublicUtils.isEmpty(item.child_name)) {
			inform_author.setText(item.child_name);
		}
		if (!PublicUtils.isEmpty(item.author_grade)) {
			inform_author_grade.setText(item.author_grade);
		}
		if (!PublicUtils.isEmpty(item.describe)) {
			inform_author_describe.setVisibility(View.VISIBLE);
			inform_author_describe.setText(item.describe);
		} else {
			inform_author_describe.setVisibility(View.GONE);
		}
		if (!PublicUtils.isEmpty(item.agency)) {
			agency.setText(item.agency);
			agency.setVisibility(View.VISIBLE);
		} else {
			agency.setVisibility(View.GONE);
		}

		if (PublicUtils.isEmpty(item.voice)) {
			play.setVisibility(View.GONE);
		} else {
			play.setVisibility(View.VISIBLE);
		}

		// A null or "0" count shows blank, so zero is never printed; "3" shows as "3".
		if (item.collect_count != null) {
			if (item.collect_count.equals("0")) {
				collection_count.setText("");
			} else {
				collection_count.setText(item.collect_count);
			}
		} else {
			collection_count.setText("");
		}

		if (!PublicUtils.isEmpty(item.image_count)) {
			img_count.setText(item.image_count + "个作品");
		}
		// Follower note: is_fans "0" clears it, both flags "1" sets the mutual-follow label, and
		// is_fans "1" alone shows the followed-you note.
		if (item.is_fans.equals("0")) {
			is_foucs.setText("");
		} else if (item.is_fans.equals("1") && item.is_follow.equals("1")) {
			is_foucs.setText("");
			foucs_name.setText("互相关注");
		} else if (item.is_fans.equals("1")) {
			is_foucs.setText("已关注了你哦");
		}

		// is_follow "0" shows the add-follow button; "1" hides it and sets the followed label.
		if (item.is_follow.equals("0")) {
			foucs_state.setBackgroundResource(R.drawable.add_foucs);
			foucs_state.setVisibility(View.VISIBLE);
		} else if (item.is_follow.equals("1")) {
			foucs_state.setVisibility(View.GONE);
			foucs_name.setText("已关注");
		}

		// Defaults to the unselected icon first, so a null is_collect keeps that state.
		collect_color.setBackgroundResource(R.drawable.collection);
		if (item.is_collect != null) {
			if (item.is_collect.equals("1")) {
				collect_color.setBackgroundResource(R.drawable.collection_h);
			} else {
				collect_color.setBackgroundResource(R.drawable.collection);
			}
		}

		// The like count and avatar grid appear only when likes exist; otherwise the grid is
		// hidden and fav_count keeps its text.
		if ((item.like_list != null) && (item.like_list.size() != 0)) {
			fav_count.setText(Integer.toString(item.like_list.size()));
			favGridView.setVisibility(View.VISIBLE);
			favAdapter.addAll(item.like_list, true);
			favAdapter.notifyDataSetChanged();
		} else {

			favGridView.setVisibility(View.GONE);
		}
		fav_color.setBackgroundResource(R.drawable.fav);
		if (item.is_liked != null) {
			if (item.is_liked.equals("1")) {
				fav_color.setBackgroundResource(R.drawable.fav_h);
			} else {
				fav_color.setBackgroundResource(R.drawable.fav);
			}
		}
		// Must be set before refreshComment, which picks the label from it; non-numeric text
		// throws here.
		comment_count = Integer.parseInt(item.comment_count);
		refreshComment(item.comment_list);

		// An empty same-age list hides the "more" heading and disables pull-to-load, so
		// getSameAgeChildList is not triggered.
		squareSameAdapter.addAll(item.same_age_list, true);
		squareSameAdapter.notifyDataSetChanged();

		if (item.same_age_list != null && item.same_age_list.size() != 0) {
			headerView.findViewById(R.id.more_name).setVisibility(
					View.VISIBLE);
			sameWorkListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		} else {
			headerView.findViewById(R.id.more_name).setVisibility(View.GONE);
			sameWorkListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}

		LvHeightUtil.setListViewHeightBasedOnChildren(commentListView);
		// Attached only after the data load because every handler reads item.
		InitOnClick();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Paired with registerBR; stops deliveries to a destroyed activity.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
				receiver);
	}

	private void InitOnClick() {
		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plays the voice from the host-prefixed path. Each callback posts to the play
				// view, so the animation is touched on the UI thread.
				audioLoader.display("http://www.sample-site.example" + item.voice, v,
						new AudioPlayListener() {
							@Override
							public void onDisplayingStart(long curTime,
									long totalTime, View view) {
								play.post(new Runnable() {

									@Override
									public void run() {
										startAnim();
									}
								});
							}

							@Override
							public void onDisplayingPause(long curTime,
									long totalTime, View view) {
								play.post(new Runnable() {

									@Override
									public void run() {
										first_anim.stop();

									}
								});
							}

							@Override
							public void onDisplayingEnd(long curTime,
									long totalTime, View view) {
								play.post(new Runnable() {

									@Override
									public void run() {
										first_anim.stop();
									}
								});
							}

							@Override
							public void onDisplayPreparing(View view) {
								play.post(new Runnable() {

									@Override
									public void run() {
										startAnim();
									}
								});
							}

							public void startAnim() {
								// setOneShot(false) makes the frames loop until a pause or end
								// callback stops them.
								first_anim.start();
								first_anim.setOneShot(false);
							}
						});
			}
		});

		fav_tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublicUtils.log("is_liked:" + item.is_liked);
				// Does nothing when isShowLogin() is true or is_liked is null. Otherwise it flips
				// the icon at once and sends the opposite request; showResult then records the new
				// state and like list.
				if (!isShowLogin() && item.is_liked != null) {
					if (item.is_liked.equals("1")) {
						fav_color.setBackgroundResource(R.drawable.fav);
						cancleLike(false, item.id, spUtile.getUserId());
					} else {
						fav_color.setBackgroundResource(R.drawable.fav_h);
						addLike(false, item.id, spUtile.getUserId(),
								spUtile.getUserName1());
					}
				}
			}
		});

		collection_tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern as the like toggle, driven by is_collect.
				if (!isShowLogin() && item.is_collect != null) {
					if (item.is_collect.equals("1")) {
						collect_color.setBackgroundResource(R.drawable.collection);
						cancleCollection(false, item.id, spUtile.getUserId());
					} else {
						collect_color
								.setBackgroundResource(R.drawable.collection_h);
						addCollection(false, item.id, spUtile.getUserId());
					}
				}
			}
		});
		foucs_tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sent only when not already following; there is no unfollow path here.
				if (!isShowLogin() && item.is_follow != null
						&& !item.is_follow.equals("1")) {
					new NetSycTask(mContext, "addFollow", false).execute(
							item.owner_id, spUtile.getUserId(), item.child_id,
							spUtile.getChildDefaultId());
				}
			}
		});
		share_tab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the displayed work's fields into an ImageInfo passed as "photo" to the
				// share dialog.
				if (!isShowLogin()) {
					Intent intent = new Intent(mContext,
							ShareDialogActivity.class);
					SquareWorkInfo info = workInfo;
					ImageInfo photoinfo = new ImageInfo();
					photoinfo.id = item.id;
					photoinfo.thumb_img = item.thumb;
					photoinfo.owner_id = item.owner_id;
					photoinfo.url = item.url;
					photoinfo.title = item.title;
					photoinfo.author_grade = item.author_grade;
					photoinfo.realname = item.child_name;
					photoinfo.describe = item.describe;
					photoinfo.voice = item.voice;
					photoinfo.album_id = item.album_id;
					photoinfo.author_id = item.author_id;

					intent.putExtra("photo", photoinfo);
					mContext.startActivity(intent);

				}
			}
		});
	}

	@Override
	public void onClick(int id) {

	}

	public void addLike(boolean showDialog, String img_id, String user_id,
			String user_name) {

		// The "addLike" branch of showResult marks the work liked and replaces like_list with the
		// returned list.
		NetSycTask task = new NetSycTask(mContext, "addLike");
		task.setShow(showDialog);
		task.execute(img_id, user_id, user_name);
	}

	public void cancleLike(boolean showDialog, String img_id, String user_id) {

		NetSycTask task = new NetSycTask(mContext, "deleteLike");
		task.setShow(showDialog);
		task.execute(img_id, user_id);
	}

	public void cancleCollection(boolean b, String img_id, String userId) {
		NetSycTask task = new NetSycTask(mContext, "deleteCollection");
		task.setShow(b);
		// Sends the user id before the image id, the reverse of the like calls; addCollection uses
		// the same order.
		task.execute(userId, img_id);

	}

	public void addCollection(boolean b, String img_id, String userId) {
		NetSycTask task = new NetSycTask(mContext, "addCollection");
		task.setShow(b);
		task.execute(userId, img_id);
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	public void showErrorText(String errorStr) {
		super.showErrorText(errorStr);
		// If adding a comment failed, redraws the list from item's current comments.
		if (method.equals("addComment")) {
			commentAdapter.addAll(item.comment_list, true);
			commentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean showResult(Object result) {

		// data holds a different type per request: the detail record, a like or comment list, or a
		// CollectionInfo.
		Object contents = ((BaseGsonBean) result).data;
		if ("getSquareWorkDetail".equals(method)) {
			item = (SquareWorkInfo) contents;
			InitData();

		} else if ("addLike".equals(method)) {
			item.is_liked = "1";
			fav_color.setBackgroundResource(R.drawable.fav_h);
			// A null response clears the like state; a non-null one replaces like_list and redraws
			// the grid when it has entries.
			if ((ArrayList) contents != null) {
				if (item.like_list != null) {
					item.like_list.clear();
				}
				item.like_list = (ArrayList) contents;
				if (item.like_list != null && item.like_list.size() != 0) {
					fav_count.setText(Integer.toString(item.like_list.size()));
					favGridView.setVisibility(View.VISIBLE);
					favAdapter.addAll(item.like_list, true);
					favAdapter.notifyDataSetChanged();
				}
			} else {
				favGridView.setVisibility(View.GONE);
				item.like_list = null;
				fav_count.setText("");

			}
		} else if ("deleteLike".equals(method)) {
			item.is_liked = "0";
			fav_color.setBackgroundResource(R.drawable.fav);
			if ((ArrayList) contents != null) {
				item.like_list = (ArrayList) contents;
				if (item.like_list != null && item.like_list.size() != 0) {
					fav_count.setText(Integer.toString(item.like_list.size()));
					favGridView.setVisibility(View.VISIBLE);
					favAdapter.addAll(item.like_list, true);
					favAdapter.notifyDataSetChanged();
				} else {
					favGridView.setVisibility(View.GONE);
					item.like_list = null;
					fav_count.setText("");
				}
			} else {
				favGridView.setVisibility(View.GONE);
				item.like_list = null;
				fav_count.setText("");
			}
			// This branch returns false; every other path returns true.
			return false;
		}

		if ("addComment".equals(method)) {
			refreshComment((ArrayList<CommentaryInfo>) contents);
		} else if ("deleteComment".equals(method)) {
			// Lowered before the redraw so the label reflects the deletion; 6 becomes 5 and the
			// label switches from the "more" form to the total form.
			comment_count--;
			refreshComment((ArrayList<CommentaryInfo>) contents);
		} else if ("getComment".equals(method)) {
			refreshComment((ArrayList<CommentaryInfo>) contents);
		}

		else if ("deleteCollection".equals(method)) {
			// A blank or "0" count shows blank, matching InitData.
			item.collect_count = ((CollectionInfo) contents).count;
			item.is_collect = "0";
			if (PublicUtils.isEmpty(item.collect_count)) {
				collection_count.setText("");
			} else if (item.collect_count.equals("0")) {
				collection_count.setText("");
			} else {
				collection_count.setText(((CollectionInfo) contents).count);
			}
			collect_color.setBackgroundResource(R.drawable.collection);
		} else if ("addCollection".equals(method)) {
			collection_count.setText(((CollectionInfo) contents).count);
			item.collect_count = ((CollectionInfo) contents).count;
			item.is_collect = "1";
			collect_color.setBackgroundResource(R.drawable.collection_h);

		} else if ("sameAgeChildList".equals(method)) {
			// New entries are appended (clear is false). mPage advances only on a non-empty page,
			// so an empty page is asked for again on the next pull; the spinner ends either way.
			item.same_age_list = (ArrayList) contents;
			if (item.same_age_list != null && item.same_age_list.size() > 0) {

				squareSameAdapter.addAll(item.same_age_list, false);
				squareSameAdapter.notifyDataSetChanged();
				mPage++;
			}
			sameWorkListView.onRefreshComplete();
		} else if ("addFollow".equals(method)) {
			item.is_follow = "1";
			foucs_state.setVisibility(View.GONE);
			// Same follower-label rule as InitData, now with is_follow set to "1".
			if (item.is_fans.equals("1")) {
				is_foucs.setText("");
				foucs_name.setText("互相关注");
			} else {
				foucs_name.setText("已关注");
			}

		}
		return true;
	}

	/**
	 * A null list becomes an empty one, so item.comment_list is never left null. Count above 5,
	 * for example 7, shows the "view more 7" label with the r_point marker. From 1 to 5 it shows
	 * the total and hides the marker. At 0 it shows the empty prompt, and a negative count leaves
	 * the label unchanged.
	 */
	public void refreshComment(ArrayList<CommentaryInfo> list) {
		if (list != null) {
			item.comment_list = list;
			commentAdapter.addAll(item.comment_list, true);
		} else {
			item.comment_list = new ArrayList<CommentaryInfo>();
			commentAdapter.addAll(item.comment_list, true);
		}
		if (comment_count > 5) {
			headerView.findViewById(R.id.comment_linear).setVisibility(
					View.VISIBLE);
			headerView.findViewById(R.id.r_point).setVisibility(View.VISIBLE);
			comment_count_text.setVisibility(View.VISIBLE);
			comment_count_text.setText("查看更多" + comment_count + "条评论");
		} else if (comment_count > 0) {
			comment_count_text.setText("共有" + comment_count + "条评论");
			headerView.findViewById(R.id.r_point).setVisibility(View.GONE);
			headerView.findViewById(R.id.comment_linear).setVisibility(
					View.VISIBLE);
		} else if (comment_count == 0) {
			comment_count_text.setText("还没有评论，快来抢沙发吧~~");
			headerView.findViewById(R.id.r_point).setVisibility(View.GONE);
		}
		commentAdapter.notifyDataSetChanged();
		LvHeightUtil.setListViewHeightBasedOnChildren(commentListView);
	}

	/**
	 * Matches the "LocalAction" extra handed to ImageBigActivity, which lets the viewer report its
	 * page back.
	 */
	public final String LocalAction = "SquareDetailFragment";

	/**
	 * "getComment" carries the new total and reloads the comments with no dialog; LocalAction
	 * moves the pager to the "curItem" extra, default 0.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("getComment")) {
				comment_count = intent.getIntExtra("comment_count", 0);
				getCommentList(false);
			} else if (action.equals("SquareDetailFragment")) {
				int curItem = intent.getIntExtra("curItem", 0);
				imageViewPager.setCurrentItem(curItem);
			}
		}
	};

	/**
	 * LocalBroadcastManager delivers only broadcasts sent within this app's process.
	 */
	private void registerBR() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("getComment");
		intentFilter.addAction(LocalAction);
		LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver,
				intentFilter);
	}

	public class MyPageOnChanged implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Focuses the dot at position and resets the others; with 3 images and position 1 the
			// dots become normal, focused, normal.
			if (imageViews.length > 1) {
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[position]
							.setImageResource(R.drawable.dot_focused);
					if (position != i) {
						imageViews[i].setImageResource(R.drawable.dot_normal);
					}
				}
			}
		}

	}
}
