/*
 * Shows the about screen: the installed version name, links that open the help, protocol and main
 * site pages in a browser, and a manual update check. The check sends a version request.
 * showSuccess compares the returned version with the installed one through isUpadate, then either
 * offers a download dialog or reports that the app is current, as showNoData also does.
 */
package com.quarebex.coolelf.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.VersionInfo;
import com.quarebex.coolelf.utils.PublicUtils;

public class SetAboutActivity extends BaseActivity {
	private TextView version;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_set_about);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	public void init() {
		findViewById(R.id.set_about_update).setOnClickListener(this);
		findViewById(R.id.set_about_help).setOnClickListener(this);
		findViewById(R.id.offical).setOnClickListener(this);
		findViewById(R.id.service).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Looked up and filled on every resume, as "V" plus the installed version name, or just
		// "V" when the name can't be read.
		version = (TextView) findViewById(R.id.version);
		version.setText("V" + this.getAppVersionName(this));
	}

	@Override
	public void setData() {
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.set_about_update:
			// The reply is handled in showSuccess under the method name "version".
			new NetSycTask(mContext, "version").execute();
			break;
		case R.id.set_about_help:
			sendToHelp();
			break;
		case R.id.offical:
			sendToOffiical();
			break;
		case R.id.service:
			sendToService();
			break;
		}
	}

	private void sendToHelp() {
		String url = "http://www.app-site.example/Qa";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	private void sendToService() {
		String url = "http://www.app-site.example/about/protocol";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	private void sendToOffiical() {
		String url = "http://www.app-site.example";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	public void showSuccess(Object contents) {
		super.showSuccess(contents);
		if ("version".equals(method)) {
			final VersionInfo version = (VersionInfo) contents;
			PublicUtils.log("Version:" + version.version);
			// The dialog appears only when isUpadate finds the server version newer; an equal or
			// older version gives the up-to-date toast.
			if (isUpadate(version.version)) {
				AlertDialog.Builder build = new AlertDialog.Builder(this);
				build.setTitle("更新提示");
				build.setMessage(version.text);
				build.setNegativeButton("取消", null);
				build.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Download does nothing when the reply carries no url; otherwise the url
						// opens in a browser.
						if (null != version.url) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(version.url));
							startActivity(intent);
						}
					}
				});
				build.show();
			} else {
				showText("已是最新版本");
			}
		}
	}

	@Override
	public void showNoData(String string) {
		showText("已是最新版本");
	}

	/**
	 * 获取应用程序版本名称信息
	 * 
	 * @param context
	 * @return 当前应用的版本名称
	 */
	private String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			// The package name is fixed here. An empty version name or any exception gives "".
			PackageInfo packageInfo = pm.getPackageInfo("com.quarebex.coolelf", 0);
			versionName = packageInfo.versionName;
			if (PublicUtils.isEmpty(versionName)) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * True when the server's version is newer than the installed one, compared number by number
	 * ("1.10" is newer than "1.9"; a part that is no number counts as 0).
	 */
	private boolean isUpadate(String serverVersion) {
		if (PublicUtils.isEmpty(serverVersion)) {
			return false;
		}
		String[] server = serverVersion.trim().split("\\.");
		// When the installed name is "", it splits into one empty part that counts as 0, so any
		// server version with a non-zero part counts as newer.
		String[] local = getAppVersionName(this).split("\\.");
		// Missing parts count as 0. For server "2.0" against local "2.0.1", the loop reaches i = 2
		// with 0 against 1 and returns false; identical versions fall through to false.
		for (int i = 0; i < Math.max(server.length, local.length); i++) {
			int s = i < server.length ? versionPart(server[i]) : 0;
			int l = i < local.length ? versionPart(local[i]) : 0;
			if (s != l) {
				return s > l;
			}
		}
		return false;
	}

	private static int versionPart(String part) {
		try {
			// Trims before parsing. Text such as "3b", or a number too big for an int, throws and
			// counts as 0.
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
