/*
 * Shows a selectable list of albums kept on the shared application object, loading it from local
 * JSON under "ALBUM_LIST_JSON" only if the application does not hold it yet. The first album is
 * marked checked on every setData call. A custom action bar view carries a confirm button; on
 * confirm the first checked album goes as the "albumInfo" extra to AlbumImageGridActivity and this
 * screen finishes. The add-album row starts AlbumAddActivity for a result, and an OK result only
 * shows a message.
 */
package com.quarebex.coolelf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.google.gson.reflect.TypeToken;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.AlbumListAdapter;
import com.quarebex.coolelf.bean.AlbumInfo;

import java.util.ArrayList;

public class AlbumSelectedActivity extends BaseActivity {

	/**
	 * Never assigned, so it keeps the int default 0 and serves as the request code both when
	 * starting AlbumAddActivity and when matching the result.
	 */
	private int AlbumAdd;
	private AlbumListAdapter albumListAdapter;
	private ListView listView;
	private ArrayList<AlbumInfo> albumListData;
	private ArrayList<AlbumInfo> albumList;
	private Intent intent;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_albumlist);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	public void init() {
		View view = LayoutInflater.from(this).inflate(R.layout.view_album_sure, null);
		view.findViewById(R.id.album_sure).setOnClickListener(this);
		actionBar.setCustomView(view);
		actionBar.setDisplayShowCustomEnabled(true);
		findViewById(R.id.add_album_item).setOnClickListener(this);
		
	}

	@Override
	public void setData() {
		albumListAdapter = new AlbumListAdapter(mContext);
		listView= (ListView) findViewById(R.id.album_list);
		
		listView.setCacheColorHint(0);
		listView.setAdapter(albumListAdapter);
	
		// The parsed list is cached on the application, so the JSON is read once and every later
		// visit reuses the same list objects.
		if (application.albumListData == null) {
			application.albumListData = application
					.initFromLocalJson("ALBUM_LIST_JSON",
							new TypeToken<ArrayList<AlbumInfo>>() {
					});
		}

		// Same reference as application.albumListData, so the check flag set below stays on the
		// shared cached list after this screen closes.
		albumList = application.albumListData;
		if (albumList != null && albumList.size() > 0) {
			// the first album is selected by default
			albumList.get(0).check = true;
			albumListAdapter.addAll(albumList, true);
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the rows to the current data on each resume, for example after coming back from
		// AlbumAddActivity.
		albumListAdapter.notifyDataSetChanged();
	}
	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.add_album_item:
		{	Intent intent =new Intent(this,AlbumAddActivity.class);
		startActivityForResult(intent, AlbumAdd);}
			break;
		case R.id.album_sure:
			// open the first checked album
			for(Object obj:albumListAdapter.listData)
			{
				AlbumInfo item = (AlbumInfo) obj;
				if (item.check) {
					Intent intent =new Intent(mContext,AlbumImageGridActivity.class);
					intent.putExtra("albumInfo", item);
					startActivity(intent);
					finish();
					break;
				}
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		// Only request code 0 (AlbumAdd) with RESULT_OK shows the message; a cancelled add is
		// ignored.
		if (requestCode==AlbumAdd && resultCode==RESULT_OK) {
			showText("快乐");
		}
	}
	
}
