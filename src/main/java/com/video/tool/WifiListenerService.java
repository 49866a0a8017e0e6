/*
 * Registers a NetWorkReceiver for connectivity-change broadcasts in onCreate and unregisters the
 * same instance in onDestroy, so the receiver lives exactly as long as the service; binding is not
 * supported.
 */
package com.video.tool;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

/**
 * 运行期间监听网络变化, 没有WiFi时提醒
 */
public class WifiListenerService extends Service {

	private NetWorkReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new NetWorkReceiver();
		registerReceiver(receiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
