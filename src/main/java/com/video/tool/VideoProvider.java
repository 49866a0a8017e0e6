/*
 * Reads every video in external media storage through the content resolver and turns each row into
 * a Video.
 */
package com.video.tool;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.video.model.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * 从MediaStore读取本机视频
 */
public class VideoProvider implements AbstructProvider {

	private Context context;

	public VideoProvider(Context context) {
		this.context = context;
	}

	@Override
	public List<Video> getList() {
		List<Video> list = new ArrayList<Video>();
		// The column indexes below follow this projection order; with no selection and no sort
		// order, all rows come back in the provider's default order.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.TITLE,
						MediaStore.Video.Media.DATA,
						MediaStore.Video.Media.DURATION,
						MediaStore.Video.Media.DISPLAY_NAME }, null, null,
				null);
		// A null cursor yields an empty list instead of an exception.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(new Video(cursor.getString(0), cursor.getString(1),
						cursor.getLong(2), cursor.getString(3)));
			}
			cursor.close();
		}
		return list;
	}
}
