/*
 * Builds the server API URLs. A single eager instance builds each URL from a new BaseConfig, so
 * endpoint fields are read at call time, plus the shared siteid, version and clienttype query. For
 * example, getAllcolUrl("5") yields the allcolapi address followed by
 * "?siteid=…&version=…&clienttype=…&channelid=5".
 */
package com.eldero.android.product.config;

/**
 * 接口地址：每次调用时按 BaseConfig 当前的域名、站点、版本与客户端类型拼出
 */
public class BaseRequestUrl {

	private static BaseRequestUrl baseRequestUrl = new BaseRequestUrl();

	private BaseRequestUrl() {
	}

	public static BaseRequestUrl getInstance() {
		return baseRequestUrl;
	}

	private String commonParams() {
		return "siteid=" + BaseConfig.SITEID + "&version=" + BaseConfig.VERSION
				+ "&clienttype=" + BaseConfig.CLIENTTYPE;
	}

	/** 启动页 */
	public String getSplashUrl() {
		// A new BaseConfig per call picks up changes to its static settings, such as the server
		// address, made since the last call.
		return new BaseConfig().splashapi + "?" + commonParams();
	}

	/** 检查版本更新 */
	public String getUpdateUrl() {
		return new BaseConfig().update + "?" + commonParams();
	}

	/** 频道下的栏目 */
	public String getAllcolUrl(String channelId) {
		return new BaseConfig().allcolapi + "?" + commonParams() + "&channelid=" + channelId;
	}

	/** 登录（参数以 POST 提交） */
	public String getLoginUrl() {
		return new BaseConfig().userlogin + "?" + commonParams();
	}
}
