/*
 * Splash screen that waits briefly, then starts the Wi-Fi listener service if the saved setting is
 * on and records whether this is the first launch. It then asks the server in the background
 * whether an update exists. When the status is "1", a second background request fetches the
 * download link and shows an upgrade dialog. In every other case, including empty replies and JSON
 * errors, it opens MainV3Activity with the first-run flag and finishes itself.
 */
package com.video.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.video.hshy.R;
import com.video.tool.DownLoadManager;
import com.video.tool.WifiListenerService;
import com.video.utils.HttpManager;
import com.video.utils.SharedPreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadActivity extends Activity {
	private static final String TAG = "LoadActivity";
	/**
	 * Delay in milliseconds before initData runs, so the welcome layout is shown first.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 100; // 延迟100毫秒
	/**
	 * Read from preferences before being overwritten, so it is true only on the launch where the
	 * key is still absent; toMain forwards it.
	 */
	private boolean isFirstRun; // 第一次启动
	private HttpManager httpManager;
	private String checkResult;
	/**
	 * The "Link" value from the second request; the dialog's positive button reads it, so it is
	 * set before showUpdataDialog is called.
	 */
	private String downloadUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		// The Handler is created on the main thread, so initData also runs there and may start
		// services and AsyncTasks.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				initData();
			}

		}, SPLASH_DISPLAY_LENGHT);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		httpManager = HttpManager.getInstance();

		// 判断wifi监听服务开启状态,开启则启动wifi监听服务
		boolean wifilistenerState = SharedPreferenceManager
				.getWifiListenerState(LoadActivity.this);
		if (wifilistenerState) {
			startService(new Intent(LoadActivity.this, WifiListenerService.class));
		}
		SharedPreferences sharedPreferences = getSharedPreferences("share",
				MODE_PRIVATE);
		// Defaults to true when the key is missing: a fresh install reads true and writes false,
		// and every later launch reads false.
		isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
		SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
		if (isFirstRun) {
			Log.d("debug", "第一次运行?");

			editor.putBoolean("isFirstRun", false);
			// commit writes synchronously, so the flag is stored before the update check goes on.
			editor.commit();// 提交修改
		} else {
			Log.d("debug", "不是第一次运行?");
		}

		checkUpdateState();

	}

	/**
	 * 检查更新状态
	 */
	private void checkUpdateState() {
		new CheckUpdateStateTask().execute((Void) null);
	}

	/**
	 * 检查更新状态的异步任务
	 * 
	 */
	private class CheckUpdateStateTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Runs on a worker thread so the network call stays off the UI thread.
			return httpManager.isUpdate();
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				checkResult = result;
				// An empty reply counts as a failed check. For example {"status":"1"} leads to
				// fetching the link, and {"status":"0"} goes straight to the main screen.
				if (!checkResult.equals("")) {
					JSONObject jsonObject = new JSONObject(checkResult);
					String status = jsonObject.getString("status");
					if (status.equals("1")) {
						getDownloadUrl();
					} else {
						// 无更新
						toMain();
					}
				} else {
					// 检查失败时直接进入主界面
					toMain();
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing "status" key still leads to the main screen, so the
				// splash never stalls.
				e.printStackTrace();
				toMain();
			}

		}

	}

	/**
	 * 显示更新
	 */
	protected void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("版本升级");
		builer.setMessage("原先版本已过期，是否更新?");
		// 当点确定按钮时下载新的apk
		builer.setPositiveButton("确定",
		new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Log.i(TAG, "下载apk,更新");
								// The download starts and the splash stays open under the dialog.
								DownLoadManager.downLoadApk(LoadActivity.this,
										downloadUrl);
							}
						});
		builer.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel ends the splash without opening the main screen.
						finish();
					}
				});
		
		AlertDialog alert = builer.create();
		alert.show();

	}

	/**
	 * 获取更新下载地址
	 */
	private void getDownloadUrl() {
		new GetUrlTask().execute((Void) null);
	}

	/**
	 * 获取更新地址的异步任务
	 * 
	 */
	private class GetUrlTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return httpManager.getDownloadUrl();
		}

		@Override
		protected void onPostExecute(String result) {
			try {

				// For example, a non-empty "Link" shows the dialog and an empty one goes to the
				// main screen.
				JSONObject jsonObject = new JSONObject(result);
				downloadUrl = jsonObject.getString("Link");
				if (!downloadUrl.equals("")) {
					showUpdataDialog();
				} else {
					toMain();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				toMain();
			}
		}

	}
	
	/**
	 * 启动主界面
	 */
	private void toMain() {
		
		Intent i = new Intent(LoadActivity.this, MainV3Activity.class);
		Bundle bundle = new Bundle();
		// The receiving screen must read this exact key.
		bundle.putBoolean("isFristRun",isFirstRun);
		i.putExtras(bundle);
		startActivity(i);
		// Finishing removes the splash from the back stack, so Back on the main screen does not
		// return here.
		finish();
	}
}
