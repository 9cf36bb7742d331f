/*
 * Maps rows of the PhotoAndVoicUploadStateDB table through xUtils annotations, with exactly the
 * same columns as PhotoAndVoicUploadStateDB. A row saved through either class can therefore be
 * read back through the other. The fields, flags and accessors match that class one for one. If a
 * column is added or renamed in one class, make the same change in the other so the two mappings
 * of the shared table still agree.
 */
package com.quarebex.coolelf.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Names the shared table rather than a table of its own, so queries through this class return rows
 * that PhotoAndVoicUploadStateDB wrote as well.
 */
@Table(name = "PhotoAndVoicUploadStateDB")
public class VoicUploadStateDB {
	// 数据库自动生成主键id
	@Id(column = "id")
	private Integer id;
	@Column(column = "imgID")
	private String imgID;
	@Column(column = "bigPhotoChildID")
	private String bigPhotoChildID;
	@Column(column = "bigPhotoHadUploaded")
	private boolean bigPhotoHadUploaded;
	/**
	 * Set separately from bigPhotoHadUploaded; both start false on a new object.
	 */
	@Column(column = "voiceHadUploaded")
	private boolean voiceHadUploaded;
	/**
	 * Package-private, as in the sibling class, so code in this package can write these columns
	 * directly.
	 */
	@Column(column = "ext1")
	String ext1;
	@Column(column = "ext2")
	String ext2;
	@Column(column = "ext3")
	String ext3;
	/**
	 * Holds every photo path of the row as one JSON string, which the caller serializes and
	 * parses.
	 */
	@Column(column = "bigPhotosPathsJson")
	private String bigPhotosPathsJson;
	/**
	 * One voice path per row.
	 */
	@Column(column = "voicePath")
	private String voicePath;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

    public String getBigPhotoChildID() {
        return bigPhotoChildID;
    }

    public void setBigPhotoChildID(String bigPhotoChildID) {
        this.bigPhotoChildID = bigPhotoChildID;
    }

    public String getImgID() {
        return imgID;
    }

    public void setImgID(String imgID) {
        this.imgID = imgID;
    }

    public boolean isBigPhotoHadUploaded() {
		return bigPhotoHadUploaded;
	}

	public void setBigPhotoHadUploaded(boolean bigPhotoHadUploaded) {
		this.bigPhotoHadUploaded = bigPhotoHadUploaded;
	}

	public boolean isVoiceHadUploaded() {
		return voiceHadUploaded;
	}

	public void setVoiceHadUploaded(boolean voiceHadUploaded) {
		this.voiceHadUploaded = voiceHadUploaded;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public String getExt3() {
		return ext3;
	}

	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

	public String getBigPhotosPathsJson() {
		return bigPhotosPathsJson;
	}

	public void setBigPhotosPathsJson(String bigPhotosPathsJson) {
		this.bigPhotosPathsJson = bigPhotosPathsJson;
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

}
