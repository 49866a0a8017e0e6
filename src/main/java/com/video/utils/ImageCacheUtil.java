/*
 * Downloads an image once into a caller-given cache directory and returns a file Uri, so later
 * requests for the same file name are served from disk. getImgUri does the blocking work.
 * AsyncImageTask runs it on a background thread and then shows the resulting Uri in an ImageView
 * on the main thread. The singleton owns the one HttpUtils instance used for every download.
 */
package com.video.utils;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageCacheUtil {
	private static ImageCacheUtil imageCacheUtil;
	private HttpUtils hu;
	private static final String TAG = "ImageCacheUtil";
	public static ImageCacheUtil getInstance() {
		if (imageCacheUtil == null) {
			imageCacheUtil = new ImageCacheUtil();
		}
		return imageCacheUtil;
	}

	private ImageCacheUtil() {
		Log.d(TAG, "create ImageCacheUtil instanceing..");
		hu = new HttpUtils();
		Log.d(TAG, "createing ImageCacheUtil instance,HttpUtils instance created");
	}

	/**
	 * The cache key is the last "/" segment of the path, so "a/b/pic.jpg" and "c/pic.jpg" share
	 * the file "pic.jpg".
	 */
	public Uri getImgUri(String path, File cache) {
		Log.d(TAG, path);
		String[] str = path.split("/");
		String fileName = str[str.length - 1];
		Log.d(TAG,"----sdcard file name:" + fileName);
		File file = new File(cache, fileName);
		FileOutputStream fos;
		InputStream is;
		// Any existing file with that name counts as cached, and no request is made.
		if (file.exists()) {
			Log.d(TAG, "alreay exists " + fileName + " file, return Uri now!!");
			return Uri.fromFile(file);
		}else{
			Log.d(TAG, "downloading image begin.");
			try {
				// If no stream comes back, nothing is written and Uri.EMPTY is returned.
				if ((is = hu.getImageViewInputStream(path)) != null) {
					fos = new FileOutputStream(file);
					int len = 0;
					// Copies in 50 KB chunks until read reports -1 for end of stream.
					byte[] buffer = new byte[50 * 1024];
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					is.close();
					fos.close();
					Log.d(TAG, "downloaded image. successful.");
					return Uri.fromFile(file);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// 下载中断时删除不完整的文件,下次重新下载
				file.delete();
			}
			// Uri.EMPTY marks failure, and onPostExecute compares against it by identity.
			return Uri.EMPTY;
		}
	}

	/**
	 * The class is a non-static inner class, so it needs an enclosing instance. The ImageCacheUtil
	 * that does the download is still passed in explicitly. It is started with execute(url).
	 */
	public final class AsyncImageTask extends AsyncTask<String, Integer, Uri> {
		private ImageView picView;
		private File cache;
		private ImageCacheUtil imageCacheUtil;

		public AsyncImageTask(ImageCacheUtil imageCacheUtil,
				ImageView picView, File cache) {
			this.imageCacheUtil = imageCacheUtil;
			this.picView = picView;
			this.cache = cache;
		}

		@Override
		// 后台执行任务,此方法在分线程执行
		protected Uri doInBackground(String... params) {
			Log.d(TAG,"下载图片子线程。。。" + params[0]);
			return imageCacheUtil.getImgUri(params[0], cache);
		}

		@Override
		// 方法在主线程执行
		protected void onPostExecute(Uri result) {
			super.onPostExecute(result);
			Log.d(TAG, "result == Uri.EMPTY::" + (result == Uri.EMPTY));
			// On a null view, a null result or a failed download, the view keeps its current
			// image.
			if(picView == null || result == null || result == Uri.EMPTY){
				return;
			}
			picView.setImageURI(result);
		}
	}
}
