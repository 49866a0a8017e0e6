/*
 * Drives the file browser activity through its list rows, using a real folder under external
 * storage that holds one empty video file. The shared click helper finds a row by name, checks its
 * icon, clicks it and returns the row count afterwards, so each test can walk into folders and
 * pick a file. The first test checks the broadcast and the player launch that choosing a file
 * triggers. The second opens the browser through the select-files screen and checks that the
 * chosen path shows up there.
 */
package com.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.video.activity.LocalFileActivity;
import com.video.activity.SelectFilesActivity;
import com.video.activity.VideoPlayerActivity;
import com.video.hshy.R;
import com.video.model.VideoSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

/** Job 4 (file browser) and job 5 (select a file). */
@RunWith(RobolectricTestRunner.class)
public class LocalFileTest extends AppTestSupport {

	private File video;

	@Before
	public void makeFiles() throws Exception {
		// Creates movies/x.mp4 before every test so the browser's listing of external storage has
		// a folder to enter; mkdirs and createNewFile simply return false when the entries already
		// exist.
		File dir = new File(Environment.getExternalStorageDirectory(), "movies");
		dir.mkdirs();
		video = new File(dir, "x.mp4");
		video.createNewFile();
	}

	/**
	 * Rows are maps with name and img keys, scanned in adapter order, and the first matching name
	 * wins. The count is read after the click, so entering a folder returns that folder's row
	 * count. Throws when no row matches.
	 */
	private static int click(LocalFileActivity browser, String name, int icon) {
		ListView list = browser.findViewById(R.id.itemlist);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
			if (row.get("name").equals(name)) {
				assertEquals(icon, row.get("img"));
				list.performItemClick(null, i, i);
				return list.getAdapter().getCount();
			}
		}
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void entersAFolderGoesUpAndPlaysAChosenFile() {
		LocalFileActivity browser = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
		// Inside movies the list holds two rows, the '..' entry, which the next line checks comes
		// first, and x.mp4.
		assertEquals(2, click(browser, "movies", R.drawable.directory));
		assertEquals("..", ((Map<?, ?>) ((ListView) browser.findViewById(R.id.itemlist)).getAdapter().getItem(0)).get("name"));
		click(browser, "x.mp4", R.drawable.file);

		Intent broadcast = shadowOf(browser.getApplication()).getBroadcastIntents().get(0);
		assertEquals("njupt.zhb.sendpath", broadcast.getAction());
		assertEquals(video.getPath(), broadcast.getStringExtra("path"));
		Intent play = shadowOf(browser).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		VideoSource source = (VideoSource) play.getSerializableExtra("videoSource");
		assertEquals("x.mp4", source.getName());
		assertEquals(video.getPath(), source.getUrl());

		// Going up and then back into movies shows that the '..' row works and the folder is still
		// listed.
		click(browser, "..", R.drawable.directory);
		click(browser, "movies", R.drawable.directory);
	}

	@Test
	public void selectFilesShowsTheChosenPath() {
		SelectFilesActivity select = Robolectric.buildActivity(SelectFilesActivity.class).setup().get();
		select.findViewById(R.id.selectFilesBtn).performClick();
		Intent open = shadowOf(select).getNextStartedActivity();
		LocalFileActivity browser = Robolectric.buildActivity(LocalFileActivity.class, open).setup().get();
		click(browser, "movies", R.drawable.directory);
		click(browser, "x.mp4", R.drawable.file);
		// The path reaches the select screen later, so the test waits for the label to fill before
		// comparing its text.
		waitFor(() -> ((TextView) select.findViewById(R.id.filepath)).getText().length() > 0);
		assertEquals("Path:" + video.getPath(), ((TextView) select.findViewById(R.id.filepath)).getText().toString());
	}
}
