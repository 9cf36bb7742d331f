/*
 * Album record: id, title, owner and author ids, cover picture URL and the images inside it.
 * setData copies another album's values into this one, and check is a selection flag kept only on
 * the client.
 */
package com.quarebex.coolelf.bean;

import java.util.ArrayList;

/**
 * 相册
 */
public class AlbumInfo extends BaseBean {
	public String id;
	public String title;//相册名称
	public String describe;
	public String grade;
	public String template_id;
	public String owner_id;
	public String create_time;
	public String author_id;
	public String pic_url;
	public String isagency;
	public String realname;
	public ArrayList<ImageInfo> imglist;
	
	/**
	 * Selection flag for the UI; setData does not copy it, so a copied album keeps its own check
	 * value.
	 */
	public boolean check;
	
	/**
	 * Copies every field except check from info and returns this so calls can be chained. imglist
	 * is assigned by reference, so both albums then share one list. A null info throws
	 * NullPointerException on the first read.
	 */
	public AlbumInfo setData(AlbumInfo info) {
		this.id = info.id;
		this.title = info.title;
		this.describe = info.describe;
		this.grade = info.grade;
		this.template_id = info.template_id;
		this.owner_id = info.owner_id;
		this.create_time = info.create_time;
		this.author_id = info.author_id;
		this.pic_url = info.pic_url;
		this.isagency = info.isagency;
		this.realname = info.realname;
		this.imglist = info.imglist;
		return this;
	}
	

	/**
	 * Also prints check and each ImageInfo in imglist through that class's own toString.
	 */
	@Override
	public String toString() {
		return "AlbumInfo [id=" + id + ", title=" + title + ", describe="
				+ describe + ", grade=" + grade + ", template_id="
				+ template_id + ", owner_id=" + owner_id + ", create_time="
				+ create_time + ", author_id=" + author_id + ", pic_url="
				+ pic_url + ", isagency=" + isagency + ", realname=" + realname
				+ ", imglist=" + imglist + ", check=" + check + "]";
	}
	
	
}
