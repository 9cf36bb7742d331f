/*
 * Holds the fields of one push message as public strings and prints them as name=value pairs in
 * toString. Every field starts null except state, which starts as "start", and type, which starts
 * as "1", so a new object already carries those two values.
 */
package com.quarebex.coolelf.bean;

public class PushInfo extends BaseBean {

	public String id, receiver_type, receiver_value, platform, content, img,
			send_uid, get_uid, child_name, child_grade, img_title,
			img_describe, get_child_id, send_child_id, username, email,
			send_name, img_id;
	public String state = "start", type = "1";

	@Override
	public String toString() {
		return "PushInfo [id=" + id + ", receiver_type=" + receiver_type
				+ ", receiver_value=" + receiver_value + ", platform="
				+ platform + ", content=" + content + ", img=" + img
				+ ", send_uid=" + send_uid + ", get_uid=" + get_uid
				+ ", child_name=" + child_name + ", child_grade=" + child_grade
				+ ", img_title=" + img_title + ", img_describe=" + img_describe
				+ ", state=" + state + ", type=" + type + ", email=" + email
				+ ", username=" + username + ", send_name=" + send_name
				+ ", img_id=" + img_id + "]";
	}

}
