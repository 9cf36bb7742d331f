/*
 * Child profile with counts, default album and album list. setData copies the core fields from
 * another instance, and the selection, age, point and social-count fields stay local.
 */
package com.quarebex.coolelf.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ChildInfo extends BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String realname;
	public String nick;
	public String grade;
	public String code;
	public String sex;
	public String create_time;
	public String birthday;
	
	public String user_face; //头像
	public String imageCount;//图片数
	public String tagCount;  //标签数
	public String albumCount;//相册数

	/**
	 * Id of the album shown by default for this child; default_album_name holds its name.
	 */
	public String default_album_id;		//显示的相册
	public String default_album_name;
	
	public ArrayList<AlbumInfo> albumlist;
	
	//选中
	public boolean isSelected;
	
	//宝贝年龄
	public String child_age;
	public String child_name;
	public String child_point;
	public String child_face;
	public String child_sex;
	
	//关注  粉丝  收藏
	public String child_follow_count;
	public String child_fans_count;
	public String child_collect_count;
	
	/**
	 * Copies id through albumlist from info and returns this. isSelected, the child_* fields and
	 * the follow, fan and collect counts are not copied. albumlist is shared by reference, not
	 * duplicated.
	 */
	public ChildInfo setData(ChildInfo info) {
		this.id = info.id;
		this.realname = info.realname;
		this.nick = info.nick;
		this.grade = info.grade;
		this.code = info.code;
		this.sex = info.sex;
		this.create_time = info.create_time;
		this.birthday = info.birthday;
		this.user_face = info.user_face;
		this.imageCount = info.imageCount;
		this.tagCount = info.tagCount;
		this.albumCount = info.albumCount;
		this.default_album_id = info.default_album_id;
		this.default_album_name = info.default_album_name;
		this.albumlist = info.albumlist;
		return this;
	}

}
