/*
 * Holds a registered account and one child's details as public strings, all null until set, and
 * toString joins them into one line of name=value pairs.
 */
package com.quarebex.coolelf.bean;

public class RegisterInfo extends BaseBean {
	/**
	 * Flags, codes and times such as mobile_valid, status and create_time are kept as text, so
	 * callers must parse them before comparing or doing arithmetic.
	 */
	public String id, username, email, mobile, create_time, last_login_time,
			user_type, mobile_activation_code, email_activation_code,
			mobile_valid, email_valid, status, user_face, invite_uid,
			invitation_code, realname, grade, child_face, child_id, child_sex,
			child_birthday, child_name, age;

	@Override
	public String toString() {
		return "RegisterInfo [id=" + id + ", username=" + username + ", email="
				+ email + ", mobile=" + mobile + ", create_time="
				+ create_time + ", last_login_time=" + last_login_time
				+ ", user_type=" + user_type + ", mobile_activation_code="
				+ mobile_activation_code + ", email_activation_code="
				+ email_activation_code + ", mobile_valid=" + mobile_valid
				+ ", email_valid=" + email_valid + ", status=" + status
				+ ", user_face=" + user_face + ", invite_uid=" + invite_uid
				+ ", invitation_code=" + invitation_code + ", realname="
				+ realname + ", grade=" + grade + ", child_face=" + child_face
				+ ", child_id=" + child_id + ", child_sex=" + child_sex
				+ ", child_birthday=" + child_birthday + ", child_name="
				+ child_name + ", age=" + age + "]";
	}

}
