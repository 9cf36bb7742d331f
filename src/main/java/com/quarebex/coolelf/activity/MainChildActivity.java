/*
 * Shows the user's children in a grid inside a full-size window aligned to the bottom, and lets
 * the user pick the current child. The list is application.childListData, which is loaded from the
 * local JSON under "CHILD_LIST_JSON" if it is still null. setData fills the adapter, sizes the
 * grid for up to eight rows and wires up the item click. Picking a different child updates
 * IApplication.curChlidIndex, sets application.childChanged, saves the child's id, face URL and
 * name through spUtile, and sends a local Refresh_Child_Face broadcast; any pick, or the cancel
 * button, closes the screen.
 */
package com.quarebex.coolelf.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.google.gson.reflect.TypeToken;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.ICommontAdapter;
import com.quarebex.coolelf.adapter.ViewHolder;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.util.ArrayList;

/**
* 选择孩子页面
 */
public class MainChildActivity extends BaseActivity{
	private GridView gridView;
	private ArrayList<ChildInfo> childList;
	private ICommontAdapter<ChildInfo> commonAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate runs, so it is already false for anything the base class does
		// there.
		useActionBar = false;
		super.onCreate(savedInstanceState);
	}
	@Override
	public void loadXml() {
		// Cached on the application, so the JSON is parsed only while the cache is null and later
		// screens share the same list.
		if (application.childListData == null) {
			application.childListData = application.initFromLocalJson("CHILD_LIST_JSON", new TypeToken<ArrayList<ChildInfo>>(){});
		}
		childList = application.childListData;
		WindowManager manager = this.getWindowManager();
		Display d = manager.getDefaultDisplay(); 
		WindowManager.LayoutParams p = this.getWindow().getAttributes();  
        // A factor of 1.0 makes the window exactly the display's width and height in pixels.
        p.height = (int) (d.getHeight() * 1.0);  
        p.width = (int) (d.getWidth() * 1.0);    
        p.alpha = 1.0f;      
        getWindow().setAttributes(p);     
        getWindow().setWindowAnimations(R.style.AnimationDialog);
        getWindow().setGravity(Gravity.BOTTOM);
		setContentView(R.layout.view_child_grid_selected);
	}

	@Override
	public void getIntentData(Bundle b) {

	}

	@Override
	public void init() {
		gridView = (GridView) findViewById(R.id.gridView);
		// The transparent selector hides the pressed highlight on grid items.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		findViewById(R.id.cancle).setOnClickListener(this);
	}

	@Override
	public void setData() {
		commonAdapter = new ICommontAdapter<ChildInfo>(mContext, R.layout.item_child_grid_selected) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						final ViewHolder holder = ViewHolder.get2(context, R.layout.item_child_grid_selected, convertView, parent);
						final ChildInfo item = getItem(position);
						convertData(holder, item);
						return holder.getConvertView();
					}
	
					@Override
					public void convertData(final ViewHolder helper, final ChildInfo item) {
						// No face shows the default avatar, a value starting with "http" is used
						// as is, and any other value is treated as a relative path and gets the
						// site root prepended.
						if (PublicUtils.isEmpty(item.user_face)) {
							helper.setImageResource(R.id.child_header, R.drawable.default_circle_avaster_no);
						} else {
							if (item.user_face.startsWith("http")) {
								helper.setImageUrl(R.id.child_header, item.user_face);
							} else {
								helper.setImageUrl(R.id.child_header, "http://www.appsite.example" + item.user_face);
							}
						}
						helper.setText(R.id.child_name, item.realname);
					}
				};
		gridView.setAdapter(commonAdapter);
		commonAdapter.addAll(childList, true);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> gridView, View view, int position, long id) {
				// Tapping the child that is already current saves nothing and sends no broadcast,
				// but still closes the screen.
				if (IApplication.curChlidIndex != position) {
					IApplication.curChlidIndex = position;
					application.childChanged = true;
					ChildInfo selectItem = childList.get(position);
					spUtile.saveDefultChild(selectItem.id);
					if (!PublicUtils.isEmpty(selectItem.user_face)) {
						if (selectItem.user_face.startsWith("http")) {
							spUtile.saveDefultChildFace(selectItem.user_face);
						} else {
							// Same prefix rule as convertData, so the preference always holds a
							// full URL or, for no face, an empty string.
							spUtile.saveDefultChildFace("http://www.appsite.example" + selectItem.user_face);
						}
					} else {
						spUtile.saveDefultChildFace("");
					}
					spUtile.saveDefultChildName(selectItem.realname);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(SharedPreferencesUtil.getInstance().Refresh_Child_Face));
				}
				finish();
			}
		});
		// Rows assume four children per row, rounded up: 6 children gives 6/4+1 = 2 rows, 8 gives
		// 2, and 0 gives 0, so the height is just the 40 padding. From 33 children the count
		// reaches 9, and the grid keeps its layout height.
		if (childList != null) {
			if (childList.size() % 4 != 0) {
				if ((childList.size() / 4) + 1 < 9) {
					setListViewHeightBasedOnChildren(gridView, (childList.size() / 4) + 1);
				}
			} else {
				if (childList.size() / 4 < 9) {
					setListViewHeightBasedOnChildren(gridView, childList.size() / 4);
				}
			}
		}
	}
	
	/**
     * 按行数重新计算GridView的高度
     * 
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(GridView listView, int childLine) {
        // 获取listView的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
		PublicUtils.log("childLine:" + childLine);
        int totalHeight = 0; // 总列高
        // Measures adapter items 0 to childLine-1, one item standing for each row; with childLine
        // 2, items 0 and 1 are measured and their heights summed.
        for (int i = 0; i < childLine; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            if (listItem != null) {
            	
            	if (listItem instanceof ViewGroup) {
                    // WRAP_CONTENT params go on before measure(0, 0), whose zero specs are
                    // UNSPECIFIED, so the item reports its natural height.
                    listItem.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
                }
                
                // 计算子项View 的宽高
                listItem.measure(0, 0);
                // 统计所有子项的总高度
                totalHeight = totalHeight + listItem.getMeasuredHeight();
            }
        }
        
        // 改变后的GridView高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 40 pixels are added on top of the summed item heights.
        params.height = totalHeight + 40;
        listView.setLayoutParams(params);
    }
	
	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	public void onClick(int viewId) {
		switch (viewId) {
		// Cancel closes the screen without changing the selected child.
		case R.id.cancle:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
