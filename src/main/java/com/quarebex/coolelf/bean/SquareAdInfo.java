package com.quarebex.coolelf.bean;

import java.util.ArrayList;

public class SquareAdInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String id, title, ad_content, url, describe, ad_status, ad_type, ad_url;

	public ArrayList<SquareWorkInfo> list;

}
