/*
 * Locks the screen to landscape and plays the stream at the url field on a SurfaceView through one
 * MediaPlayer. Playback starts from the surface callback: a PlayMovie thread resets the player,
 * sets its source and display and calls the blocking prepare(), and a PreparedListener then starts
 * playback and seeks to the position handed to it. The activity's savedPosition is shared with the
 * callback, which records a playing player's position when the surface goes away and resumes from
 * it on the next surface. onDestroy releases the player, and savePlayHistory keeps a list of play
 * records stored through SharedPreferenceManager.
 */
package com.video.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.video.hshy.R;
import com.video.model.PlayHistory;
import com.video.model.VideoSource;
import com.video.utils.SharedPreferenceManager;

import java.util.Date;
import java.util.List;

public class VideoPlayerActivity2 extends Activity{

	private static final String TAG=null;
	private VideoSource videoSource;
	private List<PlayHistory> playHistories;
	private Uri uri;
	/** 播放信息记录 **/
	private int savedPosition;
	private String url;
	private MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
		setContentView(R.layout.video_view2);
		initData();
		initVideo();
	}

	
	private void initData(){
		// Loads the stored history list, then reads the VideoSource that the starting intent put
		// under the key "videoSource".
		playHistories = SharedPreferenceManager.loadArray(this);
		videoSource=(VideoSource)getIntent().getSerializableExtra("videoSource");
		// PlayMovie plays from this url field; videoSource is read only when building history
		// entries.
		url="http://203.0.113.10:8080/video/1.mp4";
	}
	/** 初始化相关数据**/
	private void initVideo(){
		mediaPlayer = new MediaPlayer();  
		surfaceView = (SurfaceView) findViewById(R.id.mSurfaceView);
		// The push-buffers type is what older Android versions need for a MediaPlayer to draw into
		// the surface, and keepScreenOn stops the screen sleeping while it is shown.
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);  
		surfaceView.getHolder().setKeepScreenOn(true);  
		// setDisplay needs a live holder, so playback is started from surfaceCreated rather than
		// from onCreate.
		surfaceView.getHolder().addCallback(new SurfaceCallback()); 
	}
	
	/**
	 * Matches entries by name: every entry whose name equals the current video's gets the current
	 * time, and if none matched a new entry with name, path, time and net flag is appended; the
	 * whole list is then written back.
	 */
	private void savePlayHistory(){
		//试着出入历史
		if (playHistories!=null&&playHistories.size()>0) {
			boolean isSave=false;
			for (int i = 0; i < playHistories.size(); i++) {
				if (playHistories.get(i).getName().equals(videoSource.getName())) {
					playHistories.get(i).setPlayTime(new Date());
					isSave=true;
				}
			}
			if (!isSave) {
				PlayHistory history=new PlayHistory();
				history.setName(videoSource.getName());
				history.setPath(videoSource.getUrl());
				history.setPlayTime(new Date());
				history.setNet(videoSource.isNet());
				playHistories.add(history);
			}
		}else {
			PlayHistory history=new PlayHistory();
			history.setName(videoSource.getName());
			history.setPath(videoSource.getUrl());
			history.setPlayTime(new Date());
			history.setNet(videoSource.isNet());
			playHistories.add(history);
		}
		SharedPreferenceManager.saveArray(this, playHistories);
	}

	private class SurfaceCallback implements SurfaceHolder.Callback{  
		
		private boolean flag;
		
	   @Override  
	   public void surfaceChanged(SurfaceHolder holder, int format, int width,  
	         int height) {  
	   }  
	   @Override  
	   public void surfaceCreated(SurfaceHolder holder) {  
		     // A positive savedPosition means the surface was destroyed mid-playback; it is cleared
		     // after use so a later fresh surface starts from 0.
		     if (savedPosition>0&&url!=null) {//读取视频播放信息  
		    	 new PlayMovie(savedPosition).start();
		    	 flag=true;
		    	 savedPosition=0;
			}else {  
				new PlayMovie(0).start();
			}  
	   }  
	   @Override  
	   public void surfaceDestroyed(SurfaceHolder holder) {  
		     //进行释放  
		     if (mediaPlayer != null  
		            && (mediaPlayer.isPlaying())) {  
		        // Position is in milliseconds and is kept only if the player is playing, so a
		        // stopped or paused player leaves savedPosition as it was.
		        savedPosition = mediaPlayer.getCurrentPosition();  
		        mediaPlayer.stop();
		        flag=false;
		     }  
	   }  
	
	}
	/**
	 *加载流媒体
	 *
	 */
	class PlayMovie extends Thread{
		int position=0;
		public PlayMovie(int position){
			this.position=position;
		}
		
		@Override
		public void run() {
			Message msg = Message.obtain();
			try {
				Log.i("hck", "runrun  "+url);
				// reset returns the player to the idle state so it can take a new data source
				// after an earlier stop or playback.
				mediaPlayer.reset(); // 重置多媒体
				mediaPlayer.setDataSource(url); // 为多媒体对象设置播放路径
				mediaPlayer.setDisplay(surfaceView.getHolder());
				mediaPlayer.setOnPreparedListener(new PreparedListener(position));
				// prepare blocks until the stream is ready, which is why it runs on this thread;
				// any failure in these steps is only logged and playback never starts.
				mediaPlayer.prepare();
			}catch (Exception e) {  
				msg.what = 2;  
				Log.e("hck",e.toString());
			}
			super.run();
		}
	}

	// 当所要播放的媒体准备就绪之后执行监听
	class PreparedListener implements MediaPlayer.OnPreparedListener {
		
		/**
		 * Hides the activity's savedPosition; holds the value passed to PlayMovie, 0 for a fresh
		 * start.
		 */
		int savedPosition;
		
		public PreparedListener(int savedPosition){
			this.savedPosition=savedPosition;
		}
		
		public void onPrepared(MediaPlayer mp) 
		{
			Log.i("hck", "play");
			Log.i("hck", "post "+savedPosition);
			// 判断多媒体是否为空
			if (mediaPlayer != null) 
			{
				mediaPlayer.start(); // 开始播放
				// 判断播放到什么地方了
				if (savedPosition > 0) {
					// 设置播放的位置
					Log.i("hck", "seekTo ");
					// The seek happens after start, only for a positive position.
					mediaPlayer.seekTo(savedPosition);
				}
			}
		}
	}

	
//当被销毁时的执行方法
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stop() (only while playing) and release() free the native player; the field is nulled
		// so the prepared callback skips a released instance.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Only asks the VM to collect; it does not force it.
		System.gc();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
       if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
           //当前为横屏， 在此处添加额外的处理代码
       }
       else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
           //当前为竖屏， 在此处添加额外的处理代码
       }
    }
}
