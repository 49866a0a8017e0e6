/*
 * Relays screen on, off and unlock broadcasts to a single ScreenStateListener.
 * requestScreenStateUpdate stores the listener, registers the receiver and reports the current
 * on/off state at once, so the caller need not wait for a change. stopScreenStateUpdate
 * unregisters the receiver and is only valid after a request.
 */
package com.video.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * 监听屏幕的点亮、关闭和解锁
 */
public class ScreenObserver {

	private Context mContext;
	private ScreenBroadcastReceiver mScreenReceiver = new ScreenBroadcastReceiver();
	private ScreenStateListener mScreenStateListener;

	public ScreenObserver(Context context) {
		mContext = context;
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				mScreenStateListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mScreenStateListener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				mScreenStateListener.onScreenPresent();
			}
		}
	}

	/**
	 * 开始监听, 并按当前屏幕状态回调一次
	 */
	public void requestScreenStateUpdate(ScreenStateListener listener) {
		// The listener is stored before registering because the receiver calls it on every
		// matching broadcast.
		mScreenStateListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mContext.registerReceiver(mScreenReceiver, filter);
		PowerManager pm = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		if (isScreenOn(pm)) {
			mScreenStateListener.onScreenOn();
		} else {
			mScreenStateListener.onScreenOff();
		}
	}

	/**
	 * Static, so the screen state can be checked without creating an observer.
	 */
	public static boolean isScreenOn(PowerManager pm) {
		return pm.isScreenOn();
	}

	/**
	 * 停止监听
	 */
	public void stopScreenStateUpdate() {
		mContext.unregisterReceiver(mScreenReceiver);
	}

	public interface ScreenStateListener {
		public void onScreenOn();

		public void onScreenOff();

		public void onScreenPresent();
	}
}
