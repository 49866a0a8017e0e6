/*
 * Parses carousel JSON into Image entries. listFrom never returns null: malformed JSON, null input
 * or a missing "list" key all give a new empty list.
 */
package com.video.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图列表 {"list":[...]}
 */
public class Images {

	private List<Image> list;

	public List<Image> getList() {
		return list;
	}

	/**
	 * 解析轮播图列表, 请求失败或数据有误时返回空列表,不显示轮播图
	 */
	public static List<Image> listFrom(String json) {
		Images images = null;
		try {
			images = new Gson().fromJson(json, Images.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return images != null && images.getList() != null ? images.getList()
				: new ArrayList<Image>();
	}
}
