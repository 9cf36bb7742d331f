/*
 * Holds one page of image results, with its paging counters kept as strings.
 */
package com.quarebex.coolelf.bean;

import java.util.ArrayList;

public class SearchInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String currentPage, totalPage, perpage, total;
	public ArrayList<ImageInfo> data;

}
