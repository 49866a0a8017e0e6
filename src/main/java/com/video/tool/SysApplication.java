/*
 * Lazily created singleton that shows a remote image in an ImageView through Universal Image
 * Loader, caching it both in memory and on disk. The same placeholder resource is used while
 * loading and on failure. ImageLoader must be configured before loadImage runs.
 */
package com.video.tool;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 通过ImageLoader加载网络图片
 */
public class SysApplication {

	private static SysApplication instance;

	public static SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	/**
	 * @param defaultImage 加载中和加载失败时显示的图片, 0表示不显示
	 */
	public void loadImage(String url, ImageView imageView, int defaultImage) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImage)
				.showImageOnFail(defaultImage)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
