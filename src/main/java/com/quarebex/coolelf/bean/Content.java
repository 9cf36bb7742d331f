/*
 * Text payload nested inside ImageInfo and InformInfo, with current and next text, child names and
 * banner title and description.
 */
package com.quarebex.coolelf.bean;

public class Content extends BaseBean {
	
	public String content;
	public String n_content;
	
	public String child_name;
	
	public String child_grade;
	public String next_child_name;
	public String img_title;//横幅消息-大标题
	public String img_describe;//横幅消息-描述

}
