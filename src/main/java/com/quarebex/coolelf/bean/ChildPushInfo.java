/*
 * Serializable push record for a child: sender and receiver ids, content, push time and type, all
 * as strings.
 */
package com.quarebex.coolelf.bean;

public class ChildPushInfo extends BaseBean {
	private static final long serialVersionUID = 3077510977492320907L;
	
	public String send_userid;
	public String get_userid;
	public String contents;
	public String push_time;
	public String type;
	public String child_name;
	public String child_id;

}
