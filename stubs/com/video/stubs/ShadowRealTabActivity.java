/*
 * Robolectric shadow, stand-in for the device: lets android.app.TabActivity run its real code
 * instead of Robolectric's fake (no @Implementation, so nothing is replaced); as an Activity it
 * keeps ShadowEmbeddedActivity's behaviour.
 */
package com.video.stubs;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowEmbeddedActivity {
}
