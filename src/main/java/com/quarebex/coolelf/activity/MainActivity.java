package com.quarebex.coolelf.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.quarebex.coolelf.BaseFragmentActivity;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.album.ImgFileListActivity;
import com.quarebex.coolelf.fragment.ActiveFragmentSupport;
import com.quarebex.coolelf.fragment.FriendFragmentSupport;
import com.quarebex.coolelf.fragment.MyFragmentSupport;
import com.quarebex.coolelf.fragment.OrganizFragmentSupport;
import com.quarebex.coolelf.fragment.SquareFragmentSupport;

/**
 * The main screen: five tabs, numbered 1 to 5 as IApplication.curTab counts them (square,
 * activities, organisations, friends, me), each showing its fragment.
 */
public class MainActivity extends BaseFragmentActivity {
	/** The open main screen, if any; screens that restart it finish this one first. */
	public static MainActivity instance;
	/** The picture source of an upload that starts from the camera. */
	public static final int TAKEPICTURE = 0x02;

	private static final int[] TAB_IDS = { R.id.tab_square, R.id.tab_active, R.id.tab_organiz,
			R.id.tab_friend, R.id.tab_my };
	/** The tabs' fragments, by name so that each tab builds its own. */
	private static final String[] TAB_FRAGMENTS = { SquareFragmentSupport.SquareFragment.class.getName(),
			ActiveFragmentSupport.ActiveFragment.class.getName(), OrganizFragmentSupport.OrganizFrgament.class.getName(),
			FriendFragmentSupport.FriendFragment.class.getName(), MyFragmentSupport.MyFragment.class.getName() };

	/** A plain message dialog. */
	public static class MyAlertDialogFragment extends DialogFragment {
		public static MyAlertDialogFragment newInstance(String message) {
			MyAlertDialogFragment fragment = new MyAlertDialogFragment();
			Bundle args = new Bundle();
			args.putString("message", message);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity()).setMessage(getArguments().getString("message"))
					.setPositiveButton("确定", null).create();
		}
	}

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	public void init() {
		instance = this;
		actionBar.setDisplayHomeAsUpEnabled(false);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void setData() {
		showTab(IApplication.curTab);
	}

	/** A push notice opens the main screen again on the tab it chose. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showTab(IApplication.curTab);
	}

	@Override
	public void onClick(int id) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == id) {
				showTab(i + 1);
			}
		}
	}

	/** Shows tab (1 to 5), building its fragment the first time. */
	void showTab(int tab) {
		if (tab < 1 || tab > TAB_IDS.length) {
			tab = 1;
		}
		IApplication.curTab = tab;
		((RadioButton) findViewById(TAB_IDS[tab - 1])).setChecked(true);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
			Fragment fragment = fm.findFragmentByTag(TAB_FRAGMENTS[i]);
			if (i == tab - 1) {
				if (fragment == null) {
					ft.add(R.id.main_content, Fragment.instantiate(this, TAB_FRAGMENTS[i]),
							TAB_FRAGMENTS[i]);
				} else {
					ft.show(fragment);
				}
			} else if (fragment != null) {
				ft.hide(fragment);
			}
		}
		ft.commit();
		fm.executePendingTransactions();
		supportInvalidateOptionsMenu();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Search and adding a work (pictures) on every tab; on the activities tab, adding a child or an album, which
	 * ActiveFragment handles.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, R.id.main_search, 0, "搜索").setIcon(R.drawable.top_search)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, R.id.pictures_add, 0, "添加作品").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// the current child (MainChildActivity), whose change the tabs reload on (Refresh_Child_Face)
		menu.add(0, R.id.child_header_icon, 0, "选择孩子").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// the current child's albums (AlbumSelectedActivity), as the child page last listed them
		menu.add(0, R.id.album_list, 0, "作品集").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		if (IApplication.curTab == 2) {
			SubMenu add = menu.addSubMenu("添加");
			add.add(0, R.id.add_child, 0, "添加孩子");
			add.add(0, R.id.add_album, 0, "添加作品集");
			add.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		if (itemId == R.id.main_search) {
			startActivity(new Intent(this, SearchTabsActivity.class));
			return true;
		}
		// a new work starts with no pictures picked
		if (itemId == R.id.pictures_add && !isShowLogin()) {
			IApplication.mMultiPhotoSlectorDataSource.clear();
			startActivity(new Intent(this, ImgFileListActivity.class));
			return true;
		}
		if (itemId == R.id.child_header_icon && !isShowLogin()) {
			startActivity(new Intent(this, MainChildActivity.class));
			return true;
		}
		if (itemId == R.id.album_list && !isShowLogin()) {
			startActivity(new Intent(this, AlbumSelectedActivity.class));
			return true;
		}
		return false;
	}
}
