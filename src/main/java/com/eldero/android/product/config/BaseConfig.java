/*
 * Holds app-wide defaults as static fields and server endpoint addresses as instance fields. The
 * static fields are set when the class first loads, reading the device identifier and several
 * storage paths from MyApplication, so MyApplication.context must already be set by then. Each
 * endpoint is joined with HTTP_URL or HTTP_Weather_URL when a BaseConfig object is built, so
 * changing a base later affects only objects made afterwards. The two reader endpoints use neither
 * base.
 */
package com.eldero.android.product.config;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.eldero.android.product.application.MyApplication;

/**
 * Apart from isshowWebMine, picSize, DB_NAME and DB_VERSION, the static fields are public and
 * non-final, so any class can change them at runtime. Loading the class calls
 * TelephonyManager.getDeviceId for UUID, which needs the READ_PHONE_STATE permission. picSize is
 * 150/1080, about 0.139, so a 1080-pixel width scales to 150 and a 720-pixel width to 100.
 */
public class BaseConfig {

	/**
	 * As a final constant it is compiled into the classes that read it, so changing it means
	 * recompiling those classes.
	 */
	public static final boolean isshowWebMine = false;

	/*************************************** 宽屏图片比例 *****************************************************/
	public static final double picSize = 150.0 / 1080;

	/******************************************** 数据库 *********************************************/
	// 数据库名字
	public static final String DB_NAME = "jmportal.db";
	// 数据库版本
	public static final int DB_VERSION = 4;

