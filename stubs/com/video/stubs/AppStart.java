/*
 * The start, doing the host's part: Robolectric stands in for the phone. It starts the
 * remote-server stand-in, launches the manifest's launcher activity, starts each activity the app
 * asks for and prints which screen shows and its title, until the main screen is up.
 * Run (README): mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.video.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.video.activity.MainV3Activity;
import com.video.hshy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		RemoteServer.startDefault();
		Intent next = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity;
		do {
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			System.out.println("screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
			long end = System.currentTimeMillis() + 30000;
			while ((next = shadowOf(activity).getNextStartedActivity()) == null
					&& !(activity instanceof MainV3Activity) && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				Thread.sleep(10);
			}
		} while (next != null && !(activity instanceof MainV3Activity));
		if (!(activity instanceof MainV3Activity)) {
			throw new AssertionError("the main screen did not open");
		}
		System.out.println("main screen title: " + ((TextView) activity.findViewById(R.id.activity_title)).getText());
		int[] tabs = { R.id.main_tab_local, R.id.main_tab_file, R.id.main_tab_net, R.id.main_tab_more };
		for (int tab : tabs) {
			System.out.println("tab: " + ((RadioButton) activity.findViewById(tab)).getText());
		}
	}
}
