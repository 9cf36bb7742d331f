/*
 * Shows an organization's HTML activity description in a WebView under a title built from the
 * organization's name. getIntentData reads the "organization" extra and sets the action bar title.
 * init configures scrolling, zoom and JavaScript, then loads assn_html_desc inline with no base
 * URL.
 */
package com.quarebex.coolelf.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.quarebex.coolelf.BaseFragmentActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.OrganiInfo;

/**
 * 
 * @Description: 组织更多详细信息
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class OrganiMoreDetailActivity extends BaseFragmentActivity {
	private OrganiInfo organi;
	private WebView webView;
	private TextView show_content;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_organimoredetail);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		organi = (OrganiInfo) getIntent().getSerializableExtra("organization");
		if (organi != null) {
			getSupportActionBar().setTitle(organi.assn_title + "活动介绍");
		}
	}

	@Override
	public void init() {
		webView = (WebView) findViewById(R.id.content);
		// JavaScript and a default WebChromeClient let scripts and script dialogs in the
		// description run.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setHorizontalScrollbarOverlay(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setBackgroundColor(mContext.getResources().getColor(R.color.body_bg));
		// init reads organi without a null check, so the "organization" extra is required here
		// even though getIntentData tolerates its absence.
		webView.loadDataWithBaseURL(null, organi.assn_html_desc, "text/html", "utf-8", null);
	}

	@Override
	public void setData() {
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	public void onClick(int id) {
	}
}
