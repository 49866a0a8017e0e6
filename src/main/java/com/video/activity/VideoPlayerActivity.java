/*
 * Plays a video in landscape, taken either from the intent's data URI or from a serialized
 * VideoSource that names a local file or a network address. A background HandlerThread and the
 * main-thread MyHandler pass a counter back and forth about once a second. At 60 and 300 ticks the
 * top banner is shown, and InitImageData fetches image JSON and adds a rolling pager built from
 * it. A ScreenObserver pauses playback when the screen turns off and resumes it when it comes
 * back. Sources given as a VideoSource are recorded in the play history stored through
 * SharedPreferenceManager.
 */
package com.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.video.hshy.R;
import com.video.model.Image;
import com.video.model.Images;
import com.video.model.PlayHistory;
import com.video.model.VideoSource;
import com.video.tool.DownLoadManager;
import com.video.tool.ExitApplication;
import com.video.tool.RollViewPager;
import com.video.tool.RollViewPager.OnCloseBtnClickCallback;
import com.video.tool.RollViewPager.OnPagerClickCallback;
import com.video.tool.ScreenObserver;
import com.video.tool.ScreenObserver.ScreenStateListener;
import com.video.utils.HttpManager;
import com.video.utils.SharedPreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoPlayerActivity extends Activity {

	private VideoView videoView;
	/**
	 * Last sampled position in milliseconds; only run writes it, and only the screen log lines
	 * read it.
	 */
	private int playTime;
	private LinearLayout mViewPagerLay;// pager布局
	private List<Image> imagelist;// 轮播图图片链接集合
	private List<PlayHistory> playHistories;
	private VideoSource videoSource;
	private LinearLayout videoLineTop;
	/**
	 * Set whenever no data URI is given, so network VideoSources count too; it decides whether
	 * savePlayHistory runs.
	 */
	private boolean isLocalSource = false;// 是否是本地视频
	private ScreenObserver mScreenObserver;
	private HttpManager httpManager;
	/**
	 * Tick counter; only SubHandler changes it, on the background thread, and its value becomes
	 * the what of each message sent to mHandler.
	 */
	private int time;

	private static final String TAG = null;
	private String imageRollUrl = "http://203.0.113.10:8080/apk/yyvod/hshy/splb/splbjson";

	private Uri uri;
	private SubHandler subHandler = null;
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.video_view);
		ExitApplication.getInstance().addActivity(this);
		// 初始化imageloader
		initImageLoader(VideoPlayerActivity.this);
		mViewPagerLay = (LinearLayout) findViewById(R.id.videoviewpagerto);
		videoLineTop = (LinearLayout) findViewById(R.id.video_line_top);
		initData();
		initVideo();
	}

	private void initData() {
		httpManager = HttpManager.getInstance();
		playHistories = SharedPreferenceManager.loadArray(this);
		// The background looper must exist before SubHandler is built on it, and initVideo posts
		// the first tick, so initData has to run first.
		HandlerThread ht = new HandlerThread("srx-ssthread");
		ht.start();
		mHandler = new MyHandler();
		subHandler = new SubHandler(ht.getLooper());
	}

	private void initVideo() {
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));

		// A data URI plays directly and skips history; otherwise the VideoSource extra is
		// required.
		Uri uri = getIntent().getData();
		if (uri == null) {
			isLocalSource = true;
			videoSource = (VideoSource) getIntent().getSerializableExtra(
					"videoSource");
			if (!videoSource.isNet()) {
				// 验证路径是否正确
				File file = new File(videoSource.getUrl());
				if (!file.exists()) {
					Toast.makeText(this, "视频文件路径错误", Toast.LENGTH_SHORT).show();
					// Returning here skips starting playback, the tick chain and the screen
					// observer, so no banner or history follows a bad path.
					return;
				}
				videoView.setVideoPath(file.getAbsolutePath());
			} else {
				uri = Uri.parse(videoSource.getUrl());
				videoView.setVideoURI(uri);
			}
		} else {
			videoView.setVideoURI(uri);
		}

		videoView.start();
		// 开启线程定时处理
		subHandler.sendEmptyMessage(2);
		videoView.requestFocus();

		mScreenObserver = new ScreenObserver(this);
		mScreenObserver.requestScreenStateUpdate(new ScreenStateListener() {
			@Override
			public void onScreenOn() {
				doSomethingOnScreenOn();

			}

			@Override
			public void onScreenOff() {
				doSomethingOnScreenOff();
			}

			@Override
			public void onScreenPresent() {
				doSomethingOnScreenPresent();
			}
		});
		// 设置回放历史
		if (isLocalSource) {
			savePlayHistory();
		}
	}

	/**
	 * The present and on callbacks both resume playback; off pauses it.
	 */
	protected void doSomethingOnScreenPresent() {
		Log.i(TAG, "Screen is Present====" + String.valueOf(playTime));
		videoView.start();
	}

	// 建议在此方法中只放一些简单事件，比如暂停播放等
	protected void doSomethingOnScreenOff() {
		Log.i(TAG, "Screen is off====" + String.valueOf(playTime));
		videoView.pause();
	}

	protected void doSomethingOnScreenOn() {
		Log.i(TAG, "Screen is on====" + String.valueOf(playTime));
		videoView.start();
	}

	/**
	 * Updates the time of each entry whose path matches the current url, or appends a new entry
	 * when none matches or the list is empty, then writes the whole list back.
	 */
	private void savePlayHistory() {
		if (playHistories != null && playHistories.size() > 0) {
			boolean isSave = false;
			for (int i = 0; i < playHistories.size(); i++) {
				if (playHistories.get(i).getPath()
						.equals(videoSource.getUrl())) {
					playHistories.get(i).setPlayTime(new Date());
					isSave = true;
				}
			}
			if (!isSave) {
				PlayHistory playHistory = new PlayHistory();
				playHistory.setName(videoSource.getName());
				playHistory.setPath(videoSource.getUrl());
				playHistory.setPlayTime(new Date());
				playHistory.setNet(videoSource.isNet());
				playHistories.add(playHistory);
			}
		} else {
			PlayHistory playHistory = new PlayHistory();
			playHistory.setName(videoSource.getName());
			playHistory.setPath(videoSource.getUrl());
			playHistory.setPlayTime(new Date());
			playHistory.setNet(videoSource.isNet());
			playHistories.add(playHistory);
		}
		SharedPreferenceManager.saveArray(this, playHistories);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 结束计时线程,并移除未处理的消息
		subHandler.getLooper().quit();
		mHandler.removeCallbacksAndMessages(null);
		// 视频路径错误时initVideo提前返回，mScreenObserver未创建
		if (mScreenObserver != null) {
			mScreenObserver.stopScreenStateUpdate();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	private void getUrlData() {
		// Each call starts a new fetch, and each non-empty result adds another pager to
		// mViewPagerLay.
		new InitImageData().execute((Void) null);
	}

	/**
	 * 轮播图片异步获取服务器JSon数据
	 */
	private class InitImageData extends AsyncTask<Void, Void, List<Image>> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<Image> doInBackground(Void... params) {
			// Runs off the main thread and also stores the parsed list in the imagelist field.
			String jsonDataStr = httpManager.getImageUrl(imageRollUrl);
			imagelist = Images.listFrom(jsonDataStr);
			return imagelist;
		}

		@Override
		protected void onPostExecute(final List<Image> imagelist) {
			// An empty result adds nothing.
			if (!imagelist.isEmpty()) {
				RollViewPager mViewPager = new RollViewPager(
						VideoPlayerActivity.this, null, 0, 0,
						new OnPagerClickCallback() {
							@Override
							public void onPagerClick(int position) {
								// Status "1" opens the medium link in a viewer, status "2"
								// downloads from the download link, and any other value does
								// nothing.
								if (imagelist.get(position).getStatus()
										.equals("1")) {
									Uri uri = Uri.parse(imagelist.get(position)
											.getMedium());
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									startActivity(intent);
								} else if (imagelist.get(position).getStatus()
										.equals("2")) {
									DownLoadManager.downLoadApk(
											VideoPlayerActivity.this,
											imagelist.get(position)
													.getDownload());
								}
							}
						}, new OnCloseBtnClickCallback() {

							@Override
							public void onBtnClick() {
								// The close button hides the whole top bar; if this happens before
								// the tick at 300, that tick shows it again.
								videoLineTop.setVisibility(View.GONE);
							}
						}, true);
				// The pager gets only the picture URLs, in list order, so the position passed to
				// its click callback indexes the same list.
				ArrayList<String> imaList = new ArrayList<String>();
				for (Image im : imagelist) {
					imaList.add(im.getPicture());
				}
				mViewPager.setUriList(imaList);
				mViewPager.startRoll();
				mViewPagerLay.addView(mViewPager);
			}
		}
	}

	/**
	 * Runs on the HandlerThread's looper, so the counter is advanced off the main thread and
	 * handed over as a message.
	 */
	class SubHandler extends Handler {
		private int currentPosition;

		public SubHandler(Looper mLooper) {
			super(mLooper);
		}

		int percent = 0;

		@Override
		public void handleMessage(Message msg) {
			Log.v(TAG, "$$$$$$progress thread--id==" + Thread.currentThread().getId());
			// Only what 2 advances the count; for example, the fourth tick sets time to 4 and
			// sends message 4 to the main thread.
			if (msg.what == 2) {
				time++;
				mHandler.sendEmptyMessage(time);
			}
		}
	}
	
	/**
	 * Created in initData on the main thread, so it binds to the main looper and may change views.
	 */
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.v(TAG,"$$$$$$Myhandler--2id=="+Thread.currentThread().getId());
			//一分钟弹出轮播图
			if(msg.what==60){
				videoLineTop.setVisibility(View.VISIBLE);
				getUrlData();
				subHandler.sendEmptyMessageDelayed(2, 1000);
			}else if(msg.what==300){
				mHandler.removeMessages(msg.what);
				videoLineTop.setVisibility(View.VISIBLE);
				getUrlData();
			}else{
				// Every other count just asks for the next tick one second later.
				subHandler.sendEmptyMessageDelayed(2, 1000);
			}
		}
	}

	/**
	 * Samples the player. playTime only changes while the screen is on, and any sample taken
	 * between 5000 and 5999 ms starts a banner fetch.
	 */
	private Runnable run = new Runnable() {
		int currentPosition = 0;
		int duration = 0;
		int buffer = 0;

		@Override
		public void run() {
			currentPosition = videoView.getCurrentPosition(); // 取得当前播放时间
			duration = videoView.getDuration(); // 取媒体总长度
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (ScreenObserver.isScreenOn(pm)) {
				playTime = currentPosition;
			}
			if (currentPosition / 1000 == 5) {
				getUrlData();
			}
			buffer = videoView.getBufferPercentage(); // 缓存进度
		}
	};

	/**
	 * Configures the shared ImageLoader singleton. Worker threads run at NORM_PRIORITY minus 2,
	 * which is 3. The newest queued image loads first, only one size per image is kept in memory,
	 * and disk cache files are named by MD5 hash.
	 */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs() // Remove for release app
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
}
