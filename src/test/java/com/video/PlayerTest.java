/*
 * Tests both players. VideoPlayerActivity is started through play(), which wraps a VideoSource in
 * the videoSource extra. It is checked through the ShadowVideoView state, the saved play history,
 * screen broadcasts, its ticking handler thread, and a banner that appears later during net
 * playback. VideoPlayerActivity2 is driven through its surface callback and a MediaPlayer whose
 * stream is described to Robolectric with addMediaInfo.
 */
package com.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.video.activity.VideoPlayerActivity;
import com.video.activity.VideoPlayerActivity2;
import com.video.hshy.R;
import com.video.model.VideoSource;
import com.video.tool.RollViewPager;
import com.video.utils.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** Job 9 (VideoPlayerActivity) and job 10 (VideoPlayerActivity2). */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTestSupport {

	private static VideoPlayerActivity play(String name, String path, boolean net) {
		VideoSource source = new VideoSource();
		source.setName(name);
		source.setUrl(path);
		source.setNet(net);
		Intent intent = new Intent().putExtra("videoSource", source);
		return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
	}

	@Test
	public void playsALocalFileRecordsHistoryAndPausesWithTheScreen() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
		file.createNewFile();
		VideoPlayerActivity activity = play("clip", file.getPath(), false);
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_view));
		// A local source is handed over as its absolute path and starts playing immediately.
		assertEquals(file.getAbsolutePath(), video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// Each play records a history entry, and the first entry here is this clip.
		assertEquals("clip", SharedPreferenceManager.loadArray(activity).get(0).getName());

		// Screen off pauses playback and user present resumes it, both by broadcast, so each state
		// change is waited for.
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		waitFor(() -> video.getCurrentVideoState() == ShadowVideoView.PAUSE);
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		waitFor(() -> video.getCurrentVideoState() == ShadowVideoView.START);

		// Two more network plays bring the history to three entries, so entries are kept per play
		// even when the name repeats.
		play("来自网络", "http://203.0.113.10:8080/video/1.mp4", true);
		play("来自网络", "http://203.0.113.10:8080/video/2.mp4", true);
		assertEquals(3, SharedPreferenceManager.loadArray(activity).size());
	}

	@Test
	public void missingFileIsRefusedAndIntentDataPlaysUntilDestroyed() {
		// A local path that does not exist gives the wrong-path toast instead of playing.
		play("gone", "/nowhere/gone.mp4", false);
		assertEquals("视频文件路径错误", ShadowToast.getTextOfLatestToast());

		Uri uri = Uri.parse("http://203.0.113.10:8080/video/1.mp4");
		// An ACTION_VIEW intent that carries a data URI but no videoSource extra is played from
		// that URI.
		ActivityController<VideoPlayerActivity> viewer = Robolectric.buildActivity(VideoPlayerActivity.class,
				new Intent(Intent.ACTION_VIEW, uri)).setup();
		assertEquals(uri.toString(), shadowOf((VideoView) viewer.get().findViewById(R.id.video_view)).getVideoURIString());
		// subHandler's looper runs on its own thread, and destroying the activity must end that
		// thread.
		Thread ticks = ((Handler) ReflectionHelpers.getField(viewer.get(), "subHandler")).getLooper().getThread();
		viewer.destroy();
		waitFor(() -> !ticks.isAlive());
	}

	@Test
	public void bannerShowsAfterSixtyTicksAndCloses() {
		VideoPlayerActivity activity = play("net", "http://203.0.113.10:8080/video/1.mp4", true);
		LinearLayout holder = activity.findViewById(R.id.videoviewpagerto);
		View top = activity.findViewById(R.id.video_line_top);
		assertEquals(View.GONE, top.getVisibility());
		// The banner appears only after time passes. The loop advances the main looper's clock 500
		// ms at a time and yields to other threads, for at most 15 seconds of wall time.
		long end = System.currentTimeMillis() + 15000;
		while (holder.getChildCount() == 0 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.yield();
		}
		waitFor(() -> holder.getChildCount() == 1 && ((RollViewPager) holder.getChildAt(0)).getChildCount() > 0);
		assertEquals(View.VISIBLE, top.getVisibility());
		// The banner's top bar must be laid out with a height smaller than the window's.
		waitFor(() -> top.getHeight() > 0);
		assertTrue(top.getHeight() < activity.getWindow().getDecorView().getHeight());
		RollViewPager pager = (RollViewPager) holder.getChildAt(0);
		View close = pager.getChildAt(0).findViewById(R.id.close_btn);
		assertEquals(View.VISIBLE, close.getVisibility());
		// The close button on the first page hides the whole top bar.
		close.performClick();
		assertEquals(View.GONE, top.getVisibility());
	}

	@Test
	public void player2StreamsAndResumesWhereTheSurfaceWasLost() {
		String url = "http://203.0.113.10:8080/video/1.mp4";
		// Registers a 60000 ms stream for this URL so the shadow player has media info to prepare
		// and play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		VideoPlayerActivity2 activity = Robolectric.buildActivity(VideoPlayerActivity2.class).setup().get();
		SurfaceView surface = activity.findViewById(R.id.mSurfaceView);
		SurfaceHolder holder = surface.getHolder();
		// No real surface exists, so the callback the activity registered is taken from the fake
		// holder and called by hand.
		SurfaceHolder.Callback callback = shadowOf(surface).getFakeSurfaceHolder().getCallbacks().iterator().next();
		MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");

		callback.surfaceCreated(holder);
		waitFor(player::isPlaying);
		assertEquals(DataSource.toDataSource(url), ((ShadowMediaPlayer) Shadow.extract(player)).getDataSource());
		// Seeks to 12 seconds; losing the surface must then stop playback.
		player.seekTo(12000);
		waitFor(() -> player.getCurrentPosition() >= 12000);
		callback.surfaceDestroyed(holder);
		assertTrue(!player.isPlaying());

		// A new surface resumes at or after the 12-second position instead of restarting from
		// zero.
		callback.surfaceCreated(holder);
		waitFor(() -> player.isPlaying() && player.getCurrentPosition() >= 12000);
	}
}
