/*
 * Read-only carousel entry whose four fields keep the strings exactly as sent, including the
 * numeric-looking status.
 */
package com.video.model;

/**
 * 轮播图, 由Gson从服务器JSON填充
 */
public class Image {

	private String picture; // 图片地址
	private String status; // "1" 打开链接, "2" 下载
	private String medium; // 链接
	private String download; // 下载地址

	public String getPicture() {
		return picture;
	}

	public String getStatus() {
		return status;
	}

	public String getMedium() {
		return medium;
	}

	public String getDownload() {
		return download;
	}
}
