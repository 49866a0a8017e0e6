/*
 * Lets the user open LocalFileActivity to pick a file, and shows the chosen path when a broadcast
 * with the sendpath action arrives. The receiver is registered in onCreate and unregistered in
 * onDestroy, so it only updates pathView while the activity exists.
 */
package com.video.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.video.hshy.R;
import com.video.tool.ExitApplication;

public class SelectFilesActivity extends Activity {
	
	private Button selectBtn;
	private TextView pathView;
	private OnClickListener listener = null;
	
	/**
	 * Action the receiver listens for; a sender must use this exact string and put the path in the
	 * "path" extra.
	 */
	private static final String DYNAMICACTION = "njupt.zhb.sendpath"; //动态广播的Action

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_files);
		ExitApplication.getInstance().addActivity(this);
		
		//监听按钮
		listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectFilesActivity.this, LocalFileActivity.class);
				startActivity(intent);
			}
		};
		
		
		selectBtn = (Button) findViewById(R.id.selectFilesBtn);
		pathView = (TextView) findViewById(R.id.filepath);
		selectBtn.setOnClickListener(listener);
		
		// 动态注册广播
		IntentFilter filter_dynamic = new IntentFilter();
		filter_dynamic.addAction(DYNAMICACTION); // 添加动态广播的Action
		// Registered here and removed in onDestroy; the two calls must stay paired, since
		// unregistering a receiver that was never registered throws.
		registerReceiver(dynamicReceiver, filter_dynamic);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销动态广播
		unregisterReceiver(dynamicReceiver);
	}
	
	/**
     * 创建一个BroadcastReceiver对象实现动态广播
     */
    private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
        // Runs on the main thread, so it can set pathView directly; for the path "/sdcard/a.mp4"
        // it toasts that path and shows "Path:/sdcard/a.mp4".
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("MainActivity", "接收自定义动态注册广播消息");
            // 动态广播需要判断Action
            if (intent.getAction().equals(DYNAMICACTION)) {
                String path = intent.getStringExtra("path");
                Toast.makeText(context, path, Toast.LENGTH_SHORT).show();
                path = "Path:" + path;
                pathView.setText(path);
            }
        }
    };

}
