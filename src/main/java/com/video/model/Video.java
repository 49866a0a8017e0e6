/*
 * One media-store row: title, file path, duration in milliseconds and display name. The
 * constructor takes them in the same order as VideoProvider's column indexes 0 to 3.
 */
package com.video.model;

/**
 * 本地视频信息
 */
public class Video {

	private String title;
	private String path;
	private long duration; // 毫秒
	private String displayName;

	public Video(String title, String path, long duration, String displayName) {
		this.title = title;
		this.path = path;
		this.duration = duration;
		this.displayName = displayName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getDuration() {
		return duration;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
