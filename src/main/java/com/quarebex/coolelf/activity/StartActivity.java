package com.quarebex.coolelf.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StartActivity extends BaseActivity
{

	/**
	 * Splash delay in milliseconds (2 s).
	 */
	private static final long SLEEP = 2 * 1000;
	private SharedPreferences preferences;
	int launchCount;
	SharedPreferences.Editor localEditor;

	protected void onCreate(Bundle paramBundle)
	{
		// Set before super.onCreate, so init sees it and skips hiding the action bar.
		this.useActionBar = false;
		super.onCreate(paramBundle);
	}

	@Override
	public void loadXml()
	{
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_start);
	}

	@Override
	public void getIntentData(Bundle extras)
	{
	}

	@Override
	public void init()
	{
		preferences = getSharedPreferences("count", MODE_WORLD_READABLE);
		// A stored count of 0 means this is the first launch.
		launchCount = preferences.getInt("count", 0);
		if (useActionBar == true)
		{
			actionBar.hide();
		}
		copyCityDb();
	}

	private void copyCityDb()
	{
		File cacheDirectory = StorageUtils.getCacheDirectory(this);
		File file = new File(cacheDirectory, IApplication.cityDb);
		// The copy runs only when the file is absent. A file left empty by a failed copy is never
		// copied again on later launches.
		if (!file.exists())
		{
			try
			{
				file.createNewFile();
				IoUtils.copyStream(getAssets().open("china_province_city_zone"),
						new FileOutputStream(file), null);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setData()
	{
		handler.sendEmptyMessageDelayed(0, SLEEP);
	}

	@Override
	public void onClick(int id)
	{
	}

	private Handler handler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			// The first launch opens the guide and stores count 1. Every later launch reads a
			// non-zero count and goes straight to MainActivity.
			if (launchCount == 0)
			{
				goNext(GuideActivty.class);
				localEditor = preferences.edit();
				localEditor.putInt("count", launchCount + 1);
				localEditor.commit();
			}
			else
			{
				goNext(MainActivity.class);
			}
			// Finishes the splash so Back does not return to it.
			finish();
		}
	};

	@Override
	public boolean onOptionsItemSelected(int itemId)
	{
		return false;
	}
}
