/*
 * Process-wide registry of opened activities, created lazily on the first getInstance. exit clears
 * the saved play history first when that preference is set, then finishes every registered
 * activity and empties the list.
 */
package com.video.tool;

import android.app.Activity;
import android.content.Context;

import com.video.utils.SharedPreferenceManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的Activity, 退出时全部关闭
 */
public class ExitApplication {

	private List<Activity> activityList = new LinkedList<Activity>();
	private static ExitApplication instance;

	public static ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 退出程序, 设置了退出时清空播放记录则先清空
	 */
	public void exit(Context context) {
		if (SharedPreferenceManager.getPlayHistoryState(context)) {
			SharedPreferenceManager.removeArray(context);
		}
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
