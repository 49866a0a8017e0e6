/*
 * Downloads a file from a URL to external storage while a horizontal progress dialog tracks it,
 * then opens the system package installer on the result. The work runs in an AsyncTask. The
 * background step streams the body, onProgressUpdate moves the dialog on the main thread, and
 * onPostExecute dismisses the dialog and either shows a failure toast or starts the install.
 */
package com.video.tool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载apk并打开安装界面
 */
public class DownLoadManager {

	public static void downLoadApk(final Context context, final String path) {
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载");
		pd.show();
		new AsyncTask<Void, Integer, File>() {

			@Override
			protected File doInBackground(Void... params) {
				try {
					return getFileFromServer(path);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			private File getFileFromServer(String path) throws Exception {
				HttpURLConnection conn = (HttpURLConnection) new URL(path)
						.openConnection();
				conn.setConnectTimeout(5000);
				// The first update carries two values, 0 and the content length, so the dialog's
				// maximum is set once; later updates carry only the running byte total.
				publishProgress(0, conn.getContentLength());
				InputStream is = conn.getInputStream();
				// The file is named after the last URL segment, so ".../zy/01.apk" becomes
				// "01.apk" in the storage root and overwrites any file of that name.
				File file = new File(Environment.getExternalStorageDirectory(),
						path.substring(path.lastIndexOf('/') + 1));
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				int total = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					publishProgress(total);
				}
				fos.close();
				is.close();
				return file;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				if (values.length > 1) {
					pd.setMax(values[1]);
				}
				pd.setProgress(values[0]);
			}

			@Override
			protected void onPostExecute(File file) {
				pd.dismiss();
				if (file == null) {
					Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				installApk(context, file);
			}
		}.execute();
	}

	// 安装apk
	private static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// Lets the install screen start even when the context passed in is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
