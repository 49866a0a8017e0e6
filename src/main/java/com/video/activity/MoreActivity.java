/*
 * Settings tab with buttons to show the play history dialog, clear history, clear all stored
 * preferences, upgrade, and close the app. Two checkboxes save flags through
 * SharedPreferenceManager, and the Wi-Fi one also starts or stops WifiListenerService. Each
 * checkbox listener flips a cached boolean instead of reading isChecked, so the field and the box
 * must start in sync.
 */
package com.video.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.video.adapter.HistoryListViewAdapter;
import com.video.hshy.R;
import com.video.model.AppInfo;
import com.video.model.PlayHistory;
import com.video.tool.Constant;
import com.video.tool.DownLoadManager;
import com.video.tool.ExitApplication;
import com.video.tool.Update;
import com.video.tool.WifiListenerService;
import com.video.utils.SharedPreferenceManager;

import java.util.List;

public class MoreActivity extends Activity implements View.OnClickListener {

	private Button playHistoryBtn;
	private Button clearHistoryBtn;
	private Button clearAllBtn;
	private Button updateProfessionBtn;
	private Button closeAppBtn;

	private AlertDialog updateMainDialog;
	private ProgressDialog progressDialog;

	private CheckBox exitClearHistoryBox;
	private CheckBox remindNoWifiBox;

	private ListView listView;
	/**
	 * Cached copy of the saved history flag; the checkbox listener flips it on each change.
	 */
	private boolean historyState;
	/**
	 * Cached copy of the saved Wi-Fi listener flag, which LoadActivity also reads at launch.
	 */
	private boolean wifiListenerState;

	private List<PlayHistory> playHistories;
	private List<AppInfo> appInfos;
	private HistoryListViewAdapter adapter;

	/**
	 * APK fetched directly when the user has already rated.
	 */
	protected String downloadUrl = "http://203.0.113.10:8080/apk/yyvod/hshy/zy/01.apk";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		// Registers with ExitApplication, whose exit the close button calls.
		ExitApplication.getInstance().addActivity(this);

		// Read before initView, which uses them for the initial checkbox states.
		historyState = SharedPreferenceManager.getPlayHistoryState(this);
		wifiListenerState = SharedPreferenceManager.getWifiListenerState(this);

		initView();
	}

	private void initView() {
		playHistoryBtn = (Button) findViewById(R.id.play_history);
		clearHistoryBtn = (Button) findViewById(R.id.clear_history);
		clearAllBtn = (Button) findViewById(R.id.clear_all);
		exitClearHistoryBox = (CheckBox) findViewById(R.id.exit_clear_history);
		remindNoWifiBox = (CheckBox) findViewById(R.id.remind_nowifi);
		updateProfessionBtn = (Button) findViewById(R.id.update_professional);
		closeAppBtn = (Button) findViewById(R.id.close_app);

		playHistoryBtn.setOnClickListener(this);
		clearHistoryBtn.setOnClickListener(this);
		clearAllBtn.setOnClickListener(this);
		updateProfessionBtn.setOnClickListener(this);
		closeAppBtn.setOnClickListener(this);
		// Boxes are checked before listeners are attached, so setting the initial state does not
		// fire them and flip the flags.
		exitClearHistoryBox.setChecked(historyState);
		remindNoWifiBox.setChecked(wifiListenerState);

		exitClearHistoryBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Set on every change, whichever way the box moves.
						Constant.ConValue.delete = true;
						// Flips the cached value; for example, saved false and the user checks the
						// box, so true is stored.
						if (historyState) {
							historyState = false;
							SharedPreferenceManager.setPalyHistoryState(
									MoreActivity.this, false);
						} else {
							historyState = true;
							SharedPreferenceManager.setPalyHistoryState(
									MoreActivity.this, true);
						}
					}
				});

		remindNoWifiBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Stops or starts the service together with saving the flag, so the next
						// launch matches.
						if (wifiListenerState) {
							stopService(new Intent(MoreActivity.this,
									WifiListenerService.class));
							wifiListenerState = false;
							SharedPreferenceManager.setWifiListenerState(
									MoreActivity.this, false);
						} else {
							startService(new Intent(MoreActivity.this,
									WifiListenerService.class));
							wifiListenerState = true;
							SharedPreferenceManager.setWifiListenerState(
									MoreActivity.this, true);
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 播放历史记录
		case R.id.play_history:
			showHistoryDialog();
			break;
		// 清空历史记录
		case R.id.clear_history:
			clearPlayHisExitApp();
			break;
		// 清空所有历史记录
		case R.id.clear_all:
			clearAllHistory();
			break;
		// 升级专业版
		case R.id.update_professional:
			showUpdateMainDialog();
			break;
		// 关闭应用
		case R.id.close_app:
			ExitApplication.getInstance().exit(MoreActivity.this);
			break;

		default:
			break;
		}
	}

	// 清空所有历史记录
	private void clearAllHistory() {
		// Called by the clear_all button; clear_history calls removeArray instead.
		SharedPreferenceManager.removeAll(MoreActivity.this);

	}

	// 显示播放历史记录列表dialog
	private void showHistoryDialog() {

		// Reloaded each time the dialog opens; a null or empty list shows a text message instead
		// of the list.
		playHistories = SharedPreferenceManager.loadArray(MoreActivity.this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("播放历史记录");

		if (playHistories != null && playHistories.size() > 0) {
			adapter = new HistoryListViewAdapter(this, playHistories);
			LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
					R.layout.history_list, null);
			listView = (ListView) view.findViewById(R.id.historylist);
			listView.setAdapter(adapter);
			builder.setView(view);

		} else {
			builder.setMessage("暂无播放记录");
		}
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	// 清空所有播放记录
	private void clearPlayHisExitApp() {
		SharedPreferenceManager.removeArray(MoreActivity.this);
	}

	// 显示升级专业版选项dialog
	private void showUpdateMainDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("升级");
		RelativeLayout reView = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.update, null);

		Button mCancelBtn = (Button) reView.findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field is assigned before show, so it is set by the time Cancel can be
				// clicked.
				updateMainDialog.dismiss();
			}
		});

		Button mUpdateBtn = (Button) reView.findViewById(R.id.update);
		mUpdateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否为评分后跳转状态,是则直接下载,否则执行更新对话框任务
				boolean isRate = SharedPreferenceManager
						.getIsRate(MoreActivity.this);
				if (isRate) {
					Toast.makeText(MoreActivity.this, "正在下载",
							Toast.LENGTH_SHORT).show();
					DownLoadManager
							.downLoadApk(MoreActivity.this, downloadUrl);
				} else {
					Update update = Update.getInstance();
					// ShowUpdateDialogTask is an inner class of Update, so it is built from the
					// singleton with this activity as its context.
					Update.ShowUpdateDialogTask showUpdateDialogTask = update.new ShowUpdateDialogTask(
							MoreActivity.this);
					showUpdateDialogTask.execute();
				}
			}
		});
		builder.setView(reView);
		updateMainDialog = builder.create();
		updateMainDialog.show();
	}

}
