/*
 * Mutable holder for an installed store app: the display name, the page link in medium and the
 * icon, plus an id and package set by whoever builds it.
 */
package com.video.model;

import android.graphics.drawable.Drawable;

/**
 * 本机已安装的应用商店
 */
public class LocalAppInfo {

	private String id;
	private String appname;
	private String medium;
	private String packageName;
	private Drawable appIcon;

	public void setId(String id) {
		this.id = id;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getMedium() {
		return medium;
	}

	public void setMedium(String medium) {
		this.medium = medium;
	}

	public void setPackage(String packageName) {
		this.packageName = packageName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}
}
