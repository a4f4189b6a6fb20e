/*
 * Holds app-wide static settings: the package name, the application context, fixed string keys and
 * the cache folder paths. initBasePlatform must be called before anything reads these fields,
 * because it stores the context that initImageLoader and initCachePath both use. initCachePath
 * picks a base cache folder, builds each subfolder path from it and creates any folder that does
 * not yet exist.
 */
package com.eldero.android.platform.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

/**
 * Lint's SdCardPath check is suppressed because the fallbacks below hard-code the "/mnt/sdcard"
 * root.
 */
@SuppressLint("SdCardPath")
public class Constant {

	// 常用变量设置

	// 应用包名设置
	public static String PACKAGENAME ;

	// 应用上下文设置
	public static Context context;

	public static String JSSDKNAME = "jmportal";

	public static String SYSTEM_SDCARDPATH;

	public static String SYSTEM_SPLASHPATH;

	public static String SYSTEM_INFOPICPATH;
	
	public static String SYSTEM_DOWNLOADPATH;
	
	public static String SYSTEM_ARTICLEPATH;

	//升级存放在缓存路径下hanweb/downloadupdate/
	public static String APP_UPDATEPATH;

	// 返回json错误码
	public static String JSON_BACK = "jsonBack";
	public static String BAD_NetWork = "badNetWork";
	public static String SERVER_ERROR = "serverError";

	public static String complatbarCode = "http://www.portal.example/jmportal/resources/yaojian/apps/mailbook/view/medical/DrugCodeList.html";

	/**
	 * 初始化基础平台公共参数
	 * @param pkgName
	 * @param mContext
	 */
	public static  void initBasePlatform(String pkgName, Context mContext) {
		// Both fields are set before the two init calls because each of those calls reads them.
		PACKAGENAME = pkgName;
		context = mContext;
		// UIL ImageLoad 初始化
		initImageLoader();
		//初始化SD卡路径参数
		initCachePath();
	}


	/**
	 * 初始化所需SD卡路径
	 */
	public static void initCachePath(){
		// ECLAIR_MR1 is API 7, so this branch runs on API 8 and above, where getExternalCacheDir
		// exists.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1){
			//API > 7   getExternalCacheDir();
			// /mnt/sdcard/Android/data/包名/cache/缓存目录
			try {
				// getExternalCacheDir returns null when external storage is not available, and the
				// exception that follows is caught so the fallback path is used.
				SYSTEM_SDCARDPATH = context.getExternalCacheDir().getAbsolutePath() + "/";
			} catch (Exception e) {
				e.printStackTrace();
				// Builds the same Android/data/<package>/cache/ layout by hand from PACKAGENAME.
				SYSTEM_SDCARDPATH = "/mnt/sdcard/Android/data/"
						+ PACKAGENAME + "/cache/";
			}
		}else{
			try {
				SYSTEM_SDCARDPATH = Environment.getExternalStorageDirectory()
						+ "/Android/data/" + PACKAGENAME + "/cache/";
			} catch (Exception e) {
				e.printStackTrace();
				SYSTEM_SDCARDPATH = "/mnt/sdcard/Android/data/" + PACKAGENAME + "/cache/";
			}
		}

		// 引导页以及闪屏图片存放路径
		SYSTEM_SPLASHPATH = SYSTEM_SDCARDPATH
				+ "eldero/picture/splash/";
		// 资讯图片存放路径
		SYSTEM_INFOPICPATH = SYSTEM_SDCARDPATH
				+ "eldero/picture/infopic/";
		// Every path below is SYSTEM_SDCARDPATH plus a suffix, so SYSTEM_SDCARDPATH must end with
		// "/". For example, ".../cache/" + "eldero/download/" gives ".../cache/eldero/download/".
		SYSTEM_DOWNLOADPATH = SYSTEM_SDCARDPATH
				+ "eldero/download/";
		SYSTEM_ARTICLEPATH = SYSTEM_SDCARDPATH
				+ "eldero/article/";
		APP_UPDATEPATH = SYSTEM_SDCARDPATH
				+ "eldero/downloadupdate/";

		//创建路径下文件夹
		File fileDir = new File(SYSTEM_SDCARDPATH);
		// mkdirs also creates any missing parent folders, so each subfolder below can be created
		// on its own.
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}

		File splashDir = new File(SYSTEM_SPLASHPATH);
		if (!splashDir.exists()) {
			splashDir.mkdirs();
		}
		File infoPicDir = new File(SYSTEM_INFOPICPATH);
		if (!infoPicDir.exists()) {
			infoPicDir.mkdirs();
		}

		File downloadDir = new File(SYSTEM_DOWNLOADPATH);
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}

		File articleDir = new File(SYSTEM_ARTICLEPATH);
		if (!articleDir.exists()) {
			articleDir.mkdirs();
		}

		File updateDir = new File(APP_UPDATEPATH);
		if (!updateDir.exists()) {
			updateDir.mkdirs();
		}

	}

	/**
	 * UniversalImageLoader 配置
	 */
	public static void initImageLoader() {
		// Runs 4 loader threads, handles queued tasks in arrival order and keeps only one decoded
		// size of each image in the memory cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(4)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.writeDebugLogs()
				.build();
		// Configures the shared ImageLoader singleton, and it needs context to be set already.
		ImageLoader.getInstance().init(config);
	}

}
