/*
 * Splash screen: it runs full screen without an action bar and copies the bundled
 * province/city/zone asset into the image loader's cache directory when that file is absent. After
 * two seconds it opens either the guide or the main screen, then closes itself. The launch counter
 * in the "count" preferences picks the target: 0 leads to the guide and the counter is set to 1,
 * and any other value leads to the main screen.
 */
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
import java.io.InputStream;

public class StartActivity extends BaseActivity
{

	private static final long SLEEP = 2 * 1000;
	private SharedPreferences preferences;
	int launchCount;
	SharedPreferences.Editor editor;

	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate, so the flag is already false while the base class's onCreate
		// runs.
		this.useActionBar = false;
		super.onCreate(savedInstanceState);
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
		// The copy runs only when the file is absent. A file left by a failed copy is deleted,
		// so the copy runs again on a later launch.
		if (!file.exists())
		{
			InputStream is = null;
			FileOutputStream os = null;
			try
			{
				file.createNewFile();
				is = getAssets().open("china_province_city_zone");
				os = new FileOutputStream(file);
				IoUtils.copyStream(is, os, null);
				os.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				IoUtils.closeSilently(os);
				file.delete();
			}
			finally
			{
				IoUtils.closeSilently(is);
				IoUtils.closeSilently(os);
			}
		}
	}

	@Override
	public void setData()
	{
		// Delays navigation by SLEEP, which is 2000 ms; the handler below consumes the message.
		handler.sendEmptyMessageDelayed(0, SLEEP);
	}

	@Override
	public void onClick(int id)
	{
	}

	@Override
	protected void onDestroy()
	{
		// Drops the pending delayed message, so leaving within the two seconds does not start the
		// next screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private Handler handler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			if (launchCount == 0)
			{
				goNext(GuideActivty.class);
				editor = preferences.edit();
				editor.putInt("count", launchCount + 1);
				editor.commit();
			}
			else
			{
				goNext(MainActivity.class);
			}
			finish();
		}
	};

	@Override
	public boolean onOptionsItemSelected(int itemId)
	{
		return false;
	}
}
