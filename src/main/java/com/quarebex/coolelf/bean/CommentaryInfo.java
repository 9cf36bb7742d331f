/*
 * Comment on an image or info item. It holds the author, the optional reply target (to_user_*,
 * to_child_id), text or a voice location, the parent comment id and paging data.
 */
package com.quarebex.coolelf.bean;

public class CommentaryInfo extends BaseBean {
	public String id;
	public String image_id;
	public String info_id;
	public String user_id;
	public String user_name;
	public String to_user_name;
	public String to_user_id;
	public String message;
	public String voice;// 网络语音位置
	public String create_time;
	
	/**
	 * Id of the comment this one answers; the reply fields name that comment's addressee.
	 */
	public String parent_id;
	public String user_face;//头像
	public String child_face;//孩子头像
	public String state;
	public String owner_name;
	/**
	 * Page number kept as a string, like the other numeric fields here.
	 */
	public String page;
	public String child_id;
	public String to_child_id;
	public String child_name;

	/**
	 * Lists every field except child_face.
	 */
	@Override
	public String toString() {
		return "CommentaryInfo [id=" + id + ", image_id=" + image_id
				+ ", info_id=" + info_id + ", user_id=" + user_id
				+ ", user_name=" + user_name + ", to_user_id=" + to_user_id
				+ ", to_user_name=" + to_user_name + ", message=" + message
				+ ", voice=" + voice + ", create_time=" + create_time
				+ ", parent_id=" + parent_id + ", user_face=" + user_face
				+ ", state=" + state + ", owner_name=" + owner_name + ", page="
				+ page + ", child_id=" + child_id + ", to_child_id="
				+ to_child_id + ", child_name=" + child_name + "]";
	}

	
}
