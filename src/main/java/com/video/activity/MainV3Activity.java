/*
 * Main screen built on a TabHost with four tabs (local, file, net, more), each backed by its own
 * activity. Radio buttons switch tabs and also set the title and the refresh icon's visibility. On
 * create it configures the shared ImageLoader and starts a background task that loads a JSON list
 * of carousel images. If that list is non-empty, it builds a RollViewPager whose clicks act on
 * each image's status. Two Back presses within two seconds exit through ExitApplication, and a
 * result with request code 0 picks a tab from its "params" extra.
 */
package com.video.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.video.hshy.R;
import com.video.model.Image;
import com.video.model.Images;
import com.video.tool.DownLoadManager;
import com.video.tool.ExitApplication;
import com.video.tool.RollViewPager;
import com.video.utils.HttpManager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class MainV3Activity extends TabActivity{
	
	/**
	 * Tab selector returned in an activity result, "0" to "3".
	 */
	private String params;
	private TabHost tabHost;
	private LinearLayout mViewPagerLay;
	/**
	 * Time of the last Back press in milliseconds; starting at 0 makes the first press always show
	 * the hint.
	 */
	private long exitTime = 0; // 记录点击退出时的时间,用于判断是否退出程序
	
	private RadioButton main_tab_local;
	private RadioButton main_tab_file;
	private RadioButton main_tab_net;
	private RadioButton main_tab_more;
	
	private TextView activityTitle;
	private ImageView refreshImg;

	/**
	 * Endpoint whose JSON is parsed into carousel images by Images.listFrom.
	 */
	private String imageRollUrl = "http://203.0.113.10:8080/apk/yyvod/hshy/lbjson";
	
	private HttpManager httpManager;
	
	/**
	 * Written on the worker thread in doInBackground; onPostExecute uses its own parameter.
	 */
	private List<Image> imagelist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_v3);
		
		httpManager = HttpManager.getInstance();
		
		// Configures the ImageLoader singleton before the carousel is built.
		initImageLoader(this);
		
		mViewPagerLay=(LinearLayout)findViewById(R.id.myviewpagerto);
		activityTitle=(TextView)findViewById(R.id.activity_title);
		refreshImg=(ImageView)findViewById(R.id.refresh_local);
		
		// Runs asynchronously, so the tabs below are set up before the images arrive.
		getUrlData();
		
		initTab();
		init();
		
		refreshImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rotates the icon from 0 to 90 degrees about its centre over 500 ms as feedback,
				// then shows the local tab.
				RotateAnimation animation = new RotateAnimation(0,90f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
				animation.setDuration(500);
				refreshImg.startAnimation(animation);
				activityTitle.setText("本地视频");
				tabHost.setCurrentTabByTag("local");
			}
		});
	}
	
	private void initTab(){
		// The tag strings added here are the ones every setCurrentTabByTag call relies on; the
		// first tab added, "local", becomes current.
		tabHost = this.getTabHost();
		tabHost.addTab(tabHost.newTabSpec("local").setIndicator("local").setContent(new Intent(this,LocalVideoPlayerActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("file").setIndicator("file").setContent(new Intent(this,LocalFileActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("net").setIndicator("net").setContent(new Intent(this,NetVideoActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("more").setIndicator("more").setContent(new Intent(this,MoreActivity.class)));
	}
	
	private void init(){
		main_tab_local = (RadioButton)findViewById(R.id.main_tab_local);
		main_tab_file = (RadioButton)findViewById(R.id.main_tab_file);
		main_tab_net = (RadioButton)findViewById(R.id.main_tab_net);
		main_tab_more = (RadioButton)findViewById(R.id.main_tab_more);
		
		// Each radio button sets the title, the tab and the refresh icon, which is visible only on
		// the local tab.
		main_tab_local.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				activityTitle.setText("本地视频");
				tabHost.setCurrentTabByTag("local");
				refreshImg.setVisibility(View.VISIBLE);
			}
		});
		
		main_tab_file.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				activityTitle.setText("文件浏览");
				tabHost.setCurrentTabByTag("file");
				refreshImg.setVisibility(View.GONE);
			}
		});
		
		main_tab_net.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				activityTitle.setText("网络视频");
				tabHost.setCurrentTabByTag("net");
				refreshImg.setVisibility(View.GONE);
			}
		});
		
		main_tab_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				activityTitle.setText("系统设置");
				tabHost.setCurrentTabByTag("more");
				refreshImg.setVisibility(View.GONE);
			}
		});
	}
	private void getUrlData() {
		new InitImageData().execute(new Void[]{null});
	}
	
	private class InitImageData extends AsyncTask<Void, Void, List<Image>>{

		@Override
		protected List<Image> doInBackground(Void... params) {
			//获取图片地址
			String jsonDataStr = httpManager.getImageUrl(imageRollUrl);
			// The parsed list is both stored in the field and returned to onPostExecute.
			imagelist = Images.listFrom(jsonDataStr);
			return imagelist;
		}

		@Override
		protected void onPostExecute(final List<Image> imagelist) {
			// An empty list leaves the carousel container empty.
			if (!imagelist.isEmpty()) {
				RollViewPager mViewPager = new RollViewPager(MainV3Activity.this,
						null, 0, 0,new RollViewPager.OnPagerClickCallback() {
							//图片点击事件
							@Override
							public void onPagerClick(int position) {
								// Status "1" opens the medium URI with ACTION_VIEW, "2" downloads
								// from the download address, and any other status ignores the
								// click.
								if (imagelist.get(position).getStatus().equals("1")) {
									Uri uri = Uri.parse(imagelist.get(position).getMedium());
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
								} else if(imagelist.get(position).getStatus().equals("2")){
									DownLoadManager.downLoadApk(MainV3Activity.this, imagelist.get(position).getDownload());
								}

							}
						}, null, false);
				// Picture URIs are added in the same order as imagelist, so a click position
				// indexes the matching Image.
				ArrayList<String> imaList = new ArrayList<String>();
				for (Image image : imagelist) {
					imaList.add(image.getPicture());
				}
				mViewPager.setUriList(imaList);
				mViewPager.startRoll();
				// Auto-rolling starts before the pager is added to its container.
				mViewPagerLay.addView(mViewPager);
			}
		}
		
	}
	
	public static void initImageLoader(Context context) {
        // Loader threads run two levels below normal priority, the newest requests load first
        // (LIFO), one size per image is kept in memory, and disk files are named by MD5.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// Only request code 0 with RESULT_OK is handled here. For example, params "2" selects the
		// net tab, and unknown values leave the tab unchanged.
		if(requestCode==0 && resultCode==RESULT_OK){
			params = data.getStringExtra("params");
			if(params.equals("0")){
				tabHost.setCurrentTabByTag("local");
			}else if(params.equals("1")){
				tabHost.setCurrentTabByTag("file");
			}else if(params.equals("2")){
				tabHost.setCurrentTabByTag("net");
			}else if(params.equals("3")){
				tabHost.setCurrentTabByTag("more");
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 返回键按下时两次点击间隔不超过2秒则退出程序
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// For example, presses at 10000 and 11500 ms differ by 1500 and exit; a press at 12500
			// after 10000 differs by 2500, shows the hint again and resets the time.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// 关闭程序
				ExitApplication.getInstance().exit(MainV3Activity.this);
			}
			// Consuming the Back down event keeps the default handling from finishing the
			// activity.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
