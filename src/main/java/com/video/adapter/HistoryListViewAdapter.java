/*
 * Binds saved play-history entries to list rows, each showing a name, a formatted play time and a
 * play button. The adapter reads the caller's list directly, so getCount and getItem follow it.
 * Pressing play rebuilds a VideoSource from the entry's name, path and net flag and starts
 * VideoPlayerActivity with it under the "videoSource" extra.
 */
package com.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.video.activity.VideoPlayerActivity;
import com.video.hshy.R;
import com.video.model.PlayHistory;
import com.video.model.VideoSource;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 播放历史记录列表
 */
public class HistoryListViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mLayoutInflater;
	private List<PlayHistory> playHistories;
	/**
	 * The pattern gives 24-hour time with seconds, formatted in the device's default time zone.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public HistoryListViewAdapter(Context context, List<PlayHistory> playHistories) {
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.playHistories = playHistories;
	}

	@Override
	public int getCount() {
		return playHistories.size();
	}

	@Override
	public PlayHistory getItem(int position) {
		return playHistories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so each text field and the click listener are set again on
		// every call; the listener captures this position's entry.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.history_list_item, null);
		}
		final PlayHistory playHistory = playHistories.get(position);
		((TextView) convertView.findViewById(R.id.history_title)).setText(playHistory.getName());
		((TextView) convertView.findViewById(R.id.history_time)).setText(format
				.format(playHistory.getPlayTime()));
		Button play = (Button) convertView.findViewById(R.id.play);
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoSource videoSource = new VideoSource();
				videoSource.setName(playHistory.getName());
				videoSource.setUrl(playHistory.getPath());
				videoSource.setNet(playHistory.isNet());
				Intent intent = new Intent(context, VideoPlayerActivity.class);
				intent.putExtra("videoSource", videoSource);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
