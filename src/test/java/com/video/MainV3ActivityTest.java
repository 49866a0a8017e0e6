/*
 * Checks the main screen: its four tabs with their titles and hosted activities, the refresh
 * control, the banner built from the server's lbjson reply, and the double back press that
 * finishes the screen. The banner tests wait for background loading and then inspect the
 * RollViewPager placed as the holder's only child. One test serves an empty JSON object for lbjson
 * first, so that no banner is added.
 */
package com.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.activity.LocalFileActivity;
import com.video.activity.LocalVideoPlayerActivity;
import com.video.activity.MainV3Activity;
import com.video.activity.MoreActivity;
import com.video.activity.NetVideoActivity;
import com.video.hshy.R;
import com.video.tool.RollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Job 2: the tabs and their titles, the banner from lbjson and its images, back twice to close. */
@RunWith(RobolectricTestRunner.class)
public class MainV3ActivityTest extends AppTestSupport {

	@Test
	public void tabsSwitchWithTitlesAndRefreshReturnsToLocal() {
		MainV3Activity main = Robolectric.buildActivity(MainV3Activity.class).setup().get();
		TextView title = main.findViewById(R.id.activity_title);
		// The local tab is selected at start, so its activity already exists before any click.
		assertTrue(main.getLocalActivityManager().getActivity("local") instanceof LocalVideoPlayerActivity);

		// Each row gives the tab button id, the tab tag, the expected title text and the activity
		// class that tag hosts. Local comes last, so the loop ends back on the starting tab.
		Object[][] tabs = { { R.id.main_tab_file, "file", "文件浏览", LocalFileActivity.class },
				{ R.id.main_tab_net, "net", "网络视频", NetVideoActivity.class },
				{ R.id.main_tab_more, "more", "系统设置", MoreActivity.class },
				{ R.id.main_tab_local, "local", "本地视频", LocalVideoPlayerActivity.class } };
		for (Object[] tab : tabs) {
			main.findViewById((Integer) tab[0]).performClick();
			assertEquals(tab[1], main.getTabHost().getCurrentTabTag());
			assertEquals(tab[2], title.getText().toString());
			assertEquals(tab[3], main.getLocalActivityManager().getActivity((String) tab[1]).getClass());
		}
		main.findViewById(R.id.main_tab_net).performClick();
		View refresh = main.findViewById(R.id.refresh_local);
		// Refresh is hidden on the net tab and shown again on local, and clicking it keeps local
		// selected.
		assertEquals(View.GONE, refresh.getVisibility());
		main.findViewById(R.id.main_tab_local).performClick();
		refresh.performClick();
		assertEquals("local", main.getTabHost().getCurrentTabTag());
		assertEquals(View.VISIBLE, refresh.getVisibility());
	}

	@Test
	public void bannerFromServerOpensLinkOnTap() {
		MainV3Activity main = Robolectric.buildActivity(MainV3Activity.class).setup().get();
		LinearLayout holder = main.findViewById(R.id.myviewpagerto);
		waitFor(() -> holder.getChildCount() == 1 && ((RollViewPager) holder.getChildAt(0)).getChildCount() > 0);
		RollViewPager pager = (RollViewPager) holder.getChildAt(0);
		// The served image list yields two banner pages.
		assertEquals(2, pager.getAdapter().getCount());
		View tabBar = (View) main.findViewById(R.id.main_tab_local).getParent();
		int[] at = new int[2];
		tabBar.getLocationInWindow(at);
		// The banner must not push the tab bar off screen: the bar and the tab content both have
		// height, and the bar's bottom edge (its window y plus its height) lies inside the decor
		// view.
		assertTrue(tabBar.getHeight() > 0 && main.findViewById(android.R.id.tabcontent).getHeight() > 0);
		assertTrue(at[1] + tabBar.getHeight() <= main.getWindow().getDecorView().getHeight());

		ImageView image = pager.getChildAt(0).findViewById(R.id.main_image);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		// The tap is sent as a raw down and up touch pair, which reaches touch listeners that
		// performClick would bypass.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent link = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://203.0.113.10:8080/", link.getDataString());
	}

	@Test
	public void bannerIsLeftOutWhenTheImageListHasNoEntries() throws Exception {
		// Served before the activity is built, so the first lbjson request gets the empty object.
		serve("apk/yyvod/hshy/lbjson", "{}");
		MainV3Activity main = Robolectric.buildActivity(MainV3Activity.class).setup().get();
		// A non-null imagelist marks the reply as parsed. Idling the main looper then runs any
		// posted UI work before the holder is checked for children.
		waitFor(() -> ReflectionHelpers.getField(main, "imagelist") != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.myviewpagerto)).getChildCount());
	}

	@Test
	public void backTwiceClosesTheApp() {
		MainV3Activity main = Robolectric.buildActivity(MainV3Activity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The same KeyEvent is sent twice with no time advanced between the presses. The first
		// leaves the screen open and the second finishes it.
		main.dispatchKeyEvent(back);
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}
}
