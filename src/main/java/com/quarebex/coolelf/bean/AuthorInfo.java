/*
 * Author profile for the square. It holds account fields, child details, follow and fan counts,
 * and a list of the author's works.
 */
package com.quarebex.coolelf.bean;

import java.util.ArrayList;

/***
 * 广场作者实体类
 */
public class AuthorInfo extends BaseBean{
	public String id;//作者编号
	public String username;
	public String email;
	public String mobile;
	public String user_face;
	public String address;
	public String user_type;
	public String institution_desc;
	public int type;
	public String childname;
	public String child_id;
	public String follow;
	public String fans;
	public String workCount;
	
	public String child_face;
	public String child_age;
	public String owner_id;
	/**
	 * Unlike most flags in these beans, is_follow and is_fans are ints here, while LikeInfo and
	 * InformInfo keep them as strings.
	 */
	public int is_follow;
	public int is_fans;
	public String child_grade;
	public String child_name;
	
	public String user_id;

	public ArrayList<SquareWorkInfo> imglist;

	/**
	 * Prints only the first nine fields, id through type; the child, follow and work-list fields
	 * are left out.
	 */
	@Override
	public String toString() {
		return "AuthorInfo [id=" + id + ", username=" + username + ", email="
				+ email + ", mobile=" + mobile + ", user_face=" + user_face
				+ ", address=" + address + ", user_type=" + user_type
				+ ", institution_desc=" + institution_desc + ", type=" + type
				+ "]";
	}
	
	
}
