/*
 * Robolectric shadow, stand-in for the device: lets android.app.TabActivity run its real code
 * instead of Robolectric's fake (no @Implementation, so nothing is replaced).
 */
package com.video.stubs;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowActivityGroup {
}
