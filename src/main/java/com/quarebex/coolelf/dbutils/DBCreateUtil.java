/*
 * Holds one process-wide instance that opens two xUtils DbUtils databases lazily, each on its
 * first request, and returns the same handle on later requests. Both databases start at schema
 * version 1. Both have an upgrade callback that does nothing, and both allow transactions.
 */
package com.quarebex.coolelf.dbutils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class DBCreateUtil {

	/**
	 * @category 如果需要多个表，可设置多个表名，声明成员变量。
	 */
	private DbUtils uploadSinglePhotoDB ;			//单张发布的图片数据库
	private DbUtils uploadPhotosDB ;			//多张发布的图片数据库
	
	private static DBCreateUtil instance = null;
	
	private DBCreateUtil() {
	}
	
	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static DBCreateUtil getInstance(){
		if (instance == null) {
			instance = new DBCreateUtil();
		}
		return instance;
	}
	/**
	 * 提交单张照片发布数据库（所有未发布成功的照片信息）
	 */
	public DbUtils getUploadSinglePhotoDB(Context context){
		// The context is used only on this first call, which opens the file named uploadVoicesDB;
		// later calls ignore the context and return the cached handle.
		if (uploadSinglePhotoDB == null) {
			uploadSinglePhotoDB = DbUtils.create(context, "uploadVoicesDB", 1, new DbUtils.DbUpgradeListener() {				
				@Override
				public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
				}
			});
			uploadSinglePhotoDB.configAllowTransaction(true);
		}
		return uploadSinglePhotoDB;
	}
	/**
	 * 提交多张照片发布数据库（所有未发布成功的照片信息）
	 */
	public DbUtils getUploadPhotosDB(Context context){
		if (uploadPhotosDB == null) {
			uploadPhotosDB = DbUtils.create(context, "uploadPhotosDB", 1, new DbUtils.DbUpgradeListener() {				
				@Override
				public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
				}
			});
			uploadPhotosDB.configAllowTransaction(true);
		}
		return uploadPhotosDB;
	}
	
	
	
	
	
	
}
