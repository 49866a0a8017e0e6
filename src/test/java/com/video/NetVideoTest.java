/*
 * Tests the net video screen: playing a typed URL, refusing a blank one, the upgrade dialog that
 * an RMVB link raises, and the LAN switch that runs an FTP server. search() types into the URL box
 * and presses search. The LAN test talks to the real FtpService over a local socket on port 2221,
 * uploads a file into external storage, and then checks that the port is closed once the service
 * is destroyed.
 */
package com.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.video.activity.NetVideoActivity;
import com.video.activity.VideoPlayerActivity;
import com.video.hshy.R;
import com.video.model.LocalAppInfo;
import com.video.model.VideoSource;
import com.video.tool.FtpService;
import com.video.tool.Update;
import com.video.utils.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** Job 6 (net video), job 7 (LAN transfer) and job 8 (upgrade dialog, unrated). */
@RunWith(RobolectricTestRunner.class)
public class NetVideoTest extends AppTestSupport {

	private NetVideoActivity open() {
		return Robolectric.buildActivity(NetVideoActivity.class).setup().get();
	}

	private void search(NetVideoActivity activity, String url) {
		((EditText) activity.findViewById(R.id.video_url_text)).setText(url);
		activity.findViewById(R.id.search_movie).performClick();
	}

	@Test
	public void urlPlaysAndEmptyIsRefused() {
		NetVideoActivity activity = open();
		// A single space is refused like an empty field: an error is set on the box and no player
		// is started.
		search(activity, " ");
		assertEquals("请输入url", ((EditText) activity.findViewById(R.id.video_url_text)).getError().toString());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		search(activity, "http://203.0.113.10:8080/video/1.mp4");
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		VideoSource source = (VideoSource) play.getSerializableExtra("videoSource");
		// URLs typed here are marked as network sources.
		assertTrue(source.isNet());
		assertEquals("http://203.0.113.10:8080/video/1.mp4", source.getUrl());
	}

	@Test
	public void rmvbOpensUpgradeWhoseUpdateLoadsInstalledStoresAndRates() {
		// Installs a package with the Play Store's package name, so the store lookup after update
		// finds exactly one installed store.
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
		NetVideoActivity activity = open();
		// The RMVB extension, in upper case here, opens the upgrade dialog instead of the player.
		search(activity, "http://203.0.113.10:8080/video/a.RMVB");
		Dialog upgrade = ShadowDialog.getLatestDialog();
		upgrade.findViewById(R.id.update).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != upgrade && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));

		// localAppInfos is read by reflection from the Update singleton; it holds the stores found
		// installed, listed under their display names.
		List<LocalAppInfo> stores = ReflectionHelpers.getField(Update.getInstance(), "localAppInfos");
		assertEquals(1, stores.size());
		assertEquals("应用商店", stores.get(0).getAppname());
		// button1 is the positive button of the store alert. Pressing it marks the app as rated
		// and opens the market details page for the app's package.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		waitFor(() -> SharedPreferenceManager.getIsRate(activity));
		assertEquals(Uri.parse("market://details?id=com.video.hshy"), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void lanSwitchRunsAnFtpServerIntoExternalStorage() throws Exception {
		NetVideoActivity activity = open();
		activity.findViewById(R.id.wifi_manager).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relativelayoutUrl).getVisibility());
		Button switchBtn = activity.findViewById(R.id.server_switch_btn);
		switchBtn.performClick();
		assertEquals(activity.getString(R.string.stop_server), switchBtn.getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.ftp_tips)).getText().toString().matches("ftp://[0-9.]+:2221\n"));

		Intent started = shadowOf(activity).getNextStartedService();
		// Robolectric only records service starts, so the recorded intent is replayed into a
		// service controller, and create() brings the server up.
		ServiceController<FtpService> service = Robolectric.buildService(FtpService.class, started).create();
		// The ;type=i suffix asks the JDK's FTP URL handler for a binary transfer, so the three
		// bytes arrive unchanged. Closing the stream ends the upload.
		try (OutputStream out = new URL("ftp://127.0.0.1:2221/up.mp4;type=i").openConnection().getOutputStream()) {
			out.write(new byte[] { 7, 8, 9 });
		}
		File uploaded = new File(Environment.getExternalStorageDirectory(), "up.mp4");
		waitFor(() -> uploaded.length() == 3);
		assertEquals(7, Files.readAllBytes(uploaded.toPath())[0]);

		switchBtn.performClick();
		assertEquals(FtpService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		// Stops are also only recorded, so destroy() is called to shut the server down, after
		// which a connection to port 2221 must be refused.
		service.destroy();
		try {
			new Socket("127.0.0.1", 2221).close();
			throw new AssertionError("port 2221 still open");
		} catch (ConnectException expected) {
		}
		assertEquals(View.GONE, activity.findViewById(R.id.relativelayoutUrl).getVisibility());
	}
}
