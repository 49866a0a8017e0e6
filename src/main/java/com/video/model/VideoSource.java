/*
 * Carried to a player screen in the "videoSource" intent extra, which needs Serializable. net
 * tells whether url holds a network address or a local file path.
 */
package com.video.model;

import java.io.Serializable;

/**
 * 传给播放器的视频源
 */
public class VideoSource implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String url;
	private boolean net; // 是否网络视频

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isNet() {
		return net;
	}

	public void setNet(boolean net) {
		this.net = net;
	}
}
