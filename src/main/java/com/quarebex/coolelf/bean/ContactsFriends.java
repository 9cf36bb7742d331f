/*
 * Contact or friend entry that implements Serializable directly instead of extending BaseBean. It
 * carries two avatar fields and a check flag used for selection.
 */
package com.quarebex.coolelf.bean;

import java.io.Serializable;

public class ContactsFriends implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String user_id;
	public String nickName;
	public String realname;
	public String tel;
	public String mobile;
	public String email;
	public String address;
	public String type;
	
	public String phoneNum;
	public String icon_url;//头像

	public String user_face;//头像
	
	/**
	 * Set when the contact is already a friend; child_id is the child picked for it.
	 */
	public String fri_id;//已是好友的id
	public String child_id;//所选的孩子id
	
	public boolean check;
}
