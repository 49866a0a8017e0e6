/*
 * Tests the local videos tab by serving a fake media provider and two small files in external
 * storage, then using a list row's play, delete and rename controls. The provider answers every
 * query with rows a and b, whatever the selection, so the tab's list always starts with two
 * entries. The row helper builds a row view and opens its detail panel, and dialogs are reached
 * through the latest one shown. Delete and rename are checked both in the list and on disk.
 */
package com.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.video.activity.LocalVideoPlayerActivity;
import com.video.activity.VideoPlayerActivity;
import com.video.hshy.R;
import com.video.model.VideoSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Job 3: the local videos tab, its rows' play, delete and rename. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest extends AppTestSupport {

	/** The device's MediaStore, holding the two videos the test puts in external storage. */
	public static class MediaStoreRows extends ContentProvider {
		/**
		 * The cursor takes whatever projection the caller passes and gets four values per row in
		 * this order: title, file path, a duration of 125000 and the file name. The projection
		 * must therefore have exactly four columns, or addRow throws.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String name : new String[] { "a", "b" }) {
				cursor.addRow(new Object[] { name, new File(Environment.getExternalStorageDirectory(), name + ".mp4").getPath(),
						125000L, name + ".mp4" });
			}
			return cursor;
		}

		/**
		 * The remaining provider operations do nothing; only query feeds the tab.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private File a;
	private LocalVideoPlayerActivity activity;
	private ListView list;

	@Before
	public void openTab() throws Exception {
		a = new File(Environment.getExternalStorageDirectory(), "a.mp4");
		// One byte is written to each file so that both exist on disk for delete and rename to act
		// on.
		Files.write(a.toPath(), new byte[] { 1 });
		Files.write(new File(a.getParent(), "b.mp4").toPath(), new byte[] { 2 });
		// Registers the fake provider under the media authority that MediaStore URIs use, before
		// the activity is built, so the tab's first query reaches it.
		Robolectric.setupContentProvider(MediaStoreRows.class, "media");
		activity = Robolectric.buildActivity(LocalVideoPlayerActivity.class).setup().get();
		list = activity.findViewById(R.id.jievideolistfile);
		// The list fills in the background, so the test waits until both provider rows are
		// present.
		waitFor(() -> list.getAdapter().getCount() == 2);
	}

	/**
	 * With a null convert view, getView inflates a fresh row on each call, so the detail panel is
	 * open only on the view this call returns.
	 */
	private View row(int position) {
		View row = list.getAdapter().getView(position, null, list);
		row.findViewById(R.id.video_control_rel).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.video_detail).getVisibility());
		return row;
	}

	private AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void listsVideosAndPlaysOrDeletesARow() {
		View row = row(0);
		assertEquals("a", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
		// A duration of 125000 ms is 125 seconds, which shows as two minutes and five seconds,
		// written without zero padding.
		assertEquals("2 : 5", ((TextView) row.findViewById(R.id.video_time)).getText().toString());

		row.findViewById(R.id.video_play).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(a.getPath(), ((VideoSource) play.getSerializableExtra("videoSource")).getUrl());

		row.findViewById(R.id.video_delete).performClick();
		// The positive button confirms the delete. The row count then drops from two to one, and
		// a.mp4 is removed from disk.
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertFalse(a.exists());
	}

	@Test
	public void renameRefusesAnEmptyNameAndRenamesOnDisk() {
		View row = row(0);
		row.findViewById(R.id.video_rename).performClick();
		// Confirming while the name field is still empty must show the refusal toast and leave the
		// file in place.
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "新名字为空，请重新命名".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.exists());

		row.findViewById(R.id.video_rename).performClick();
		AlertDialog dialog = latestDialog();
		((EditText) dialog.findViewById(R.id.rename_file)).setText("c");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "重命名成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.exists());
		assertTrue(new File(a.getParent(), "c.mp4").exists());
		// row(0) is rebuilt from the adapter, so the new title proves the list data changed and
		// not just the file.
		assertEquals("c", ((TextView) row(0).findViewById(R.id.video_title)).getText().toString());
	}
}
