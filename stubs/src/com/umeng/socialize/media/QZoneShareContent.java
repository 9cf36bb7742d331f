package com.umeng.socialize.media;

/**
 * Stand-in for Umeng's QZoneShareContent: the text and title of a QZone share. The getters are
 * for the app's utils.SocializeController, which sends it.
 */
public class QZoneShareContent {
	private String shareContent;
	private String title;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getTitle() {
		return title;
	}
}
