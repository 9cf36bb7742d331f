/*
 * Like entry on an image: who liked it and when, with the liker's avatar, child, image count and
 * follow and fan flags as strings.
 */
package com.quarebex.coolelf.bean;

public class LikeInfo extends BaseBean {
	public String id;
	public String image_id;
	public String user_id;
	public String user_name;
	public String create_time;
	public String user_face; //头像
	public String child_id;  //孩子的ID
	
	public String image_count;
	public String is_fans; //是否粉丝
	public String is_follow; //是否关注
	public String child_age;

	/**
	 * Prints all eleven fields.
	 */
	@Override
	public String toString() {
		return "LikeInfo [id=" + id + ", image_id=" + image_id + ", user_id="
				+ user_id + ", user_name=" + user_name + ", create_time="
				+ create_time + ", user_face=" + user_face + ", child_id="
				+ child_id + ", image_count=" + image_count + ", is_fans="
				+ is_fans + ", is_follow=" + is_follow + ", child_age="
				+ child_age + "]";
	}

	

}
