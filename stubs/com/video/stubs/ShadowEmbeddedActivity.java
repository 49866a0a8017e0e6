/*
 * Robolectric shadow, stand-in for the device: an activity embedded in a TabActivity sees its
 * parent through the real Activity.mParent when Robolectric's own field is unset, and its
 * finish() goes on to that parent as on a device (Activity.finishFromChild).
 */
package com.video.stubs;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

	@RealObject
	private Activity real;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : ReflectionHelpers.getField(real, "mParent");
	}

	@Implementation
	@Override
	protected void finish() {
		// Unlike a device, the child's own finish runs as well as its parent's.
		super.finish();
		Activity parent = ReflectionHelpers.getField(real, "mParent");
		if (parent != null) {
			parent.finishFromChild(real);
		}
	}
}
