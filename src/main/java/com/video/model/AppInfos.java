/*
 * Gson target for the store list; getList is null when the JSON has no "list" key.
 */
package com.video.model;

import java.util.List;

/**
 * 应用商店列表 {"list":[...]}
 */
public class AppInfos {

	private List<AppInfo> list;

	public List<AppInfo> getList() {
		return list;
	}
}
