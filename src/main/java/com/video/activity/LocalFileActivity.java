/*
 * Lets the user walk the external storage tree in a list and pick a file to play. showDir refills
 * the shared files list and the adapter rows together, so row position N always maps to
 * files.get(N). The click listener relies on that mapping: it reopens showDir for a folder or
 * hands a file to choose. choose first broadcasts the path and then starts the player with a local
 * VideoSource.
 */
package com.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.video.hshy.R;
import com.video.model.VideoSource;
import com.video.tool.ExitApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浏览外部存储的文件夹和文件, 选中文件后广播其路径并播放
 */
public class LocalFileActivity extends Activity {

	private static final String DYNAMICACTION = "njupt.zhb.sendpath";
	private static final String PARENT = "..";

	private ListView listView;
	private File rootDir;
	/**
	 * Runs in step with the adapter rows and is cleared and refilled on each showDir call; index 0
	 * holds the parent folder whenever the shown folder is not rootDir.
	 */
	private List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.files);
		ExitApplication.getInstance().addActivity(this);

		listView = (ListView) findViewById(R.id.itemlist);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				File file = files.get(position);
				if (file.isDirectory()) {
					showDir(file);
				} else {
					choose(file);
				}
			}
		});
		rootDir = Environment.getExternalStorageDirectory();
		showDir(rootDir);
	}

	// 列出文件夹内容, 不在根目录时第一行为".."
	private void showDir(File dir) {
		files.clear();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// The parent row is left out at rootDir, so the user cannot climb above external storage.
		if (!dir.equals(rootDir)) {
			files.add(dir.getParentFile());
			rows.add(row(R.drawable.directory, PARENT));
		}
		// listFiles gives null for a folder it cannot read; then only the ".." row, if any, is
		// shown.
		File[] list = dir.listFiles();
		if (list != null) {
			// All entries share one parent, so sorting by path orders them by name; folders and
			// files stay mixed.
			Arrays.sort(list);
			for (File file : list) {
				files.add(file);
				rows.add(row(file.isDirectory() ? R.drawable.directory
						: R.drawable.file, file.getName()));
			}
		}
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.file_row,
				new String[] { "img", "name" },
				new int[] { R.id.img, R.id.name }));
	}

	private Map<String, Object> row(int icon, String name) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("img", icon);
		map.put("name", name);
		return map;
	}

	// 广播选中的路径并播放
	private void choose(File file) {
		Intent broadcast = new Intent(DYNAMICACTION);
		broadcast.putExtra("path", file.getAbsolutePath());
		sendBroadcast(broadcast);

		Intent intent = new Intent(this, VideoPlayerActivity.class);
		VideoSource videoSource = new VideoSource();
		videoSource.setName(file.getName());
		videoSource.setUrl(file.getAbsolutePath());
		videoSource.setNet(false);
		intent.putExtra("videoSource", videoSource);
		startActivity(intent);
	}
}