	/********************************************* 基础配置 ********************************************/
	// 得到设备信息
	public static String UUID = ((TelephonyManager) MyApplication.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

	public static int REQUEST_FAIL = 500;

	// 域名地址
	public static String HTTP_URL = "http://app-server.example/jmportalnew/";
	// 天气域名地址
	public static String HTTP_Weather_URL = "http://app-server.example/jmportalnew/";
	// 官网域名地址
	public static String HTTP_MINE_URL = "http://vendor-server.example/jmp/";
	// 站点ID
	public static String SITEID = "14";
	// 版本号
	public static String VERSION = "4.4";
	// 客户端类型
	public static String CLIENTTYPE = "3";
	// 底部模块图标大小
	public static float CENTER_TAB_IMG = 24;
	// 底部模块图标字体大小
	public static int TABBARSIZE = 12;

	public static int NIGHTVALUE = 80;
	public static int SHOWCOLUMNNUM = 8;

	// 默认城市名字 北京
	public static String CITYNAME = "北京";
	// 默认城市代码
	public static String CITYCODE = "101010100";

	/**
	 * Holds a fully qualified class name, not a web address. The compiler does not check it, so it
	 * must be edited by hand if that class moves or is renamed.
	 */
	public static String HOME_PACKAGE_URL = "com.eldero.android.product.application.control.activity.HomeSlideActivity";

	public static int LIST_COUNT = 10;
	public static int CARD_LIST_COUNT = 2;
	public static int BANNER_LIST_COUNT = 6;
	public static int COLUMNWITH_LIST_COUNT = 4;

	public static int BANNER_INTERVAL = 4000;

	public static boolean ISAUTO = true;

	public static int COLUMN_LIST = 555;

	public static boolean CanClick = true;
	public static boolean OPEN_COMMENT = true;

	public static boolean OPEN_SHARE = true;

	public static String COLOR_ONE = "#00558E";
	public static String COLOR_TWO = "#00558E";
	/**
	 * Five color strings, each in #RRGGBB form.
	 */
	public static String[] COLOR_THREE = new String[]{"#EB413D", "#FF8D31", "#379BCD", "#E66466", "#0AAFAA"};

	// 各尺寸字体大小
	public static String GOL_ARTICAL_TITLE_FONTSIZE = "25px";
	/**
	 * These sizes keep their px unit inside the string, so readers get text such as "12px" rather
	 * than a number.
	 */
	public static String GOL_ARTICAL_DATE_FONTSIZE = "12px";
	public static String GOL_ARTICALTEXT_S_FONTSIZE = "16px";
	public static String GOL_ARTICALTEXT_M_FONTSIZE = "18px";
	public static String GOL_ARTICALTEXT_L_FONTSIZE = "20px";
	public static String GOL_TEXT_LINEHEIGHT = "30px";

	public static int SEARCH_TYPE = 0;

	/**
	 * These values are copied once at class load, so reassigning the MyApplication fields later
	 * does not change them.
	 */
	public static String READER_FILEDOWNLOAD = MyApplication.SYSTEM_Reader_SDCARDPATH + "jmp_reader/";
	public static String SYSTEM_OFFICE_SDCARDPATH = MyApplication.SYSTEM_OFFICE_SDCARDPATH;
	public static String OFFLINE_FILEDOWNLOAD = MyApplication.OFFLINE_FILEDOWNLOAD;
	public static String SYSTEM_ZIP = MyApplication.SYSTEM_ZIP;

	/********************************************* 命令 *******************************************/
	/** 启动页 **/
	public String splashapi = HTTP_URL + "interfaces/splash.do";
	/** 首页 **/
	public String allcolapi = HTTP_URL + "interfaces/chancates.do";
	/** 分类页 **/
	public String colapi = HTTP_URL + "interfaces/cates.do";
	/** 文章列表页 **/
	public String infolistapi = HTTP_URL + "interfaces/infolist.do";
	/** 文章详情页 **/
	public String article = HTTP_URL + "interfaces/infocontent.do";
	/** 频道列表 **/
	public String channelsapi = HTTP_URL + "interfaces/first.do";
	/** 检查版本更新 **/
	public String update = HTTP_URL + "interfaces/version.do";
	/** 赞 **/
	public String praise = HTTP_URL + "interfaces/goodadd.do";
	/** 赞 评论 分享 **/
	public String praiseNum = HTTP_URL + "interfaces/infocount.do";
	/** 添加评论 **/
	public String comment = HTTP_URL + "interfaces/commentadd.do";
	/** 评论列表 **/
	public String commentList = HTTP_URL + "interfaces/commentlist.do";
	/** 扩展文章列表 **/
	public String kuarticle = HTTP_URL + "interfaces/pic.do";
	/** 扩展新浪微博 **/
	public String sinablog = HTTP_URL + "interfaces/blog_c.do";
	/** 扩展天气 **/
	public String weatherInfo = HTTP_Weather_URL + "interfaces/weather_new.do";
	/** 城市列表 **/
	public String weatherCity = HTTP_Weather_URL + "interfaces/area_new.do";
	/**推送列表**/
	public String pushlist = HTTP_URL + "interfaces/pushinfolist.do";
	/**搜索**/
	public String searchinfolist = HTTP_URL + "interfaces/searchinfolist.do";
	/** 登录**/
	public String userlogin = HTTP_URL + "interfaces/login.do";
	/** 修改密码**/
	public String userupdatepass = HTTP_URL + "interfaces/updatepass.do";
	/** 注册**/
	public String userregist = HTTP_URL + "interfaces/regist.do";
	/** 发送验证码**/
	public String sendcode = HTTP_URL + "interfaces/sendcode.do";
	/** 分类 **/
	public String subclassify = HTTP_URL + "interfaces/bookcatesdimension.do";
	/** 分类 **/
	public String bookcates = HTTP_URL + "interfaces/bookcateslist.do";
	/** 分类 **/
	public String mycateslist = HTTP_URL + "interfaces/mybookcateslist.do";
	/** 分类 **/
	public String myaddcates = HTTP_URL + "interfaces/mybookcates.do";
	/** 卡片信息列表 **/
	public String cardinfo = HTTP_URL + "interfaces/cardinfolist.do";
	/** 信息详情 **/
	public String infodetail = HTTP_URL + "interfaces/infodetail.do";
	/** 离线下载 **/
	public String offlinedownload = HTTP_URL + "interfaces/offlinedownload.do";
	/**
	 * Like the other endpoints, these are fixed at construction from whatever HTTP_URL holds at
	 * that moment.
	 */
	public String offlinelist = HTTP_URL + "interfaces/offlinelist.do";
	public String offlineupdate = HTTP_URL + "interfaces/offlineupdate.do";
	/**电子书架 **/
	public String readershelf = "http://vendor-server.example/jmp_3.0/interfaces/ebookcates.do";
	/**电子书详情 **/
	public String readerdetail = "http://vendor-server.example/jmp_3.0/interfaces/ebookdetail.do";
	/**建议箱提交 **/
	public String opinionSubmit =HTTP_URL + "interfaces/feedback/uploadfeed.do";
	/**建议箱列表 **/
	public String opinionList =HTTP_URL + "interfaces/feedback/list.do";
}
