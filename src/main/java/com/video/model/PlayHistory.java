/*
 * Records one played video for the history list: its name, the path later handed to the player as
 * url, the play time and the net flag. The fixed serialVersionUID lets saved entries still be read
 * after compatible field changes.
 */
package com.video.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 播放历史记录
 */
public class PlayHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String path;
	private Date playTime;
	private boolean net;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Date getPlayTime() {
		return playTime;
	}

	public void setPlayTime(Date playTime) {
		this.playTime = playTime;
	}

	public boolean isNet() {
		return net;
	}

	public void setNet(boolean net) {
		this.net = net;
	}
}
