/*
 * Friend record joining the user's id, avatar and contact fields with one child's id, face, name
 * and grade. check marks whether it is selected.
 */
package com.quarebex.coolelf.bean;

import java.io.Serializable;

public class FriendInfo extends BaseBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 用户id
	 */
	public String user_id;
	/**
	 * 用户头像
	 */
	public String user_face;
	public String child_id;
	public String child_face;
	public String mobile;
	
	public String realname;
	
	public String id;
	public String username;
	public String email;
	public String tel;
	public String address;
	public String type;
	
	public String child_name;
	public String child_grade;
	
	public boolean check;
	
}
