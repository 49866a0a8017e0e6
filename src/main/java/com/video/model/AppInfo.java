/*
 * Holds one store entry read from server JSON; the JSON key "package" maps onto packageName
 * because package is a reserved Java word.
 */
package com.video.model;

import com.google.gson.annotations.SerializedName;

/**
 * 应用商店信息, 由Gson从服务器JSON填充
 */
public class AppInfo {

	private String id;
	private String appname;
	private String medium; // 商店页面地址
	@SerializedName("package")
	private String packageName;

	public String getId() {
		return id;
	}

	public String getAppname() {
		return appname;
	}

	public String getMedium() {
		return medium;
	}

	public String getPackage() {
		return packageName;
	}
}
