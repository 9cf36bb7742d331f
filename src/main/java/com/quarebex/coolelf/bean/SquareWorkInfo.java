/*
 * Holds one square work: its metadata, its author and child, the neighbouring works named by the
 * up_ and next_ fields, and nested lists of likes, images, comments and same-age works. Every
 * field is public and null until set, except isPlaying, which starts false, and curItem, which
 * starts at 0. toString writes them as name=value pairs.
 */
package com.quarebex.coolelf.bean;

import java.util.ArrayList;

public class SquareWorkInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
	/**
	 * Sizes, times and ids are all strings, so numeric use needs parsing, and a null or
	 * non-numeric value fails at that point, not when it is stored.
	 */
	public String id, up_id, next_id, up_child_name, next_child_name,
			next_title, title, url, owner_id, create_time, works_time,
			author_id, author_grade, describe, album_id, thumb,
			same_age_title, child_id, create_time_accuracy, big_width,
			big_height, tag_id, voice, voice_time, agency;
	public String user_face, child_face, user_type;

	public String username, child_name, child_grade, age;
	public ArrayList<LikeInfo> like_list;
	/**
	 * Counts and yes/no states are strings; like_count and likeCount are distinct fields, and this
	 * class does nothing to keep them equal.
	 */
	public String like_count, is_liked;
	public ArrayList<ImageInfoList> image_list;
	public ArrayList<CommentaryInfo> comment_list;
	/**
	 * Elements are of this same type, and toString prints each list through its elements'
	 * toString, so nested works make the text grow.
	 */
	public ArrayList<SquareWorkInfo> same_age_list;

	public String comment_count, is_comment;

	public String collect_count, is_collect;
	public String author, is_follow, is_fans, image_count, realname;
	public String likeCount, collectCount, isLike, isCollect, is_delete, count;
	public boolean isPlaying = false;
	public String image_list_count;
	public int curItem;
	public String same_age_child_id;

	@Override
	public String toString() {
		return "SqaureWorkInfo [id=" + id + ", up_id=" + up_id + ", next_id="
				+ next_id + ", up_child_name=" + up_child_name
				+ ", next_child_name=" + next_child_name + ", title=" + title
				+ ", url=" + url + ", owner_id=" + owner_id + ", create_time="
				+ create_time + ", works_time=" + works_time + ", author_id="
				+ author_id + ", author_grade=" + author_grade
				+ ", describe=" + describe + ", album_id=" + album_id
				+ ", thumb=" + thumb + ", same_age_title=" + same_age_title
				+ ", child_id=" + child_id + ", create_time_accuracy="
				+ create_time_accuracy + ", big_width=" + big_width
				+ ", big_height=" + big_height + ", tag_id=" + tag_id
				+ ", voice=" + voice + ", voice_time=" + voice_time
				+ ", agency=" + agency + ", user_face=" + user_face
				+ ", child_face=" + child_face + ", user_type=" + user_type
				+ ", username=" + username + ", child_name=" + child_name
				+ ", age=" + age + ", like_list=" + like_list + ", like_count="
				+ like_count + ", is_liked=" + is_liked + ", image_list="
				+ image_list + ", comment_list=" + comment_list
				+ ", same_age_list=" + same_age_list + ", comment_count="
				+ comment_count + ", is_comment=" + is_comment
				+ ", collect_count=" + collect_count + ", is_collect="
				+ is_collect + ", author=" + author + ", is_follow="
				+ is_follow + ", is_fans=" + is_fans + ", image_count="
				+ image_count + ", realname=" + realname + ", likeCount="
				+ likeCount + ", collectCount=" + collectCount + ", isLike="
				+ isLike + ", isCollect=" + isCollect + ", is_delete="
				+ is_delete + ", count=" + count + ", isPlaying=" + isPlaying
				+ ", image_list_count=" + image_list_count + ", curItem="
				+ curItem + ", same_age_child_id=" + same_age_child_id + "]";
	}

}
