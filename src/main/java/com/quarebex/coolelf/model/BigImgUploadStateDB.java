/*
 * Maps one row of the BigImgUploadStateDB table through xUtils annotations. Each row records one
 * big photo's local path, the two ids it belongs to, and whether it has been uploaded. Callers
 * fill the object through the setters, and the library reads and writes the annotated fields.
 */
package com.quarebex.coolelf.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 本地存储大照片的上传状态
 */
@Table(name = "BigImgUploadStateDB")
public class BigImgUploadStateDB {
	// 数据库自动生成主键id
	@Id(column = "id")
	private Integer id;
	/**
	 * Text column; nothing here checks its format or uniqueness, so several rows may share an
	 * imgID.
	 */
	@Column(column = "imgID")
	private String imgID;
	/**
	 * Second owner id stored beside imgID; the code sets no relation between the two.
	 */
	@Column(column = "bigPhotoChildID")
	private String bigPhotoChildID;
	@Column(column = "bigPhotoPath")
	private String bigPhotoPath;
	/**
	 * A primitive boolean defaults to false, so a new row counts as not uploaded until
	 * setBigPhotoHadUploaded(true) is called before it is saved.
	 */
	@Column(column = "bigPhotoHadUploaded")
	private boolean bigPhotoHadUploaded;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

    public String getImgID() {
        return imgID;
    }

    public void setImgID(String imgID) {
        this.imgID = imgID;
    }

    public String getBigPhotoChildID() {
		return bigPhotoChildID;
	}

	public void setBigPhotoChildID(String bigPhotoChildID) {
		this.bigPhotoChildID = bigPhotoChildID;
	}

	public boolean isBigPhotoHadUploaded() {
		return bigPhotoHadUploaded;
	}

	public void setBigPhotoHadUploaded(boolean bigPhotoHadUploaded) {
		this.bigPhotoHadUploaded = bigPhotoHadUploaded;
	}

	public String getBigPhotoPath() {
		return bigPhotoPath;
	}

	public void setBigPhotoPath(String bigPhotoPath) {
		this.bigPhotoPath = bigPhotoPath;
	}

}
