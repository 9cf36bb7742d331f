/*
 * Logged-in user as returned by login: verification flags, codes, grade, points, timestamps, type
 * and contact data, all strings except type.
 */
package com.quarebex.coolelf.bean;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class LoginInfo extends BaseBean implements Serializable  {
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String username;
	public String realname;
	public String email_valid;
	public String mobile_valid;
	public String mobile_activation_code;
	public String email_activation_code;
	public String invitation_code;
	public String grade;
	public String point;
	public String create_time;
	public String last_login_time;
	public String invite_uid;
	public String status;
	
	public String user_type;  	// 登录返回的用户类型：0个人、1机构
	public String email;       // 登录返回的用户邮箱
	public String mobile;      // 登录返回的用户手机号
	public String user_face;   //头像
	/**
	 * Raw JSON string kept beside the parsed fields.
	 */
	public String json;
	
	/**
	 * An int account state, unlike the string user_type above; the two fields hold different
	 * things.
	 */
	public int type; 	   // 登录返回的用户状态 type:0注册未绑定微信1绑定微信
	

}
