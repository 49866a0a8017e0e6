/*
 * Exercises utility calls against the local HTTP server that AppTestSupport starts over a copied
 * data folder. It covers the play-history and object stores in SharedPreferenceManager,
 * HttpManager's video and download lookups, ImageCacheUtil's cache and async task, and
 * MarketListAdapter's row highlighting. Network cases point http.proxyPort at a socket that never
 * answers or one that cuts a response short, then restore it in finally so later calls reach the
 * server again.
 */
package com.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.video.adapter.MarketListAdapter;
import com.video.hshy.R;
import com.video.model.LocalAppInfo;
import com.video.model.PlayHistory;
import com.video.utils.HttpManager;
import com.video.utils.ImageCacheUtil;
import com.video.utils.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Job 15: the library-like public calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends AppTestSupport {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * A fixed play time of 1000 ms lets the loaded entry be compared exactly.
	 */
	private static PlayHistory history(String name) {
		PlayHistory history = new PlayHistory();
		history.setName(name);
		history.setPlayTime(new Date(1000));
		return history;
	}

	@Test
	public void historyListSavesLoadsShorterListsAndRemoves() {
		// Saving two entries and then one checks that the second save leaves no trace of "b".
		SharedPreferenceManager.saveArray(app, Arrays.asList(history("a"), history("b")));
		SharedPreferenceManager.saveArray(app, Arrays.asList(history("c")));
		List<PlayHistory> loaded = SharedPreferenceManager.loadArray(app);
		assertEquals(1, loaded.size());
		assertEquals("c", loaded.get(0).getName());
		assertEquals(new Date(1000), loaded.get(0).getPlayTime());
		SharedPreferenceManager.removeArray(app);
		assertTrue(SharedPreferenceManager.loadArray(app).isEmpty());
	}

	@Test
	public void objectStoresAppendAndHistoryObjectReadsTheLatestWritten() {
		// Two saves under one key must append in order; a key never written must read as null, not
		// as an empty list.
		SharedPreferenceManager.saveObject("one", app, "objects");
		SharedPreferenceManager.saveObject("two", app, "objects");
		assertEquals(Arrays.asList("one", "two"), SharedPreferenceManager.getObject(app, "objects"));
		assertEquals(null, SharedPreferenceManager.getObject(app, "empty"));

		SharedPreferenceManager.getInstance(app);
		// saveByObject keeps only the latest entry: after "first" and "second", getObject must
		// return "second".
		SharedPreferenceManager.saveByObject(app, history("first"));
		SharedPreferenceManager.saveByObject(app, history("second"));
		assertEquals("second", SharedPreferenceManager.getObject(app).getName());
	}

	@Test
	public void videoListComesFromServerOrBuiltInListOnTimeoutAndFailuresReturnNothingStale() throws Exception {
		// Page 1 comes from the server and its JSON must contain the "splist" key.
		assertTrue(HttpManager.getInstance().getVideoUrl(1).contains("\"splist\""));
		// With the download document deleted, getDownloadUrl must return an empty string rather
		// than a value left from earlier.
		new File(data, "apk/yyvod/hshy/gx/dwjson").delete();
		assertEquals("", HttpManager.getInstance().getDownloadUrl());
		String proxyPort = System.getProperty("http.proxyPort");
		// A socket bound with port 0 listens but never replies, so the request times out and
		// getVideoUrl must fall back to its built-in list with the expected mp4 entry.
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			assertTrue(HttpManager.getInstance().getVideoUrl(2).contains("http://203.0.113.10:8080/apk/jjsp/1.mp4"));
		} finally {
			System.setProperty("http.proxyPort", proxyPort);
		}
	}

	@Test
	public void imageCacheDownloadsOnceThenServesTheCachedFile() throws Exception {
		File cache = tmp.newFolder("cache");
		String url = "http://203.0.113.10:8080/apk/yyvod/hshy/img/1.png";
		// The first call downloads into cache under the URL's last segment, "1.png".
		Uri first = ImageCacheUtil.getInstance().getImgUri(url, cache);
		assertEquals(Uri.fromFile(new File(cache, "1.png")), first);
		// Deleting the served file shows that the second call is answered from the cached copy.
		new File(data, "apk/yyvod/hshy/img/1.png").delete();
		assertEquals(first, ImageCacheUtil.getInstance().getImgUri(url, cache));
		// A remote file that does not exist must yield Uri.EMPTY.
		assertEquals(Uri.EMPTY, ImageCacheUtil.getInstance().getImgUri("http://203.0.113.10:8080/none.png", cache));

		String other = "http://203.0.113.10:8080/apk/yyvod/hshy/img/2.png";
		String proxyPort = System.getProperty("http.proxyPort");
		try (ServerSocket dropping = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket socket = dropping.accept()) {
					socket.getInputStream().read(new byte[4096]);
					// The reply announces a chunk longer than the four bytes it sends and then
					// closes, so the body ends early.
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\npart".getBytes());
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}).start();
			System.setProperty("http.proxyPort", String.valueOf(dropping.getLocalPort()));
			// A truncated download must yield Uri.EMPTY.
			assertEquals(Uri.EMPTY, ImageCacheUtil.getInstance().getImgUri(other, cache));
		} finally {
			System.setProperty("http.proxyPort", proxyPort);
		}
		// With the proxy restored, the same URL must download in full, so the cut-short attempt
		// must not leave a partial 2.png to be served as cached.
		ImageCacheUtil.getInstance().getImgUri(other, cache);
		assertEquals(new File(data, "apk/yyvod/hshy/img/2.png").length(), new File(cache, "2.png").length());
	}

	@Test
	public void asyncImageTaskShowsTheDownloadedImage() throws Exception {
		File cache = tmp.newFolder("cache");
		ImageView view = new ImageView(app);
		ImageCacheUtil util = ImageCacheUtil.getInstance();
		// AsyncImageTask is an inner class, so an instance is created through util.new.
		util.new AsyncImageTask(util, view, cache).execute("http://203.0.113.10:8080/apk/yyvod/hshy/img/2.png");
		// waitFor runs the main looper so the task's result can reach the view.
		waitFor(() -> view.getDrawable() != null);
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		Bitmap served = BitmapFactory.decodeFile(new File(data, "apk/yyvod/hshy/img/2.png").getPath());
		// Compares pixels with the served file decoded directly, so a scaled or different image
		// fails.
		assertTrue(served.sameAs(shown));
	}

	@Test
	public void marketListHighlightsOnlyTheSelectedRow() {
		List<LocalAppInfo> stores = new ArrayList<>();
		for (String name : new String[] { "a", "b" }) {
			LocalAppInfo info = new LocalAppInfo();
			info.setAppname(name);
			stores.add(info);
		}
		MarketListAdapter adapter = new MarketListAdapter(app, stores);
		// Only row 1 is selected; row 0 must keep a transparent icon background and row 1 must
		// turn yellow.
		adapter.setSelectedIndex(1);
		FrameLayout parent = new FrameLayout(app);
		assertEquals(Color.TRANSPARENT, background(adapter.getView(0, null, parent)));
		assertEquals(Color.YELLOW, background(adapter.getView(1, null, parent)));
	}

	/**
	 * Reads the background of the row's icon view, which must be a ColorDrawable for the cast to
	 * succeed.
	 */
	private static int background(View row) {
		Drawable drawable = row.findViewById(R.id.market_icon).getBackground();
		return ((ColorDrawable) drawable).getColor();
	}
}
