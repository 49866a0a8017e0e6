/*
 * Robolectric shadow, stand-in for the device: lets android.widget.TabHost run its real code
 * instead of Robolectric's fake (no @Implementation, so nothing is replaced).
 */
package com.video.stubs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
