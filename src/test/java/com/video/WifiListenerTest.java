/*
 * Checks the no-wifi toast reminder while WifiListenerService is alive. remindedWhen sets the wifi
 * and mobile network states on the shadow ConnectivityManager, clears earlier toasts and
 * broadcasts a connectivity change. It returns the latest toast text, or null when no toast was
 * shown.
 */
package com.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.video.hshy.R;
import com.video.tool.WifiListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Job 13: the no-wifi reminder while WifiListenerService runs. */
@RunWith(RobolectricTestRunner.class)
public class WifiListenerTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private String remindedWhen(boolean wifi, Boolean mobile) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
		// A null mobile flag removes the mobile network info entirely, simulating a device with no
		// mobile network.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile == null ? null : info(ConnectivityManager.TYPE_MOBILE, mobile));
		ShadowToast.reset();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The condition already holds, so this is a single waitFor call before the toast is read.
		AppTestSupport.waitFor(() -> true);
		return ShadowToast.getTextOfLatestToast();
	}

	private static NetworkInfo info(int type, boolean connected) {
		// Builds an available network of the given type, with detailed and overall states that
		// both match the connected flag.
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	@Test
	public void remindsWithoutWifiOnlyWhileTheServiceRuns() {
		ServiceController<WifiListenerService> service = Robolectric.buildService(WifiListenerService.class).create();
		String noWifi = app.getString(R.string.no_wifi);
		// Only wifi decides: the reminder appears whenever wifi is down, whatever the mobile
		// state, and never when wifi is up.
		assertEquals(noWifi, remindedWhen(false, true));
		assertEquals(noWifi, remindedWhen(false, false));
		assertNull(remindedWhen(true, false));
		assertNull(remindedWhen(true, true));
		assertEquals(noWifi, remindedWhen(false, null));
		assertNull(remindedWhen(true, null));

		// After destroy, the same broadcast produces no toast, so the service's listener no longer
		// reacts.
		service.destroy();
		assertNull(remindedWhen(false, false));
	}
}
