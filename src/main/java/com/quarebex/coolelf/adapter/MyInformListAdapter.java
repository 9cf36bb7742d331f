/*
 * Binds each row in getView from one InformInfo, falling back when fields are empty: the child's
 * face before the sender's, the child's name before the sender's, and the thumbnail before the
 * full picture. The like and collect buttons only start requests. Each first records its row in
 * the fragment's curItem and leaves the shown state to change when the fragment updates the item.
 * Both do nothing when the fragment's isShowLogin returns true.
 */
package com.quarebex.coolelf.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.InformInfo;
import com.quarebex.coolelf.fragment.MyFragmentSupport;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

/**
 * The me tab's notices: sender, work, picture and time, with like and collect toggles that go
 * through the fragment (which updates the row at its curItem when the answer comes).
 */
public class MyInformListAdapter extends IBaseAdapter<InformInfo> {
	private static final String HOST = "http://www.app-server.example";
	private final MyFragmentSupport.MyFragment fragment;

	public MyInformListAdapter(MyFragmentSupport.MyFragment fragment) {
		super(fragment.mContext);
		this.fragment = fragment;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, R.layout.item_my_inform_list, convertView, parent);
		final InformInfo item = getItem(position);
		CircleImageView header = holder.getView(R.id.inform_header);
		// The sending child's face comes first; when there is neither face, the default round
		// avatar is set, so a reused row keeps no old picture.
		String face = !PublicUtils.isEmpty(item.send_child_face) ? item.send_child_face : item.send_face;
		if (PublicUtils.isEmpty(face)) {
			header.setImageResource(R.drawable.default_circle_avaster_no);
		} else {
			bitmapUtils.display(header, url(face));
		}
		// The name falls back to send_name and then to an empty string.
		String name = item.content != null && !PublicUtils.isEmpty(item.content.child_name)
				? item.content.child_name : item.send_name;
		holder.setText(R.id.inform_auther, name == null ? "" : name);
		// The title in 《》 is followed by the description, or by content when there is no
		// description: title "Sun" with description "drawn today" gives "《Sun》drawn today".
		String text = "";
		if (item.content != null) {
			if (!PublicUtils.isEmpty(item.content.img_title)) {
				text = "《" + item.content.img_title + "》";
			}
			if (!PublicUtils.isEmpty(item.content.img_describe)) {
				text += item.content.img_describe;
			} else if (!PublicUtils.isEmpty(item.content.content)) {
				text += item.content.content;
			}
		}
		holder.setText(R.id.inform_author_describe, text);
		ImageView img = holder.getView(R.id.inform_send_img);
		String picture = !PublicUtils.isEmpty(item.img_thumb) ? item.img_thumb : item.img;
		// A row with no picture hides the image, and the other branch shows it again, because rows
		// are reused.
		if (PublicUtils.isEmpty(picture)) {
			img.setVisibility(View.GONE);
		} else {
			img.setVisibility(View.VISIBLE);
			bitmapUtils.display(img, url(picture));
		}
		holder.setText(R.id.inform_send_time, item.push_time == null ? "" : item.push_time);

		TextView fav = holder.getView(R.id.fav_count);
		// The like count is the size of like_list rather than a stored count; is_liked "1" picks
		// the filled icon.
		fav.setText(String.valueOf(item.like_list == null ? 0 : item.like_list.size()));
		fav.setCompoundDrawablesWithIntrinsicBounds("1".equals(item.is_liked) ? R.drawable.fav_h : R.drawable.fav, 0, 0, 0);
		fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fragment.isShowLogin()) {
					return;
				}
				SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
				// curItem is set before the request so the fragment knows which row the answer
				// belongs to; each binding captures its own final position.
				fragment.curItem = position;
				// A row that is already liked sends an unlike; otherwise it sends a like, with the
				// user name from getUserName1.
				if ("1".equals(item.is_liked)) {
					fragment.CancleLike(false, item.img_id, sp.getUserId());
				} else {
					fragment.addLike(false, item.img_id, sp.getUserId(), sp.getUserName1());
				}
			}
		});
		TextView collect = holder.getView(R.id.collect_count);
		// The collect count is the stored string, shown as "0" when empty.
		collect.setText(PublicUtils.isEmpty(item.collect_count) ? "0" : item.collect_count);
		collect.setCompoundDrawablesWithIntrinsicBounds(
				"1".equals(item.is_collect) ? R.drawable.collection_h : R.drawable.collection, 0, 0, 0);
		collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fragment.isShowLogin()) {
					return;
				}
				fragment.curItem = position;
				if ("1".equals(item.is_collect)) {
					fragment.cancleCollection(false, item.img_id, SharedPreferencesUtil.getInstance().getUserId());
				} else {
					fragment.addCollection(false, item.img_id, SharedPreferencesUtil.getInstance().getUserId());
				}
			}
		});
		return holder.getConvertView();
	}

	/** Relative paths get the server's host put in front; full addresses stay. */
	private static String url(String path) {
		// Callers pass only paths they have already checked with isEmpty.
		return path.startsWith("http") ? path : HOST + path;
	}
}
