/*
 * Holds a tag's id, name and icon; setData copies all three from another tag and returns this.
 */
package com.quarebex.coolelf.bean;

public class TagInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String id, name, icon;

	public TagInfo setData(TagInfo taginfo) {
		this.id = taginfo.id;
		this.name = taginfo.name;
		this.icon = taginfo.icon;
		return this;
	}

}
