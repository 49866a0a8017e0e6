/*
 * Exercises the settings screen: the play-history dialog, the option boxes stored through
 * SharedPreferenceManager, closing the app, and the three outcomes of the upgrade dialog. Each
 * test builds a fresh MoreActivity with open(), and history is seeded by saveHistory, which writes
 * a one-entry list straight into preferences. Because preferences are shared, state written
 * through one activity is visible to the next one opened in the same test. The upgrade test
 * deletes a served store-list file to reach the branch that ends in the tips alert.
 */
package com.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.video.activity.MoreActivity;
import com.video.activity.VideoPlayerActivity;
import com.video.hshy.R;
import com.video.model.PlayHistory;
import com.video.model.VideoSource;
import com.video.tool.WifiListenerService;
import com.video.utils.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

/** Job 11 (settings), job 12 (close app) and job 8 (upgrade once rated). */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest extends AppTestSupport {

	private MoreActivity open() {
		return Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	/**
	 * Saves a single entry with a play time of 0 ms since the epoch, which the history row's date
	 * is later checked against as 1970-01-01.
	 */
	private static void saveHistory(MoreActivity activity) {
		PlayHistory history = new PlayHistory();
		history.setName("clip");
		history.setPath("/sdcard/clip.mp4");
		history.setPlayTime(new Date(0));
		SharedPreferenceManager.saveArray(activity, Arrays.asList(history));
	}

	@Test
	public void historyDialogListsRowsThatPlayUntilCleared() {
		MoreActivity activity = open();
		saveHistory(activity);
		activity.findViewById(R.id.play_history).performClick();
		// The history dialog is the latest dialog shown, and its list rows are built directly with
		// getView.
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.historylist);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("clip", ((TextView) row.findViewById(R.id.history_title)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.history_time)).getText().toString().startsWith("1970-01-01"));
		row.findViewById(R.id.play).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("/sdcard/clip.mp4", ((VideoSource) play.getSerializableExtra("videoSource")).getUrl());

		activity.findViewById(R.id.clear_history).performClick();
		activity.findViewById(R.id.play_history).performClick();
		// Once history is cleared, the history button shows a plain alert whose message is the
		// empty-history text instead of a list.
		assertEquals("暂无播放记录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void boxesStoreTheirSettingsAndClearAllResetsThem() {
		MoreActivity activity = open();
		// One click turns each box on. The no-wifi box also starts WifiListenerService, and a
		// second click turns it off and stops that service.
		activity.findViewById(R.id.exit_clear_history).performClick();
		assertTrue(SharedPreferenceManager.getPlayHistoryState(activity));
		activity.findViewById(R.id.remind_nowifi).performClick();
		assertTrue(SharedPreferenceManager.getWifiListenerState(activity));
		assertEquals(WifiListenerService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		activity.findViewById(R.id.remind_nowifi).performClick();
		assertFalse(SharedPreferenceManager.getWifiListenerState(activity));
		assertEquals(WifiListenerService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());

		saveHistory(activity);
		// Clear all both resets the clear-on-exit setting and empties the stored history.
		activity.findViewById(R.id.clear_all).performClick();
		assertFalse(SharedPreferenceManager.getPlayHistoryState(activity));
		assertTrue(SharedPreferenceManager.loadArray(activity).isEmpty());
	}

	@Test
	public void closeAppFinishesActivitiesAndClearsHistoryOnlyWhenSet() {
		// With the clear-on-exit box unset, closing keeps the single saved entry.
		MoreActivity keeps = open();
		saveHistory(keeps);
		keeps.findViewById(R.id.close_app).performClick();
		assertTrue(keeps.isFinishing());
		assertEquals(1, SharedPreferenceManager.loadArray(keeps).size());

		MoreActivity clears = open();
		// Nothing is saved through this activity. The entry left in shared preferences by the
		// first activity is what closing must now clear, because the box is set first.
		clears.findViewById(R.id.exit_clear_history).performClick();
		clears.findViewById(R.id.close_app).performClick();
		assertTrue(clears.isFinishing());
		assertTrue(SharedPreferenceManager.loadArray(clears).isEmpty());
	}

	@Test
	public void upgradeCancelsRatesWithoutStoreListOrOnceRatedDownloads() {
		MoreActivity activity = open();
		activity.findViewById(R.id.update_professional).performClick();
		Dialog upgrade = ShadowDialog.getLatestDialog();
		// Cancel only dismisses the dialog.
		upgrade.findViewById(R.id.cancel).performClick();
		assertFalse(upgrade.isShowing());

		// With this served file deleted, pressing update leads to the tips alert instead of a
		// store choice.
		new File(data, "apk/yyvod/hshy/pf/pfjson").delete();
		activity.findViewById(R.id.update_professional).performClick();
		Dialog unlisted = ShadowDialog.getLatestDialog();
		unlisted.findViewById(R.id.update).performClick();
		// Waits past any progress dialog shown while loading, until a different, non-progress
		// dialog is the latest one.
		waitFor(() -> ShadowDialog.getLatestDialog() != unlisted && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertEquals(activity.getString(R.string.tips_content),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Once the app is marked rated, update shows the downloading toast and then starts an
		// activity whose type is the Android package archive MIME type.
		SharedPreferenceManager.setIsRate(activity, true);
		activity.findViewById(R.id.update_professional).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.update).performClick();
		assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
	}
}
