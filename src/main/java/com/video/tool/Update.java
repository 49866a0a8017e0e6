/*
 * Singleton whose ShowUpdateDialogTask fetches an app-store list over HTTP in the background and
 * keeps the entries whose package is installed. It then shows a dialog offering to open this app's
 * market page. The task's constructor sets the shared context that the other methods use, so the
 * task must be created before they run. A separate chooser lets the user pick an installed store
 * from a grid and open its URL once or always. A saved "always" choice is reused without asking.
 */
package com.video.tool;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.video.adapter.MarketListAdapter;
import com.video.hshy.R;
import com.video.model.AppInfo;
import com.video.model.AppInfos;
import com.video.model.LocalAppInfo;
import com.video.utils.HttpManager;
import com.video.utils.SharedPreferenceManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Update {

	private Context context;
	private MarketListAdapter mAdapter = null;
	private List<LocalAppInfo> localAppInfos;

	/**
	 * Created lazily on the first getInstance call. It keeps the context, adapter and
	 * installed-store list between the task and the dialog callbacks.
	 */
	private static Update instance;

	public static Update getInstance() {
		if (instance == null) {
			instance = new Update();
		}
		return instance;
	}

	private void showMarketList() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.market_list, null);
		GridView view = (GridView) v.findViewById(R.id.market_list);
		view.setAdapter(mAdapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MarketListAdapter adapter = (MarketListAdapter) parent
						.getAdapter();
				adapter.setSelectedIndex(position);
			}
		});
		
		// A saved "always" choice opens at once; otherwise the grid is shown in a dialog for the
		// user to pick from.
		String marketRateUrl = SharedPreferenceManager.getAlawysChoose(context);
		if(!TextUtils.isEmpty(marketRateUrl)){
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(marketRateUrl);
			intent.setData(content_url);
			context.startActivity(intent);
		}else{
			showAlwaysDialog(v);
		}
	}
	
	private void showMarketDetails(){
		
		// Builds a market URI for this app's own package name.
		String url = "market://details?id=" + context.getPackageName();
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(it);
	}

	/**
	 * For each fetched entry, scans the installed packages ignoring case and copies each match,
	 * with its installed icon, into a fresh localAppInfos. Entries that are not installed are
	 * dropped. The list keeps the fetched order, which the adapter positions index.
	 */
	private void getAviliableAppInfos(Context context,
			List<AppInfo> appInfoList) {
		localAppInfos = new ArrayList<LocalAppInfo>();
		PackageManager manager = context.getPackageManager();
		List<PackageInfo> pinfo = manager.getInstalledPackages(0);

		for (AppInfo appInfo : appInfoList) {
			for (int i = 0; i < pinfo.size(); ++i) {
				if(pinfo.get(i).packageName.equalsIgnoreCase(appInfo.getPackage())){
					LocalAppInfo localAppInfo = new LocalAppInfo();
					localAppInfo.setAppname(appInfo.getAppname());
					localAppInfo.setId(appInfo.getId());
					localAppInfo.setMedium(appInfo.getMedium());
					localAppInfo.setPackage(appInfo.getPackage());
					localAppInfo.setAppIcon(pinfo.get(i).applicationInfo
							.loadIcon(context.getPackageManager()));
					localAppInfos.add(localAppInfo);
				}
			}
		}
	}
	
	/**
	 * Scans the installed packages in order, ignoring case, and returns true on the first match.
	 */
	private boolean isAvilible(Context context, String packageName){
		PackageManager packageManager = context.getPackageManager();
		
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		
		for(int i = 0; i<pinfo.size();++i){
			if(pinfo.get(i).packageName.equalsIgnoreCase(packageName)){
				return true;
			}
		}
		
		return false;
	}
	
	private void processChoose(boolean isAlways){
		// A value of -1 means nothing is selected. Otherwise the adapter index is also the
		// localAppInfos index, because the adapter was built from that list.
		int position = mAdapter.getSelectedIndex();
		if (position == -1) {
			Toast.makeText(context, "你还没有选择呢？", Toast.LENGTH_SHORT).show();
		} else {
			if(isAlways){
				SharedPreferenceManager.setAlawysChoose(context, localAppInfos.get(position)
						.getMedium());
			}
			
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(localAppInfos.get(position)
					.getMedium());
			intent.setData(content_url);
			context.startActivity(intent);
			// Resets the selection so the next dialog starts with nothing picked.
			mAdapter.setSelectedIndex(-1);
		}
	}
	
	private void showAlwaysDialog(View view){
		new AlertDialog.Builder(context)
		.setView(view)
		.setTitle("完成动作的方式")
		
		.setPositiveButton("仅一次",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				processChoose(false);
			}
		}).setNeutralButton("总是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				processChoose(true);
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling also clears the selection, so a stale pick does not carry into the
				// next dialog.
				mAdapter.setSelectedIndex(-1);
			}
		})
		.create().show();
	}
	
	public class ShowUpdateDialogTask extends AsyncTask<Void, Void, List<AppInfo>> {

		private ProgressDialog progressDialog;
		
		/**
		 * Stores the context in the outer singleton, where the later dialogs and callbacks read
		 * it.
		 */
		public ShowUpdateDialogTask(Context context){
			Update.this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(context);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在加载");
			progressDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected List<AppInfo> doInBackground(Void... params) {
			// This runs off the main thread, so the blocking network call is made here.
			String appInfoStr = HttpManager.getInstance().getAppStoreInfo();
			Gson gson = new Gson();
			
			Type type = new TypeToken<AppInfos>() {}
		            .getType();  
			// A failed, empty or malformed response gives an empty list, so the rating dialog
			// still shows.
			AppInfos appInfo = null;
			try {
				appInfo = gson.fromJson(appInfoStr, type);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// A parsed object with a null list also falls back to an empty list.
			List<AppInfo> appInfolist = appInfo != null && appInfo.getList() != null
					? appInfo.getList() : new ArrayList<AppInfo>();
			
			return appInfolist;
		}

		@Override
		protected void onPostExecute(List<AppInfo> appInfolist) {

			// Fills localAppInfos first, because the adapter on the next lines is built from that
			// list.
			getAviliableAppInfos(context, appInfolist);
			
			progressDialog.dismiss();
			
			mAdapter = new MarketListAdapter(context, localAppInfos);
		
			new AlertDialog.Builder(context)
			.setPositiveButton(R.string.update, 
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Records that the user chose to rate the app before opening its market page.
					SharedPreferenceManager.setIsRate(context, true); 
					showMarketDetails();
				}
			})
			.setNegativeButton(
				R.string.cancel, null
			)
			.setTitle(R.string.tips)
			.setMessage(R.string.tips_content)
			.show();
		}
	}
}
