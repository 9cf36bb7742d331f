/*
 * Lists the application's shared child list, loading it from the "CHILD_LIST_JSON" local cache
 * only if none is loaded yet. Each row shows the child's avatar and name. A tap records the chosen
 * index in IApplication.curChlidIndex, flags a change when the index differs and returns that
 * child. With nine or fewer children the list is sized to show every row.
 */
package com.quarebex.coolelf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.ICommontAdapter;
import com.quarebex.coolelf.adapter.ViewHolder;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.utils.PublicUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bottom-anchored, full-screen picker of the cached child list. It returns the chosen child with
 * result code AddMultiPhotoActivity.CHLD_SELECTED (12322).
 */
public class ChildSelectedActivity extends BaseActivity {
	private ListView listView;
	private ArrayList<ChildInfo> childList;
	private ICommontAdapter<ChildInfo> commonAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		useActionBar = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void loadXml() {
		// childList is the same object as application.childListData, so adapter positions and
		// click positions index one shared list.
		if (application.childListData == null) {
			application.childListData = application
					.initFromLocalJson("CHILD_LIST_JSON",
							new TypeToken<ArrayList<ChildInfo>>() {
							});
		}
		childList = application.childListData;
		WindowManager m = this.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = this.getWindow()
				.getAttributes(); // 获取对话框当前的参数值

		// Multiplying by 1.0 keeps the full display width and height; the window is then anchored
		// to the bottom with the dialog animation.
		p.height = (int) (d.getHeight() * 1.0); // 高度设置为屏幕的1.0
		p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕的1.0
		p.alpha = 1.0f; // 设置本身透明度

		this.getWindow().setAttributes(p); // 设置生效
		this.getWindow().setWindowAnimations(R.style.AnimationDialog); // 添加动画
		getWindow().setGravity(Gravity.BOTTOM);
		setContentView(R.layout.view_childselected);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		
	}

	@Override
	public void init() {
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	public void setData() {
		commonAdapter = new ICommontAdapter<ChildInfo>(mContext,
				R.layout.view_child_selected_item) {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				ViewHolder viewHolder = ViewHolder.get2(context,
						R.layout.view_child_selected_item, convertView, parent);
				convertData(viewHolder, getItem(position));
				return viewHolder.getConvertView();
			}

			@Override
			public void convertData(ViewHolder viewHolder, ChildInfo item) {
				// An empty user_face uses the bundled default avatar. A value starting with "http"
				// is loaded as is, and anything else is treated as a path and prefixed with the
				// image host.
				if (PublicUtils.isEmpty(item.user_face)) {
					viewHolder.setImageResource(R.id.child_header,
							R.drawable.default_circle_avaster_no);
				} else if (item.user_face.startsWith("http")) {
					viewHolder.setImageUrl(R.id.child_header, item.user_face);
				} else {
					viewHolder.setImageUrl(R.id.child_header, "http://www.images.example"
							+ item.user_face);
				}
				// Each row reads as the child's name followed by "的作品".
				viewHolder.setText(R.id.child_name, item.realname + "的作品");
			}
		};
		listView.setAdapter(commonAdapter);
		commonAdapter.addAll(childList, true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				// Positions line up because the adapter was filled from this same childList.
				intent.putExtra("childInfo", (Serializable) childList.get(position));
				// Only a different index sets childChanged; tapping the already current child
				// leaves the flag as it was.
				if (IApplication.curChlidIndex !=position) {
					PublicUtils.log("curChildIndex:"+IApplication.curChlidIndex+"arg2:"+position);
					IApplication.curChlidIndex = position;
					application.childChanged = true;
				}
				// Callers must match CHLD_SELECTED, not RESULT_OK, to read the childInfo extra.
				setResult(AddMultiPhotoActivity.CHLD_SELECTED, intent);
				finish();
			}
		});
		// Longer lists keep their layout height and scroll instead of growing.
		if (childList != null && childList.size() <= 9)
			setListViewHeightBasedOnChildren(listView);
	}

	/**
	 * 动态设置ListView的高度
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			if (listItem != null) {
				ViewGroup.LayoutParams layoutParams = null;
				// Only ViewGroup rows get wrap-content params; measure(0, 0) passes unspecified
				// specs, so each row reports its natural height.
				layoutParams = new WindowManager.LayoutParams(-2, -2);
				if (listItem instanceof ViewGroup)
					listItem.setLayoutParams(layoutParams);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 100px with a 2px divider give 300 + 2 * (3 - 1) = 304px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(int id) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onCreateContextMenu(ContextMenu arg0, View arg1,
			ContextMenu.ContextMenuInfo arg2) {

	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}
}
