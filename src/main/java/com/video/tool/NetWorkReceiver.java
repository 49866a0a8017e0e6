/*
 * Reacts to a broadcast by reading the Wi-Fi and mobile connection states from
 * ConnectivityManager. It shows the no_wifi toast whenever Wi-Fi is not connected, whether mobile
 * data is up or not. When Wi-Fi is connected, nothing is shown.
 */
package com.video.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.video.hshy.R;

public class NetWorkReceiver extends BroadcastReceiver {
	/**
	 * Both states are refreshed on each onReceive and are read only within that same call.
	 */
	private NetworkInfo.State wifiState = null;
    private NetworkInfo.State mobileState = null;
    
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without the radio has no NetworkInfo for it; that network counts as disconnected.
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        wifiState = wifiInfo != null ? wifiInfo.getState() : NetworkInfo.State.DISCONNECTED;
        mobileState = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.DISCONNECTED;
        // Wi-Fi down with mobile up shows a toast, Wi-Fi up with mobile down does nothing, and
        // both down shows a toast. Both up matches no branch, so no toast appears.
        if(wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED == mobileState){
             	Toast.makeText(context, R.string.no_wifi, Toast.LENGTH_SHORT).show();
        }else if(wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED == wifiState && NetworkInfo.State.CONNECTED != mobileState){
        		
        }else if(wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED != mobileState){
		Toast.makeText(context, R.string.no_wifi, Toast.LENGTH_SHORT).show();
        }
	}

}
