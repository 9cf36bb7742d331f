/*
 * Notification record: sender and receiver, text, image, voice and image-group content, like and
 * comment lists, and follow state. isPlaying is client-only playback state.
 */
package com.quarebex.coolelf.bean;

import java.util.ArrayList;

/***
 * 通知实体类
 */
public class InformInfo extends BaseBean{
	private static final long serialVersionUID = 1L;
	public String id;
	public String next_id;
	public String next_child_name;
	public String next_title;
	public String username;
	public Content content;
	public String get_userid;
	public String send_userid;
	public String img;
	public String img_thumb;
	/**
	 * Time in milliseconds, stored as a string, so it must be parsed before any comparison.
	 */
	public String push_time;//取到的是毫秒
	/**
	 * Read state as the string "0" for unread or "1" for read, so compare it as text.
	 */
	public String is_show;//本机未读是0，已读为1
	public String voice;
	public String img_id;//相册id，点通知需要跳转

	/**
	 * Image group for the notice; image_count and count hold sizes reported separately and may not
	 * match this list.
	 */
	public ArrayList<ImageInfoList> image_list;
	public ArrayList<LikeInfo> like_list;
	public ArrayList<CommentaryInfo> comment_list;

	public String like_count;
	public String is_liked;//是否喜欢过
	public String is_collect;//是否收藏过
	public String comment_count;
	/** 发给老人的头像**/
	public String user_face;
	/** 发给孩子的头像**/
	public String child_face;
	public String push_voice;
	public String user_type;
	/** 发送人头像**/
	public String send_face;
	
	/**
	 * Child avatar of the sender, beside send_face for the sender.
	 */
	public String send_child_face;
	/** 发送人名字**/
	public String send_name;
	
	/**
	 * Child name of the sender, beside send_name.
	 */
	public String send_child_name;
	/** 收藏数**/
	public String collect_count;
	/** 由几个图片组成 - 在广场页用到的**/
	public String count;
	/** 机构标志 0：个人 1：机构**/
	public String agency;
	/** 通知类型 1：文字 2：图片 3：语音 4：图片+文字 5：文字+语音**/
	public String type;
	/**当前通知位置的item**/
	public int curItem;
	/**通知发给哪个孩子的id**/
	public String child_id;
	/**标签语音时间**/
	public String voice_time;
	/**是否已关注该用户**/
	public String is_follow;
	/**是否该用户粉丝**/
	public String is_fans;
	/** 这条通知有多少张图片**/
	public String image_count;
	
	/**
	 * Voice-playback flag starting at false; it is not in toString.
	 */
	public boolean isPlaying = false;
	
	/**
	 * Leaves out next_title, send_child_face, send_child_name and isPlaying.
	 */
	@Override
	public String toString() {
		return "InformInfo [id=" + id + ", next_id=" + next_id + ", next_child_name="
				+ next_child_name + ", username=" + username
				+ ", content=" + content + ", get_userid=" + get_userid
				+ ", send_userid=" + send_userid + ", img=" + img
				+ ", img_thumb=" + img_thumb + ", push_time=" + push_time
				+ ", is_show=" + is_show + ", voice=" + voice + ", img_id="
				+ img_id + ", image_list=" + image_list + ", like_list="
				+ like_list + ", comment_list=" + comment_list
				+ ", like_count=" + like_count + ", is_liked=" + is_liked
				+ ", is_collect=" + is_collect + ", comment_count="
				+ comment_count + ", user_face=" + user_face + ", child_face="
				+ child_face + ", push_voice=" + push_voice + ", user_type="
				+ user_type + ", send_face=" + send_face + ", send_name="
				+ send_name + ", collect_count=" + collect_count + ", count="
				+ count + ", agency=" + agency + ", type=" + type
				+ ", curItem=" + curItem + ", child_id=" + child_id
				+ ", voice_time=" + voice_time + ", is_follow=" + is_follow
				+ ", is_fans=" + is_fans + ", image_count=" + image_count + "]";
	}
	
	
	
}
