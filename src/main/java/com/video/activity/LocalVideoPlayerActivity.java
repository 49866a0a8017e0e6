/*
 * Shows the device's videos in a list and fills in thumbnails in the background. onCreate reads
 * the whole video list from VideoProvider on the main thread, gives it to the adapter, then starts
 * LoadImagesFromSDCard. That task walks the same list and delivers one LoadedImage per video back
 * on the main thread.
 */
package com.video.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ListView;

import com.video.adapter.LocalVideoListViewAdapter;
import com.video.hshy.R;
import com.video.model.LoadedImage;
import com.video.model.Video;
import com.video.tool.AbstructProvider;
import com.video.tool.ExitApplication;
import com.video.tool.VideoProvider;

import java.util.List;

/**
 * 本地视频列表
 */
public class LocalVideoPlayerActivity extends Activity {

	private ListView listView;
	private LocalVideoListViewAdapter adapter;
	private List<Video> listVideos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_video);
		ExitApplication.getInstance().addActivity(this);

		AbstructProvider provider = new VideoProvider(this);
		listVideos = provider.getList();
		adapter = new LocalVideoListViewAdapter(this, listVideos);
		listView = (ListView) findViewById(R.id.jievideolistfile);
		listView.setAdapter(adapter);
		new LoadImagesFromSDCard().execute();
	}

	/**
	 * 逐个生成视频缩略图, 每生成一个列表多显示一行
	 */
	private class LoadImagesFromSDCard extends AsyncTask<Void, LoadedImage, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			for (Video video : listVideos) {
				Bitmap bitmap = null;
				try {
					// A video the platform cannot decode yields a null bitmap or a runtime
					// exception; either way a LoadedImage is still published, so images arrive one
					// per video in list order.
					bitmap = ThumbnailUtils.createVideoThumbnail(video.getPath(),
							MediaStore.Video.Thumbnails.MINI_KIND);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				publishProgress(new LoadedImage(bitmap));
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(LoadedImage... values) {
			adapter.addPhoto(values[0]);
			adapter.notifyDataSetChanged();
		}
	}
}
