/*
 * Shows one child's profile header. The constructor inflates the header layout, adds it to this
 * view and has init look up the image and text views and route clicks on the edit, follow, fans
 * and collect areas to onClick. setData stores the child, writes its face and id to shared
 * preferences and fills the texts. onClick reads that stored child to open the edit, follow list,
 * fans list or collection screen, and converts it to an AuthorInfo for the two list screens.
 */
package com.quarebex.coolelf.layout;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.AuthorFollowActivity;
import com.quarebex.coolelf.activity.ChildrenEditActivity;
import com.quarebex.coolelf.activity.CollectionListActivity;
import com.quarebex.coolelf.bean.AuthorInfo;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.utils.BitmapHelp;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;
import com.quarebex.coolelf.utils.WindowParams;

public class ChildDetailHeaderLayout extends RelativeLayout implements View.OnClickListener {
	private Context mContext;
	private CircleImageView child_header;
	private TextView child_name;
	private TextView child_age;
	private TextView follow_count;
	private TextView fans_count;
	private TextView child_albums;
	private TextView point_grade;
	private TextView my_collect_count;
	private BitmapUtils bitmapUtils;
	private View headerView;
	private SharedPreferencesUtil spUtil;
	private ChildInfo childInfo;
	/**
	 * 80 dp converted to pixels with the screen density factor; for example, a density of 2.0
	 * gives 160 by 160.
	 */
	int  imageWidth 		= (int)(80 * WindowParams.dencity);
	int  imageHeight 		= (int)(80 * WindowParams.dencity);

	
	public ChildDetailHeaderLayout(Context context) {
		super(context);
		mContext = context;
		spUtil = SharedPreferencesUtil.getinstance(mContext);
		bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
		// The header is inflated with no parent, so the layout_ attributes on its XML root are not
		// applied; addView below gives it default params instead.
		headerView = LayoutInflater.from(context).inflate(R.layout.layout_child_detail_header,null,false);
		// A placeholder child keeps onClick and childInfoConvertAuthorInfo working before setData
		// runs, so an early click opens screens with an empty child.
		childInfo = new ChildInfo();
		addView(headerView);
		// init must follow addView, because point_grade is looked up through this view and is
		// found only once headerView is a child.
		init();
		
	}



	private void init(){
		child_header = (CircleImageView) headerView.findViewById(R.id.header);
		child_name = (TextView) headerView.findViewById(R.id.child_name);
		child_age = (TextView) headerView.findViewById(R.id.child_age);
		// Each clickable area routes here, and onClick tells them apart by view id.
		headerView.findViewById(R.id.child_edit).setOnClickListener(this);
		headerView.findViewById(R.id.follow_layout).setOnClickListener(this);
		follow_count = (TextView) headerView.findViewById(R.id.follow_count);
		headerView.findViewById(R.id.fans_layout).setOnClickListener(this);
		fans_count = (TextView) headerView.findViewById(R.id.fans_count);
		child_albums = (TextView) headerView.findViewById(R.id.my_album);
		point_grade = (TextView) findViewById(R.id.point_grade);
		headerView.findViewById(R.id.my_collect).setOnClickListener(this);
		my_collect_count = (TextView) headerView.findViewById(R.id.my_collect_count);
	}
	
	
	/**
	 * Expects a non-null child. The child's id becomes the default child. An empty child_face
	 * leaves the current image unchanged and clears the saved face.
	 */
	public void setData(ChildInfo child ){
		this.childInfo = child;
		
		// LocalBroadcastManager delivers on the main looper after this call returns, so when
		// setData runs on the main thread, receivers see the face saved below.
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(SharedPreferencesUtil.getInstance().Refresh_Child_Face));
		if (!PublicUtils.isEmpty(childInfo.child_face)) {
			// An absolute face URL is shown and saved as it is; any other value is treated as a
			// path and joined to the fixed site prefix, for example "/a.png" becomes prefix +
			// "/a.png".
			if (childInfo.child_face.startsWith("http")) {
				bitmapUtils.display(child_header, childInfo.child_face);
				SharedPreferencesUtil.getInstance().saveDefultChildFace(childInfo.child_face);
			}else{
				SharedPreferencesUtil.getInstance().saveDefultChildFace("http://www.picturehub.example"+childInfo.child_face);
				bitmapUtils.display(child_header, "http://www.picturehub.example"+childInfo.child_face);
			}
			
		}else{
			SharedPreferencesUtil.getInstance().saveDefultChildFace("");
		}
		SharedPreferencesUtil.getInstance().saveDefultChild(childInfo.id);
		point_grade.setText(childInfo.child_point);
		child_name.setText(childInfo.child_name);
		child_age.setText(childInfo.child_age);
		follow_count.setText(childInfo.child_follow_count);
		fans_count.setText(childInfo.child_fans_count);
		my_collect_count.setText(childInfo.child_collect_count);
		// The album label carries the count in parentheses, for example "(3)" for three albums; a
		// null list shows the bare label.
		if (childInfo.albumlist!=null) {
			child_albums.setText("我的作品集("+childInfo.albumlist.size()+")");			
		}else {
			child_albums.setText("我的作品集");		
		}
	}
	
	/**
	 * Records the selected child's index in the application-wide field; nothing in this view reads
	 * it back.
	 */
	public void setCurItem(int position){
		IApplication.getInstance().curChlidIndex = position;
	}



	@Override
	public void onClick(View v) {
		if (childInfo != null) {
				switch (v.getId()) {
				case R.id.child_edit:
					Intent editintent = new Intent();
					// The edit and collection screens get the ChildInfo itself under "authorinfo",
					// while the follow and fans screens get the AuthorInfo built by
					// childInfoConvertAuthorInfo.
					editintent.putExtra("authorinfo", childInfo);
					editintent.setClass(mContext, ChildrenEditActivity.class);
					mContext.startActivity(editintent);
					break;
					
				case R.id.follow_layout:
					Intent followIntent = new Intent();
					followIntent.putExtra("authorinfo", childInfoConvertAuthorInfo());
					followIntent.setClass(mContext, AuthorFollowActivity.class);
					// One activity serves both lists; "1" opens the follow list and fans_layout
					// passes "0" for the fans list.
					followIntent.putExtra("type", "1");
					mContext.startActivity(followIntent);
					
					break;
					
				case R.id.fans_layout:
					Intent fansIntent = new Intent();
					fansIntent.putExtra("authorinfo", childInfoConvertAuthorInfo());
					fansIntent.setClass(mContext, AuthorFollowActivity.class);
					fansIntent.putExtra("type", "0");
					mContext.startActivity(fansIntent);
				
					break;
					
				case R.id.my_collect:
					Intent collectIntent = new Intent();
					collectIntent.putExtra("authorinfo", childInfo);
					collectIntent.setClass(mContext, CollectionListActivity.class);
					mContext.startActivity(collectIntent);
				
					break;

				}
		}
	}
	
	/**
	 * Copies the current child's id, name and raw child_face, without the site prefix setData
	 * adds, and takes the user id from the saved preferences.
	 */
	public AuthorInfo childInfoConvertAuthorInfo(){
		AuthorInfo authorInfo = new AuthorInfo();
		authorInfo.child_id = childInfo.id;
		authorInfo.user_id = spUtil.getUserId();
		authorInfo.child_name = childInfo.child_name;
		authorInfo.child_face = childInfo.child_face;
		return authorInfo;
	}

}
