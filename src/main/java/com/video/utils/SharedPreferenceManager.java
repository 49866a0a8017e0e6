/*
 * Keeps play history and a few user flags in the private preferences file "base64", using three
 * separate schemes. A single PlayHistory is stored under "playHistory" as Java-serialized,
 * Base64-encoded bytes. A PlayHistory list is stored as Gson JSON entries "Status_0" to
 * "Status_{n-1}", with the count in "Status_size". A generic object list is serialized under
 * "list" in a file named by the caller. Every storage method is static and takes its own Context,
 * so none of them uses the instance built by getInstance.
 */
package com.video.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.video.model.PlayHistory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SharedPreferenceManager {

	/**
	 * Held by the instance only. The static methods below use their Context argument instead.
	 */
	private Context context;
	private static SharedPreferenceManager instance;
	/**
	 * The key under which saveObject and getObject(Context, String) keep the whole serialized list
	 * in the caller-named file.
	 */
	private final static String SAVETAG = "list";

	private SharedPreferenceManager(Context context) {
		this.context = context;
	}

	public static SharedPreferenceManager getInstance(Context context) {
		if (instance == null){
			instance = new SharedPreferenceManager(context);
		}
		return instance;
	}
	
	/**
	 * 存入PlayHistory
	 */
	public static void saveByObject(Context context, PlayHistory playHistory) {
		// 每次存入使用新的字节流, 只保留最新的playHistory
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PlayHistory must be Serializable for writeObject to succeed. The exception is only
		// printed, and the commit below still runs.
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(playHistory);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Every method except saveObject and getObject(Context, String) uses this same "base64"
		// file, so all their keys must stay distinct.
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"base64", Context.MODE_PRIVATE);
		// 将字节流编码成base64的字符窜
		String historyBase64 = new String(Base64.encode(baos.toByteArray(),
				Base64.DEFAULT));
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// 将编码后的字符串写到base64.xml文件中
		editor.putString("playHistory", historyBase64);
		// commit writes synchronously. Its success flag is discarded here.
		editor.commit();
	}

	/**
	 * 获取保存的playHistory
	 * 
	 * @param context
	 * @return playHistory
	 */
	public static PlayHistory getObject(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"base64", Context.MODE_PRIVATE);
		// 建立空的对象
		PlayHistory playHistory = new PlayHistory();

		// 获取之前存冰的字符窜
		String historyBase64 = mySharedPreferences.getString("playHistory", "");

		// 读取字节
		byte[] base64 = Base64.decode(historyBase64.getBytes(), Base64.DEFAULT);

		// 封装到字节流
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		// Stream and class errors are printed, and the result stays the new PlayHistory created
		// above. A Base64 decode error is not caught here and propagates.
		try {
			// 再次封装
			ObjectInputStream ois = new ObjectInputStream(bais);
			try {
				// The stored stream holds only the PlayHistory of the latest saveByObject.
				playHistory = (PlayHistory) ois.readObject();
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return playHistory;
	}

	/**
	 * 保存list<PlayHistory>
	 */
	public static boolean saveArray(Context context,
			List<PlayHistory> playHistories) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"base64", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEdit1 = mySharedPreferences.edit();

		// The new count is written without removing higher indices left by a longer earlier list.
		// For example, after saving 5 items and then 3, Status_3 and Status_4 remain, but
		// loadArray stops at index 3 and ignores them.
		mEdit1.putInt("Status_size", playHistories.size());

		for (int i = 0; i < playHistories.size(); i++) {
			mEdit1.remove("Status_" + i);
			Gson gson = new Gson();
			String str = gson.toJson(playHistories.get(i));
			mEdit1.putString("Status_" + i, str);
		}

		// Returns true only when commit reports the batch was written to storage.
		return mEdit1.commit();
	}

	/**
	 * 获取list<PlayHistory>
	 */
	public static List<PlayHistory> loadArray(Context context) {
		List<PlayHistory> playHistories = new ArrayList<PlayHistory>();
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"base64", Context.MODE_PRIVATE);
		playHistories.clear();
		// With no stored count this is 0, and an empty list is returned.
		int size = mySharedPreferences.getInt("Status_size", 0);
		for (int i = 0; i < size; i++) {
			String str = mySharedPreferences.getString("Status_" + i, "");
			Type type = new TypeToken<PlayHistory>() {
			}.getType();
			Gson gson = new Gson();
			// Empty or missing entries are skipped rather than kept as gaps. The result can
			// therefore be shorter than the stored size, and positions shift down.
			if (!"".equals(str)) {
				PlayHistory playHistory = gson.fromJson(str, type);
				playHistories.add(playHistory);
			}
		}

		return playHistories;
	}

	/**
	 * 删除list<PlayHistory>
	 */
	public static boolean removeArray(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"base64", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEdit1 = mySharedPreferences.edit();

		// The stored count is the only record of which Status_ keys exist. Entries above it, like
		// those left by saveArray, stay in the file.
		int size = mySharedPreferences.getInt("Status_size", 0);
		for (int i = 0; i < size; i++) {
			mEdit1.remove("Status_" + i);
		}
		mEdit1.remove("Status_size");
		return mEdit1.commit();
	}

	public static boolean removeAll(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"base64", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEdit1 = mySharedPreferences.edit();
		int size = mySharedPreferences.getInt("Status_size", 0);
		for (int i = 0; i < size; i++) {
			mEdit1.remove("Status_" + i);
		}
		mEdit1.remove("Status_size");
		// Besides the list, this clears the four flag keys, but the "playHistory" value from
		// saveByObject stays.
		mEdit1.remove("historyState");
		mEdit1.remove("wifiListenerState");
		mEdit1.remove("is_rate");
		mEdit1.remove("always_choose");
		return mEdit1.commit();
	}

	/**
	 * 存储播放历史记录的状态
	 */
	public static boolean setPalyHistoryState(Context context, boolean isOpen) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"base64", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEdit1 = mySharedPreferences.edit();
		mEdit1.putBoolean("historyState", isOpen);
		return mEdit1.commit();
	}

	/**
	 * 获取播放历史记录的状态
	 */
	public static boolean getPlayHistoryState(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"base64", Context.MODE_PRIVATE);
		// Returns false when the flag has never been set.
		return mySharedPreferences.getBoolean("historyState", false);
	}

	/**
	 * 存储WifiListener的状态
	 */
	public static boolean setWifiListenerState(Context context, boolean isOpen) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"base64", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEdit1 = mySharedPreferences.edit();
		mEdit1.putBoolean("wifiListenerState", isOpen);
		return mEdit1.commit();
	}

	/**
	 * 获取WifiListener的状态
	 */
	public static boolean getWifiListenerState(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"base64", Context.MODE_PRIVATE);
		return mySharedPreferences.getBoolean("wifiListenerState",
				false);
	}
	
	/**
	 * 存储是否评分
	 */
	public static boolean setIsRate(Context context, boolean isRate){
		SharedPreferences mySharedPreferences = context.getSharedPreferences("base64", 
				Context.MODE_PRIVATE); 
		SharedPreferences.Editor mEdit = mySharedPreferences.edit(); 
		mEdit.putBoolean("is_rate", isRate);
		return mEdit.commit();
	}
	
	/**
	 * 获取是否评分
	 */
	public static boolean getIsRate(Context context){
		SharedPreferences mySharedPreferences = context.getSharedPreferences("base64", 
				Context.MODE_PRIVATE);
		return mySharedPreferences.getBoolean("is_rate", false);
	}
	
	/**
	 * 存储总是选择播放器
	 */
	public static boolean setAlawysChoose(Context context, String url){
		SharedPreferences mySharedPreferences = context.getSharedPreferences("base64", 
				Context.MODE_PRIVATE); 
		SharedPreferences.Editor mEdit = mySharedPreferences.edit(); 
		mEdit.putString("always_choose", url);
		return mEdit.commit();
	}
	
	/**
	 * 获取总是选择播放器
	 */
	public static String getAlawysChoose(Context context){
		SharedPreferences mySharedPreferences = context.getSharedPreferences("base64", 
				Context.MODE_PRIVATE);
		// Returns an empty string until a value has been saved.
		return mySharedPreferences.getString("always_choose", "");
	}

	/**
	 * 保存Object
	 * 
	 * @param object
	 *            保存的对象，这里保存的一般类的对 象,这个类必须实现Serializable接口
	 * @param context
	 *            上下文环境
	 * @param shaPreName
	 *            SharedPerferens文件的name 存储的是一组对象实例
	 */
	public static void saveObject(Object object, Context context,
			String shaPreName) {
		// Appends by reading back the whole stored list, adding the object, and rewriting the
		// whole list under SAVETAG. Every element must be Serializable.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				shaPreName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// A null result means nothing is stored yet or the stored data could not be read. Either
		// way, the list is restarted with only the new object.
		List<Object> objectList = getObject(context, shaPreName);
		if (objectList == null) {
			objectList = new ArrayList<Object>();
		}
		objectList.add(object);// 添加新的对象
		// 下面将对象进行存储
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(objectList);
			// 将字节流编码成base64的字符串
			String base = new String(Base64.encode(baos.toByteArray(),
					Base64.DEFAULT));
			editor.putString(SAVETAG, base);
			// This runs only after writeObject succeeds. If serialization throws, the stored list
			// is left as it was.
			editor.commit();
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 获得保存的对象
	 * 
	 * @param context
	 *            上下文环境
	 * @param shaPreName
	 *            SharedPreferences文件name
	 * @return 取回Object对象实例
	 */
	public static List<Object> getObject(Context context, String shaPreName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				shaPreName, Context.MODE_PRIVATE);
		String base64 = sharedPreferences.getString(SAVETAG, "");
		// The "" default decodes to no bytes, which is treated the same as unreadable data.
		byte[] bs = Base64.decode(base64.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(bs);
		try {
			ObjectInputStream ois = new ObjectInputStream(bais);
			@SuppressWarnings("unchecked")
			List<Object> objList = (List<Object>) ois.readObject();
			ois.close();
			return objList;
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				bais.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached after any caught read error, including when no list has been saved.
		return null;
	}
}
