package com.video.model;

import java.util.List;

/**
 * 轮播图列表 {"list":[...]}
 */
public class Images {

	private List<Image> list;

	public List<Image> getList() {
		return list;
	}
}
