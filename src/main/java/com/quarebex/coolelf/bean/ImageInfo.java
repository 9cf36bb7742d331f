/*
 * Photo record used in albums and the square. It holds URLs, authorship, tag, voice and nested
 * like, comment and group lists. getItemHeight turns the stored big image size into a display
 * height for a given width.
 */
package com.quarebex.coolelf.bean;

import java.util.ArrayList;

/**
 * 相册图片信息
 */
public class ImageInfo extends BaseBean {

	public String id;
	public String describe; // 相片描述
	public String owner_id; // 拥有者id
	public String url;
	public String thumb;//缩略图
	
	public String icon;
	public String hash;
	public String create_time;//创建时间（毫秒）
	public String create_time_accuracy;//时间戳， 类似3分钟前或1小时前
	
	public String title; // 相片标题
	public String voice;
	public String voice_time;
	public String tag_id;
	public String tag_name; // 标签名
	public String author_id; // 作者id
	public String author_grade;//机构类型
	public String child_id; // 孩子id

	public String realname;
	public String child_name; // 孩子名字

	public String album_id; // 相册id
	public String assn_id;
	public String thumb_img;
	/**
	 * State is an int, unlike most status fields in these beans, which are strings.
	 */
	public int state; // 状态
	
	/**
	 * Pixel size of the large image; getItemHeight reads only these two fields.
	 */
	public int big_height;
	public int big_width;
	
	public String square;
	public String dynamic; // 动态
	public String agency; // 机构标志
	public ArrayList<ImageInfoList> image_list;//机构图片组
	
	public ArrayList<LikeInfo> like_list;
	public ArrayList<CommentaryInfo> comment_list;
	public Content content;
	public String like_count;
	public String comment_count;
	
	public String next_id;
	/**
	 * Position of the clicked item, kept on the object so the caller can pass it on.
	 */
	public int curItem;//当前点击的item
	
	public String pub_type;//发布类型
	
	/**
	 * 判断高度
	 */
	public int getItemHeight(int parent_weight){
		// A zero width would divide by zero, so a fixed height of 158 is returned instead.
		if (big_width == 0) {
			return 158;
		}
		// Scales height to the parent width while keeping the aspect ratio. The multiply comes
		// before the divide so integer truncation happens only once. For example, 600 high by 400
		// wide in a 300 parent gives 600*300/400 = 450. The product is an int, so big_height times
		// parent_weight must stay below Integer.MAX_VALUE.
		int zJianben = big_height * parent_weight / big_width;
		// Very flat images are raised to 90, not to 60. For example, 100 high by 1000 wide in a
		// 300 parent gives 30, so 90 is returned, while a result of 75 is kept as is.
		if (zJianben < 60) {
			zJianben = 90;
		}
		return zJianben;
	}
	
	/**
	 * Covers every field except assn_id; nested Content and list entries print through their own
	 * toString.
	 */
	@Override
	public String toString() {
		return "ImageInfo [id=" + id + ", author_grade=" + author_grade+ ", describe=" + describe + ", owner_id=" + owner_id 
				+ ", thumb_img=" + thumb_img +", title=" + title + ", tag_id=" + tag_id 
				+ ", tag_name=" + tag_name + ", realname=" + realname + ", child_name=" + child_name
				+ ", icon=" + icon +  ", url=" + url + ", create_time=" + create_time
				+ ", voice=" + voice + ", voice_time=" + voice_time + ", author_id="
				+ author_id + ", child_id=" + child_id + ", album_id=" + album_id
				+ ", thumb=" + thumb +", hash=" + hash + ", create_time_accuracy="+ create_time_accuracy
				+ ", state=" + state + ", big_width="+ big_width +", big_height=" + big_height
				+ ", square=" + square + ", dynamic=" + dynamic + ", agency=" + agency 
				+ ", curItem=" + curItem + ", next_id=" + next_id + ", content=" + content
				+ ", image_list=" + image_list + ", like_list=" + like_list
				+ ", comment_list=" + comment_list + ", like_count=" + like_count
				+", comment_count=" + comment_count
				+ ", pub_type=" + pub_type
				+ "]";
	}

}
