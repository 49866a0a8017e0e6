/*
 * Sends a GET request with a 5-second connect timeout and returns the body stream only on HTTP
 * 200, leaving the caller to close it. Any other status returns null, and network failures throw
 * IOException.
 */
package com.video.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片
 */
public class HttpUtils {

	/**
	 * @return 图片的输入流, 请求失败返回null
	 */
	public InputStream getImageViewInputStream(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path)
				.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return conn.getInputStream();
		}
		return null;
	}
}
