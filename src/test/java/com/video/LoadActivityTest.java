/*
 * Starts LoadActivity through the launcher intent and checks where it goes next, based on the
 * update documents the local server returns. Every path without an accepted update must finish the
 * activity and start MainV3Activity. An update offer shows a dialog: its negative button closes
 * the activity, and its positive button downloads the apk and opens the installer.
 */
package com.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import com.video.activity.LoadActivity;
import com.video.activity.MainV3Activity;
import com.video.tool.WifiListenerService;
import com.video.utils.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Job 1 (start, update check) and job 14 (download and install). */
@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest extends AppTestSupport {

	private LoadActivity launch() {
		// The package's launch intent starts the activity as the home screen would.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.video.hshy");
		ActivityController<LoadActivity> controller = Robolectric.buildActivity(LoadActivity.class, launcher);
		// setup drives the activity from create through resume and makes it visible, before the
		// update check can finish.
		return controller.setup().get();
	}

	@Test
	public void noUpdateOpensMainScreenAfterRecordingFirstRun() {
		// With the WiFi listener preference on, LoadActivity is expected to start
		// WifiListenerService, which is checked at the end.
		SharedPreferenceManager.setWifiListenerState(RuntimeEnvironment.getApplication(), true);
		LoadActivity activity = launch();
		waitFor(() -> activity.isFinishing());

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainV3Activity.class.getName(), next.getComponent().getClassName());
		// The first run is flagged to the main screen through the extra and then recorded as false
		// in the "share" preferences.
		assertTrue(next.getBooleanExtra("isFristRun", false));
		assertFalse(activity.getSharedPreferences("share", 0).getBoolean("isFirstRun", true));
		assertEquals(WifiListenerService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	private void opensMainScreen() {
		LoadActivity activity = launch();
		waitFor(() -> activity.isFinishing());
		assertEquals(MainV3Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedOrUnreadableUpdateAnswersStillOpenTheMainScreen() throws Exception {
		// Four bad answers in turn: no update document, non-JSON, an update with an empty download
		// link, and a non-JSON download document. Each one must still open the main screen.
		new File(data, "apk/yyvod/hshy/gx/tjson").delete();
		opensMainScreen();
		serve("apk/yyvod/hshy/gx/tjson", "<html>");
		opensMainScreen();
		serve("apk/yyvod/hshy/gx/tjson", "{\"status\":\"1\"}");
		serve("apk/yyvod/hshy/gx/dwjson", "{\"Link\":\"\"}");
		opensMainScreen();
		serve("apk/yyvod/hshy/gx/dwjson", "<html>");
		opensMainScreen();
	}

	@Test
	public void updateDialogDownloadsAndInstallsOrCloses() throws Exception {
		// This status makes LoadActivity offer an update for both launches below.
		serve("apk/yyvod/hshy/gx/tjson", "{\"status\":\"1\"}");
		LoadActivity cancelled = launch();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
		first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> cancelled.isFinishing());

		LoadActivity activity = launch();
		// Waits for a dialog other than the first one, so the positive click goes to the second
		// launch.
		waitFor(() -> ShadowDialog.getLatestDialog() != first);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The apk lands in the storage root under its served name, and its length must match the
		// served file, which shows the whole body was written.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "01.apk"), apk);
		assertEquals(new File(data, "apk/yyvod/hshy/zy/01.apk").length(), apk.length());
	}
}
