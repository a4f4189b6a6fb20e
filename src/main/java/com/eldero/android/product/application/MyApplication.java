/*
 * Application entry point: stores the application context for static use, starts xUtils,
 * initialises the base platform and then derives the cache folder paths from
 * Constant.SYSTEM_SDCARDPATH. getDb opens the app database with the name and version from
 * BaseConfig, so it depends on onCreate having set context first.
 */
package com.eldero.android.product.application;

import android.app.Application;
import android.content.Context;

import com.eldero.android.platform.config.Constant;
import com.eldero.android.product.config.BaseConfig;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 应用入口：初始化上下文、缓存路径、xUtils 与基础平台
 */
public class MyApplication extends Application {

	public static Context context;

	public static String SYSTEM_Reader_SDCARDPATH;
	public static String SYSTEM_OFFICE_SDCARDPATH;
	public static String OFFLINE_FILEDOWNLOAD;
	public static String SYSTEM_ZIP;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		x.Ext.init(this);
		// Must run before the path fields below, because each of them is built from
		// Constant.SYSTEM_SDCARDPATH, which this call sets up.
		Constant.initBasePlatform(getPackageName(), this);
		SYSTEM_Reader_SDCARDPATH = Constant.SYSTEM_SDCARDPATH;
		// The subfolder paths are plain string concatenation; no folder is created here.
		SYSTEM_OFFICE_SDCARDPATH = Constant.SYSTEM_SDCARDPATH + "eldero/office/";
		OFFLINE_FILEDOWNLOAD = Constant.SYSTEM_SDCARDPATH + "eldero/offline/";
		SYSTEM_ZIP = Constant.SYSTEM_SDCARDPATH + "eldero/zip/";
	}

	/**
	 * 应用数据库（BaseConfig.DB_NAME），位于本应用的数据库目录
	 */
	public static DbManager getDb() {
		// A new DaoConfig is built on each call; the directory is the parent of getDatabasePath's
		// result, so the file sits in the app's standard databases folder.
		return x.getDb(new DbManager.DaoConfig()
				.setDbName(BaseConfig.DB_NAME)
				.setDbDir(context.getDatabasePath(BaseConfig.DB_NAME).getParentFile())
				.setDbVersion(BaseConfig.DB_VERSION));
	}
}
