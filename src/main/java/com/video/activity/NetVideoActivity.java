/*
 * Lets the user either play a video from a typed address or switch to a local-network transfer
 * panel that starts and stops FtpService. onClick dispatches by view id. A playable address is
 * wrapped in a VideoSource and sent to VideoPlayerActivity, while an address ending in rmvb opens
 * an upgrade dialog instead. The server button toggles on its own label. Before the service
 * starts, getLocalwifiinfo fills wifiName and strIP, which the same click then shows, with intToIp
 * turning the packed address into dotted text.
 */
package com.video.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.video.adapter.MarketListAdapter;
import com.video.hshy.R;
import com.video.model.AppInfo;
import com.video.model.LocalAppInfo;
import com.video.model.VideoSource;
import com.video.tool.DownLoadManager;
import com.video.tool.ExitApplication;
import com.video.tool.FtpService;
import com.video.tool.Update;
import com.video.utils.SharedPreferenceManager;

import java.util.List;

public class NetVideoActivity extends Activity implements OnClickListener {
	private LinearLayout urlLayout;//网络视频链接
	private EditText videoUrlText;//视频链接地址输入框
	private Button searchMovie; //搜索视频
	private LinearLayout netVideoLayout; //全局布局
	private Button wifiTransferBtn; //局域网传输
	private RelativeLayout transferLayout; //地域网传输布局
	
	private ImageView wifiImg; //当前网络状态图示
	private TextView mWifiNameTv;//当前网络名称
	private TextView mFtpAddressTv;//FTPAddress
	private TextView mWifiTipsTv;//FTPAddressTips
	private Button mSwitchBtn;//开关
	
	private String ftpConfigDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/ftpConfig/";

	private List<LocalAppInfo> localAppInfos;
	private List<AppInfo> appInfos;
	private MarketListAdapter mAdapter;
	private ProgressDialog  progressDialog ;
	/**
	 * Download address handed to DownLoadManager when the upgrade dialog's update button is
	 * pressed and the rate flag is set.
	 */
	private String downloadUrl = "http://203.0.113.10:8080/apk/yyvod/hshy/zy/01.apk";
	/**
	 * Dotted IP and network name are filled by getLocalwifiinfo and read right after it in the
	 * start branch of onClick.
	 */
	private String strIP;
	private String wifiName;
	
