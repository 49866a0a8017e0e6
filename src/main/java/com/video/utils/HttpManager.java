/*
 * Fetches JSON text from fixed endpoints on one server by calling RequestByHttpPost.doPost with a
 * null first argument and returning the body as a string. Each request method stores its answer in
 * the shared result field and then returns it. getVideoUrl differs from the others: on failure it
 * returns a built-in one-item video list. getInstance creates the single instance on first use and
 * returns it afterward.
 */
package com.video.utils;

import android.util.Log;

/**
 * Singleton whose request methods all write the shared result field; a call that throws leaves it
 * empty, so no earlier call's answer is returned.
 */
public class HttpManager {
	/**
	 * Joined with "/" and a fixed path to form every URL here except the one passed to
	 * getImageUrl.
	 */
	private static String SERVER_NAME = "http://203.0.113.10:8080";

	private String result = "";

	private static HttpManager instance;

	public static HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	/**
	 * 是否升级
	 */
	public String isUpdate() {
		String updateUrl = SERVER_NAME + "/" + "apk/yyvod/hshy/gx/tjson";
		Log.e("updateUrl",updateUrl);
		try {
			result = RequestByHttpPost.doPost(null, updateUrl);
		} catch (Exception e1) {
			e1.printStackTrace();
			result = "";
		}
		return result;
	}
	
	/**
	 * 获取下载地址
	 */
	public String getDownloadUrl() {
		String downloadUrl = SERVER_NAME + "/" + "apk/yyvod/hshy/gx/dwjson";
		
		try {
			result = RequestByHttpPost.doPost(null, downloadUrl);
		} catch (Exception e1) {
			e1.printStackTrace();
			result = "";
		}
		return result;
	}
	
	/**
	 * 获取图片
	 */
	public String getImageUrl(String imageUrl) {

		try {
			// The argument is posted as the full URL, with no SERVER_NAME prefix.
			result = RequestByHttpPost.doPost(null, imageUrl);
		} catch (Exception e1) {
			e1.printStackTrace();
			result = "";
		}
		return result;
	}
	
	/**
	 * 获取Video url
	 */
	public String getVideoUrl(int type) {
		// For type 3 this becomes SERVER_NAME + "/apk/avi/sp/lm3json".
		String videoUrl = SERVER_NAME + "/" + "apk/avi/sp/lm" + type + "json";
		try {
			result = RequestByHttpPost.doPost(null, videoUrl);
		} catch (Exception e1) {
			e1.printStackTrace();
			// The "timeout" marker, not an empty string, is what sends a failure into the default
			// list below, and a server reply of exactly "timeout" takes the same path.
			result = "timeout";
		}
		// 请求超时或失败时使用内置的默认列表
		if (result.equals("timeout")) {
			result = "{\"splist\":[{\"id\":\"sp1\",\"title\":\"京城81号\",\"ico\":\"http://img3.douban.com/view/movie_poster_cover/spst/public/p2187047385.jpg\",\"date\":\"2014/10/31\",\"Link\":\"http://203.0.113.10:8080/apk/jjsp/1.mp4\"}]}";
		}
		return result;
	}
	
	
	
	/**
	 * 获取应用商店消息
	 */
	public String getAppStoreInfo() {
		String appStoreUrl = SERVER_NAME + "/" + "apk/yyvod/hshy/pf/pfjson";
		
		try {
			result = RequestByHttpPost.doPost(null, appStoreUrl);
		} catch (Exception e1) {
			e1.printStackTrace();
			result = "";
		}
		return result;
	}
}
