package com.quarebex.coolelf.bean;

/**
 * 首页消息对象
 */
public class MessageInfo extends BaseBean {
	
	private static final long serialVersionUID = 1L;

	public String id;//消息ID
	public String author;//作者
	public String create_time;//发布时间
	public String img;
	public String url;
	public String title;
	public String content;
	public String html_content;// web url
	public String comment_count;
	/**
	 * A string, so compare with "1" or "2" rather than numbers.
	 */
	public String info_status;//消息类型 1文字 2视频
	public String is_camera;//是否是宝结风采 0否 1是
	
}
