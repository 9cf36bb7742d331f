/*
 * Lists the users who liked a work. Each row shows an avatar, a name, an age and a follow button
 * whose state comes from is_fans and is_follow. init reads the like list from the intent and uses
 * the first entry's image_id to send a getLike request, and showSuccess passes the reply to the
 * adapter. Tapping a row opens that user's detail screen. Tapping the follow button of an
 * unfollowed row updates the row at once and sends addFollow. Row views are recycled, so each
 * binding must overwrite every field the previous position set.
 */
package com.quarebex.coolelf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.IBaseAdapter;
import com.quarebex.coolelf.bean.LikeInfo;
import com.quarebex.coolelf.utils.PublicUtils;

import java.util.ArrayList;

public class FavListActivity extends BaseActivity {
	private ListView likeList;
	private ArrayList<LikeInfo> infos;
	private likelistAdapter adapter;
	private TextView empty;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_fav_list);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	public void init() {
		infos = (ArrayList<LikeInfo>) getIntent().getSerializableExtra(
				"likelist");
		likeList = (ListView) findViewById(R.id.like_list);
		adapter = new likelistAdapter(mContext);
		empty = (TextView) findViewById(android.R.id.empty);
		likeList.setEmptyView(empty);
		likeList.setAdapter(adapter);
		// Only the first entry's image_id is sent, and the server reply, not the intent list,
		// fills the adapter. A missing or empty extra sends nothing, which leaves the empty view
		// showing.
		if (infos != null && infos.size() > 0) {
			LikeInfo likeInfo = infos.get(0);
			new NetSycTask(mContext, "getLike", true)
					.execute(likeInfo.image_id);
		}
	}

	@Override
	public void setData() {
		likeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Finishes any detail screen still open, so a second copy is not stacked on top of
				// the old one.
				if (AuthorUserDetailActivity.instance != null) {
					AuthorUserDetailActivity.instance.finish();
				}
				Intent intent = new Intent(mContext,
						AuthorUserDetailActivity.class);
				intent.setClass(mContext, AuthorUserDetailActivity.class);
				// Both ids come from the tapped row's LikeInfo.
				intent.putExtra("child_id", adapter.getItem(position).child_id);
				intent.putExtra("user_id", adapter.getItem(position).user_id);
				startActivity(intent);
			}

		});
	}

	@Override
	public void onClick(int id) {

	}

	@Override
	public void showSuccess(Object contents) {
		super.showSuccess(contents);
		if ("getLike".equals(method)) {
			PublicUtils.log("getLike:" + ((ArrayList<LikeInfo>) contents).size());
			adapter.addAll((ArrayList<LikeInfo>) contents, true);
			adapter.notifyDataSetChanged();
		} else if ("addFollow".equals(method)) {
			// The follow button has already updated its row, so a successful addFollow only
			// triggers a redraw.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	public void showNoData() {
		super.showNoData();
		empty.setText("快给小伙伴点个赞吧......");
		adapter.notifyDataSetChanged();
	}

	class likelistAdapter extends IBaseAdapter<LikeInfo> {

		public likelistAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View converview, ViewGroup parent) {
			final LikeInfo info = listData.get(position);
			ViewHolder vh;
			// Inflates a row and attaches a ViewHolder only when there is no view to reuse;
			// recycled rows take the holder stored in their tag.
			if (converview == null) {
				converview = View.inflate(getApplicationContext(),
						R.layout.item_fav_show_list, null);
				vh = new ViewHolder(converview);
				converview.setTag(vh);
			} else {
				vh = (ViewHolder) converview.getTag();
			}

			vh.child_name.setText(info.user_name);
			// An avatar that starts with http is used as it is, a relative path is prefixed with
			// the app host, and an empty value falls back to the default drawable. The fallback
			// also replaces any image a recycled row still shows.
			if(!PublicUtils.isEmpty(info.user_face)){
				if (info.user_face.startsWith("http")) {
					bitmapUtils.display(vh.img, info.user_face);
				} else {
					bitmapUtils.display(vh.img, "http://www.app-host.example" + info.user_face);
				}
			}else{
				vh.img.setImageResource(R.drawable.default_circle_avaster_no);
			}
			
			// The age is cleared when empty so a recycled row does not keep another user's age.
			if (!PublicUtils.isEmpty(info.child_age)) {
				vh.child_age.setText(info.child_age);
			} else {
				vh.child_age.setText("");
			}

			PublicUtils.log("info.toString:"+info.toString());
			// The two flags, compared as "1"/"0" strings, give four cases. Both 1 shows mutual
			// follow with the note and button hidden. Fans only shows the followed-you note and a
			// follow button. Follow only shows followed. Anything else, e.g. both 0, shows just
			// the follow button.
			if(info.is_fans.equals("1") && info.is_follow.equals("1")){
				vh.foucs_fans_is.setVisibility(View.GONE);
				vh.foucs_name.setText("已互相关注");
				vh.foucs_state.setVisibility(View.GONE);
			}else if(info.is_fans.equals("1") && info.is_follow.equals("0")){
				vh.foucs_fans_is.setVisibility(View.VISIBLE);
				vh.foucs_fans_is.setText("已关注了你哦");
				vh.foucs_state.setVisibility(View.VISIBLE);
				vh.foucs_name.setText("关注");
			}else if(info.is_fans.equals("0") && info.is_follow.equals("1")){
				vh.foucs_fans_is.setVisibility(View.GONE);
				vh.foucs_state.setVisibility(View.GONE);
				vh.foucs_name.setText("已关注");
			}else{
				vh.foucs_fans_is.setVisibility(View.GONE);
				vh.foucs_state.setVisibility(View.VISIBLE);
				vh.foucs_name.setText("关注");
			}
			
			final ViewHolder holder = vh;
			vh.foucs_tab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Acts only while is_follow is "0". Writing "1" into the shared LikeInfo means
					// a second tap is ignored and the row rebinds as followed after scrolling.
					if(info.is_follow.equals("0"))
					{
						holder.foucs_state.setVisibility(View.GONE);
						info.is_follow="1";
						if(info.is_fans.equals("1"))
						{
							holder.foucs_name.setText("已互相关注");
						}
						else{
							holder.foucs_name.setText("已关注");
						}
						
						// Sent without waiting for the reply. The arguments are the liker's user
						// id, the current user id, the liker's child id and the current default
						// child id.
						new NetSycTask(mContext, "addFollow",false).execute(
								info.user_id, spUtile.getUserId(),info.child_id,
								spUtile.getChildDefaultId());
					}
				}
			});
			return converview;

		}
	}

	/**
	 * Holds the row's subviews so getView looks them up once per inflated row.
	 */
	private class ViewHolder {
		TextView child_name;
		TextView child_age;
		TextView work_count;
		CircleImageView img;// 头像
		LinearLayout foucs_tab;
		TextView foucs_fans_is;// 已关注
		TextView foucs_name;
		TextView foucs_state;
		public ViewHolder(View converview) {
			child_name = (TextView) converview.findViewById(R.id.inform_auther);
			child_age = (TextView) converview
					.findViewById(R.id.inform_auther_grade);
			work_count = (TextView) converview
					.findViewById(R.id.inform_auther_workcount);
			img = (CircleImageView) converview.findViewById(R.id.child_face);
			foucs_tab = (LinearLayout) converview
					.findViewById(R.id.foucs_tab);
			foucs_fans_is = (TextView) converview.findViewById(R.id.foucs_fan_is);
			foucs_name = (TextView) converview.findViewById(R.id.foucs_name);
			foucs_state = (TextView) converview.findViewById(R.id.foucs_state);
		}

	}
}
