/*
 * Robolectric shadow, stand-in for the device: no activity here is an SDK sandbox activity, so
 * LocalActivityManager can start a tab's activity.
 */
package com.video.stubs;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Ignores both arguments and always answers false.
		return false;
	}
}
