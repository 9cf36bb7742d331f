package com.quarebex.coolelf.bean;

public class ImageInfoList extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String image_list_id;
	public String url;
	public String thumb;
}
