/*
 * Robolectric shadow, stand-in for the device: lets android.widget.TabHost.TabSpec run its real
 * code instead of Robolectric's fake (no @Implementation, so nothing is replaced).
 */
package com.video.stubs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
