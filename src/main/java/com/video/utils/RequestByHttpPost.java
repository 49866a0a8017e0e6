/*
 * Sends a form-encoded POST request and returns the whole response body decoded as UTF-8.
 */
package com.video.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 以POST方式请求服务器
 */
public class RequestByHttpPost {

	private static final int TIMEOUT = 5000; // 超时5秒

	/**
	 * @param params 表单参数, 可为null
	 * @return 服务器返回的内容, 超时返回"timeout"
	 */
	public static String doPost(Map<String, String> params, String url)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		try {
			// Joins key=value pairs with '&' and URL-encodes each part, so {q: "a b"} becomes
			// "q=a+b"; null params send an empty body.
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
							.append('=')
							.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
			OutputStream os = conn.getOutputStream();
			os.write(form.toString().getBytes("UTF-8"));
			os.close();
			// An error status of 400 or above makes getInputStream throw, and that exception
			// reaches the caller.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			is.close();
			return baos.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			return "timeout";
		} finally {
			// Runs on every path, so the connection is released even when the marker string is
			// returned or an exception is thrown.
			conn.disconnect();
		}
	}
}