	/**
	 * Kept as a field so the cancel listener, created before the dialog exists, can dismiss it; it
	 * is assigned before the dialog is shown, so any click finds it set.
	 */
	private AlertDialog updateMainDialog;
	/**
	 * Set when an input error is flagged on the address field; initViews clears it.
	 */
	private boolean isError;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_video);
		ExitApplication.getInstance().addActivity(this);
		initViews();
	}

	/**
	 * 视图初始化
	 */
	private void initViews(){
		netVideoLayout=(LinearLayout)findViewById(R.id.netVideo);
		urlLayout=(LinearLayout)findViewById(R.id.linearlayrUrl);
		videoUrlText=(EditText)findViewById(R.id.video_url_text);
		searchMovie=(Button)findViewById(R.id.search_movie);
		wifiTransferBtn=(Button)findViewById(R.id.wifi_manager);
		transferLayout=(RelativeLayout)findViewById(R.id.relativelayoutUrl);
		
		wifiImg=(ImageView)findViewById(R.id.wifi_img);
		mWifiNameTv=(TextView)findViewById(R.id.wifi_name);
		mFtpAddressTv=(TextView)findViewById(R.id.ftp_address);
		mWifiTipsTv=(TextView)findViewById(R.id.ftp_tips);
		mSwitchBtn=(Button)findViewById(R.id.server_switch_btn);
		
		netVideoLayout.setOnClickListener(this);
		searchMovie.setOnClickListener(this);
		wifiTransferBtn.setOnClickListener(this);
		mSwitchBtn.setOnClickListener(this);
		
		isError = false;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// A click on the whole layout falls through to the search case, so it also tries to play
		// the typed address.
		case R.id.netVideo:
		case R.id.search_movie://搜索网络视频
			String url=videoUrlText.getText().toString().trim();
			if(url.equals("")||url==null){
				videoUrlText.setError("请输入url");
				isError=true;
			}else{
				String[] parts=url.split("\\.");
				if(parts!=null&&parts.length>0){
					String form=parts[parts.length-1];
					if(form.equals("rmvb")||form.equals("RMVB")){
						showUpdateMainDialog();
						return;
					}
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
							0, InputMethodManager.HIDE_NOT_ALWAYS);
					Intent intent=new Intent();
					intent.setClass(this, VideoPlayerActivity.class);
					Bundle bundle=new Bundle();
					VideoSource videoSource=new VideoSource();
					videoSource.setName("来自网络");
					videoSource.setUrl(url);
					// Marked as a network source so VideoPlayerActivity parses the url as a URI
					// instead of checking for a local file.
					videoSource.setNet(true);
					bundle.putSerializable("videoSource", videoSource);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					videoUrlText.setError("请输入正确的url");
					isError=true;
				}
			}
			break;
		case R.id.wifi_manager: // 局域网传输
			urlLayout.setVisibility(View.GONE);
			transferLayout.setVisibility(View.VISIBLE);
			
		break;
		case R.id.server_switch_btn:
			// The button label is the only on/off state: while it reads start_server the service
			// is treated as stopped.
			if (mSwitchBtn.getText().toString()
					.equals(getString(R.string.start_server))) {
				// Must run before the address text below is built, since it sets strIP and
				// wifiName.
				getLocalwifiinfo();
				startService(new Intent(this, FtpService.class));
				mSwitchBtn.setText(R.string.stop_server);
				mWifiNameTv.setText(wifiName);
				wifiImg.setImageResource(R.drawable.wifi_connect_icon);
				mWifiTipsTv.setVisibility(View.VISIBLE);
				mWifiTipsTv.setText("ftp"+"://"+strIP+":2221"+"\n");
			} else {
				// Stopping also returns to the url panel, undoing what the wifi_manager case
				// showed.
				stopService(new Intent(this, FtpService.class));
				mSwitchBtn.setText(R.string.start_server);
				mWifiNameTv.setText(R.string.wifi_state);
				wifiImg.setImageResource(R.drawable.wifi_normal_icon);
				mWifiTipsTv.setVisibility(View.GONE);
				urlLayout.setVisibility(View.VISIBLE);
				transferLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取当前网络信息
	 */
	public void getLocalwifiinfo() {
		WifiManager wifimanage = (WifiManager) getSystemService(WIFI_SERVICE);
		// Turns wifi on if it is off before reading the connection.
		if (!wifimanage.isWifiEnabled()) {
			wifimanage.setWifiEnabled(true);
		}
		WifiInfo wifiinfo = wifimanage.getConnectionInfo();
		// 返回一个已经初始化了的网络状态信息的结果，如果没有被初始化就返回Null
		wifiName = wifiinfo != null ? wifiinfo.getSSID() : null;
		strIP = intToIp(wifiinfo.getIpAddress());// 拿到整型的IP地址
	}

	/**
	 * 将得到的int类型的IP转换为String类型
	 */
	private String intToIp(int i) {
		// The low byte comes first: 0x0100A8C0 gives 192.168.0.1.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
				+ ((i >> 24) & 0xFF);
	}
	
	/**
	 * 显示升级对话框
	 */
	private void showUpdateMainDialog(){
		// Dialog offered for rmvb addresses; its two buttons come from the update layout.
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("升级");
		RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.update,null);
		Button mCancelBtn=(Button)relativeLayout.findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				updateMainDialog.dismiss();
			}
		});
		Button mUpdateBtn=(Button)relativeLayout.findViewById(R.id.update);
		mUpdateBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// With the rate flag set the apk downloads at once; otherwise Update's task runs
				// and decides what to show.
				if (SharedPreferenceManager.getIsRate(NetVideoActivity.this)) {
					Toast.makeText(NetVideoActivity.this, "正在下载", Toast.LENGTH_SHORT).show();
					DownLoadManager.downLoadApk(NetVideoActivity.this,downloadUrl);
				} else {
					Update update = Update.getInstance();
					update.new ShowUpdateDialogTask(NetVideoActivity.this).execute();
				}
			}
		});
		builder.setView(relativeLayout);
		updateMainDialog=builder.create();
		updateMainDialog.show();
	}
}
