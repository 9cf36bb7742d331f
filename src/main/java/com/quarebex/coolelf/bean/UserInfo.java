/*
 * Holds a user's account fields as strings plus a list of children.
 */
package com.quarebex.coolelf.bean;

import java.util.ArrayList;

public class UserInfo extends BaseBean {
	public ArrayList<ChildInfo> childlist;
	public String id, username, email, mobile, create_time, user_face,
			invitation_code, address, point;
}
