/*
 * onCreate makes sure a users file exists under ftpConfig, copying the bundled raw resource on the
 * first run. It loads that file with clear-text password matching, points every user's home at the
 * storage root, then starts the listener; onDestroy stops it. A startup failure is only logged and
 * leaves server null, which onDestroy checks before stopping.
 */
package com.video.tool;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.video.hshy.R;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 局域网传输: 运行期间在2221端口开启FTP服务, 根目录为外部存储
 */
public class FtpService extends Service {

	private static final String TAG = "FtpService";
	private static final int PORT = 2221;
	private FtpServer server;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			File root = Environment.getExternalStorageDirectory();
			File users = new File(root, "ftpConfig/users.properties");
			if (!users.exists()) {
				copyUsers(users);
			}
			PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
			userManagerFactory.setFile(users);
			// Passwords in the properties file are compared exactly as written, with no hashing.
			userManagerFactory.setPasswordEncryptor(new ClearTextPasswordEncryptor());
			UserManager userManager = userManagerFactory.createUserManager();
			for (String name : userManager.getAllUserNames()) {
				BaseUser user = (BaseUser) userManager.getUserByName(name);
				// Saving writes the new home back to the properties file, so each user's home
				// follows the current storage path even if the file held another one.
				user.setHomeDirectory(root.getAbsolutePath());
				userManager.save(user);
			}
			FtpServerFactory serverFactory = new FtpServerFactory();
			ListenerFactory listenerFactory = new ListenerFactory();
			listenerFactory.setPort(PORT);
			serverFactory.addListener("default", listenerFactory.createListener());
			serverFactory.setUserManager(userManager);
			server = serverFactory.createServer();
			server.start();
		} catch (Exception e) {
			Log.e(TAG, "FTP服务启动失败", e);
		}
	}

	// 从res/raw/users复制账号配置
	private void copyUsers(File users) throws Exception {
		// mkdirs creates ftpConfig on the first run; the resource is then copied byte for byte in
		// 1 KB chunks.
		users.getParentFile().mkdirs();
		InputStream is = getResources().openRawResource(R.raw.users);
		FileOutputStream fos = new FileOutputStream(users);
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
		}
		fos.close();
		is.close();
	}

	@Override
	public void onDestroy() {
		if (server != null) {
			server.stop();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
