/*
 * Institution record: id, title, description, sign-up window, creator's user and child, rich-text
 * description and a list of large images. The 0/1 flags are stored as strings.
 */
package com.quarebex.coolelf.bean;

import java.util.ArrayList;

/***
 * 机构实体类
 *
 */
public class OrganiInfo extends BaseBean{
	private static final long serialVersionUID = 1L;
	
	/** 机构ID **/
	public String assn_id;
	/** 是否需要邮箱注册 0,否 1,是**/
	public String assn_need_email;
	/** 标题**/
	public String assn_title;
	/** 描述**/
	public String assn_desc;
	/** 报名开始时间**/
	public String assn_start_time;
	/** 报名结束时间**/
	public String assn_end_time;
	/** 富文本**/
	public String assn_html_desc;
	/**创建者名字**/
	public String assn_create_user_name;
	/**图片数**/
	public String assn_image_count;
	/**图片地址**/
	public String assn_img;
	/**创建者id**/
	public String assn_create_user_id;
	/**创建孩子id**/
	public String assn_create_child_id;
	/**创建时间**/
	public String assn_create_time;
	/**创建孩子名字**/
	public String child_name;
	/**创建孩子头像**/
	public String child_face;
	/**创建用户名字**/
	public String user_name;
	/**创建用户头像**/
	public String user_face;
	/**机构报名是否结束  1：结束  0：未结束**/
	public String is_end;
	
	/**机构中的大图**/
	public ArrayList<SquareWorkInfo> assn_image_list;

	/**
	 * Prints every field; assn_image_list entries print through SquareWorkInfo's own toString.
	 */
	@Override
	public String toString() {
		return "OrganiInfo [assn_id=" + assn_id + ", assn_need_email="
				+ assn_need_email + ", assn_title=" + assn_title
				+ ", assn_desc=" + assn_desc + ", assn_start_time="
				+ assn_start_time + ", assn_end_time=" + assn_end_time
				+ ", assn_html_desc=" + assn_html_desc + ", assn_create_user_name="
				+ assn_create_user_name + ", assn_image_count=" + assn_image_count
				+ ", assn_img=" + assn_img 
				+ ", assn_create_user_id=" + assn_create_user_id
				+ ", assn_create_child_id=" + assn_create_child_id
				+ ", assn_create_time=" + assn_create_time
				+ ", child_name=" + child_name
				+ ", child_face=" + child_face+ ", user_name=" + user_name
				+ ", user_face=" + user_face+ ", is_end=" + is_end
				+ ", assn_image_list=" + assn_image_list + "]";
	}
	
	
}
