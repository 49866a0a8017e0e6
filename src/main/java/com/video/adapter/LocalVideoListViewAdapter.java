/*
 * Backs a list of local videos where each row shows a thumbnail, title and duration plus a detail
 * panel, toggled by tapping, with play, delete and rename buttons. Two lists must stay
 * index-aligned: listVideos holds the Video records and photos holds thumbnails added one at a
 * time through addPhoto. The row count follows photos, so a row appears only once its thumbnail
 * has arrived. Play builds a VideoSource from the row and opens VideoPlayerActivity; delete and
 * rename change the file on disk first and update the lists and the view only when that succeeds.
 */
package com.video.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.video.activity.VideoPlayerActivity;
import com.video.hshy.R;
import com.video.model.LoadedImage;
import com.video.model.Video;
import com.video.model.VideoSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalVideoListViewAdapter extends BaseAdapter {

	int local_postion=0;
	boolean imageChage=false;
	boolean isShow=false;
	
	private Context context;

	private LayoutInflater mLayoutInflater;

	List<Video> listVideos;
	private ArrayList<LoadedImage> photos = new ArrayList<LoadedImage>();
	
	public LocalVideoListViewAdapter(Context context,
			List<Video> listVideos) {
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.listVideos=listVideos;
	}

	public int getCount() {
		// Counts thumbnails, not videos, so getView reads listVideos only at indexes that already
		// have a photo; listVideos must hold at least as many entries.
		return photos.size() > 0 ? photos.size() : 0;
	}

	public void addPhoto(LoadedImage photo) {
		this.photos.add(photo);
	}

	public Video getItem(int position) {
		return listVideos == null || listVideos.size() < 0 ? null : listVideos
				.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up once per new row and kept in a ViewHolder tag, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mLayoutInflater.inflate(R.layout.local_video_item,
					null);
			holder.img = (ImageView) convertView.findViewById(R.id.video_img);// 视频图标
			holder.title = (TextView) convertView.findViewById(R.id.video_title);// 视频名称
			holder.time = (TextView) convertView.findViewById(R.id.video_time);// 视频时长

			holder.videoControlRel = (RelativeLayout) convertView
					.findViewById(R.id.video_control_rel);
			holder.videoControl = (ImageView) convertView
					.findViewById(R.id.video_control);
			holder.videoDetailLinear = (LinearLayout) convertView
					.findViewById(R.id.video_detail);
			holder.videoPlay = (Button) convertView.findViewById(R.id.video_play);
			holder.videoDelete = (Button) convertView.findViewById(R.id.video_delete);
			holder.videoRename = (Button) convertView.findViewById(R.id.video_rename);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(listVideos.get(position).getTitle());//视频名称
		
		// Listeners are replaced on every bind, so a recycled row's buttons act on the position it
		// now shows rather than the one it was created for.
		holder.videoControlRel.setOnClickListener(new OnControlClickListener(holder));
		holder.videoPlay.setOnClickListener(new OnPlayClickListener(holder,position));
		holder.videoDelete.setOnClickListener(new OnDeleteClickListener(holder,position));
		holder.videoRename.setOnClickListener(new OnRenameClickListener(holder,position));
		
		// The duration is in milliseconds. For example, 125000 gives totalSeconds = 125 and the
		// text "2 : 5".
		long totalSeconds = listVideos.get(position).getDuration()/1000;//视频时长
		long minutes = totalSeconds / 60;
		long seconds = totalSeconds % 60;
		holder.time.setText(minutes+" : "+seconds);

		// Relies on photos and listVideos sharing indexes.
		holder.img.setImageBitmap(photos.get(position).getBitmap());//视频截图

		return convertView;
	}
	
	/**
	 * Flips the detail panel between GONE and VISIBLE and swaps the icon to match; any other
	 * visibility is left unchanged.
	 */
	class OnControlClickListener implements View.OnClickListener {

		private ViewHolder viewHolder=null;

		public OnControlClickListener(ViewHolder viewHolder) {
			this.viewHolder = viewHolder;
		}
		@Override
		public void onClick(View v) {
			if (viewHolder.videoDetailLinear.getVisibility() == View.GONE) {
				viewHolder.videoControl.setImageResource(R.drawable.video_control2);
				viewHolder.videoDetailLinear.setVisibility(View.VISIBLE);
			}else if (viewHolder.videoDetailLinear.getVisibility() == View.VISIBLE){
				viewHolder.videoControl.setImageResource(R.drawable.video_control);
				viewHolder.videoDetailLinear.setVisibility(View.GONE);
			}
		}
		
	}
	
	class OnPlayClickListener implements View.OnClickListener {

		private ViewHolder viewHolder=null;
		private int position;
		public OnPlayClickListener(ViewHolder viewHolder,int position) {
			this.viewHolder = viewHolder;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// The VideoSource carries the file path as its url with net set to false, and travels
			// as a Serializable extra under "videoSource".
			Intent intent = new Intent();
			intent.setClass(context, VideoPlayerActivity.class);
			Bundle bundle = new Bundle();
			VideoSource videoSource = new VideoSource();
			videoSource.setName(listVideos.get(position).getTitle());
			videoSource.setUrl(listVideos.get(position).getPath());
			videoSource.setNet(false);
			bundle.putSerializable("videoSource", videoSource);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
		
	}
	
	class OnDeleteClickListener implements View.OnClickListener {

		private ViewHolder viewHolder=null;
		private int position;
		/**
		 * Kept in a field so the dialog's button listener can reach the same File.
		 */
		private File file;
		public OnDeleteClickListener(ViewHolder viewHolder,int position) {
			this.viewHolder = viewHolder;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			
			// Confirmation is asked only for an existing regular file; an existing directory does
			// nothing, and a missing path shows an error toast.
			file = new File(listVideos.get(position).getPath());  
			try {
				if (file.exists()) {  
				   if (file.isFile()){
					   new AlertDialog.Builder(context)
						   .setPositiveButton(R.string.delete,
						     new DialogInterface.OnClickListener() {
						      @Override
						      public void onClick(DialogInterface dialog,
						        int which) {
						    	  
						    	// On success the entry is removed from both lists at the same
						    	// index so they stay aligned; if delete returns false nothing
						    	// changes and no message is shown.
						    	if(file.delete()){//删除视频文件
						    		Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
						    		listVideos.remove(position);
						    		photos.remove(position);
						    		LocalVideoListViewAdapter.this.notifyDataSetChanged();
						    	}
						      }
						     })
						   .setNegativeButton(R.string.cancel, null)
						   .setTitle(R.string.tips).setMessage(R.string.tips_delete)
						   .show();
				   }
				} else {
					Toast.makeText(context, "视频文件路径错误", Toast.LENGTH_SHORT).show();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	class OnRenameClickListener implements View.OnClickListener {

		private ViewHolder viewHolder=null;
		private int position;
		/**
		 * Fields so the dialog's button listener can read the text box and share the chosen name.
		 */
		private EditText renameText;
		private String newName;

		public OnRenameClickListener(ViewHolder viewHolder,int position) {
			this.viewHolder = viewHolder;
			this.position = position;
		}

		public void onClick(View v) {
			
			AlertDialog.Builder renameDialog = new AlertDialog.Builder(context);
	        renameDialog.setTitle("重命名");
	        // The cast requires the adapter's context to be an Activity.
	        LinearLayout addLayout = (LinearLayout)((Activity) context).getLayoutInflater().inflate(R.layout.rename, null);
	        renameText =  (EditText) addLayout.findViewById(R.id.rename_file);
	        renameDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	String newNameStr = renameText.getText().toString().trim();
                	// An empty name after trimming shows a toast and leaves the file alone.
                	if (newNameStr!=null && !newNameStr.equals("")) {
                		newName = newNameStr;
                		// Keeps the directory and the text after the last dot, if there is one. For
                		// example, renaming "/sdcard/v/clip.mp4" to "x" gives "/sdcard/v/x.mp4".
                		String[] path = listVideos.get(position).getPath().split("/");
                		String[] format = path[path.length-1].split("\\.");
                		String extension = format.length > 1 ? "." + format[format.length-1] : "";
                		String newPath = "";
                		// Rejoins every segment but the last with "/"; for "/sdcard/v/clip.mp4"
                		// the split gives "", "sdcard", "v", "clip.mp4", so the loop builds
                		// "/sdcard/v/" including the leading slash.
                		for (int i = 0; i < path.length-1; i++) {
                			newPath = newPath + path[i] + "/";
						}
                		newPath = newPath + newName + extension;
                		File f = new File(listVideos.get(position).getPath());
                		// renameTo reports failure by returning false; then the record and the
                		// view stay as they were and no message is shown.
                		boolean renamed = f.renameTo(new File(newPath));//重命名
                		if (renamed) {
							listVideos.get(position).setPath(newPath);
							// displayName keeps the extension while the title does not, matching
							// the name shown in the row.
							listVideos.get(position).setDisplayName(newName+extension);
							listVideos.get(position).setTitle(newName);
							LocalVideoListViewAdapter.this.notifyDataSetChanged();
							Toast.makeText(context, "重命名成功", Toast.LENGTH_SHORT).show();
						}
                	}else {
						Toast.makeText(context, "新名字为空，请重新命名", Toast.LENGTH_SHORT).show();
					}
                }
            });
			 
	        renameDialog.setNegativeButton("取消", null);
	        renameDialog.setView(addLayout);
	        AlertDialog dialog = renameDialog.create();
	        dialog.show();
			
		}
	}

	/**
	 * Holds one row's looked-up views so getView and the click listeners reuse them.
	 */
	public final class ViewHolder {// 视频信息
		public ImageView img;
		public TextView title;
		public TextView time;
		public RelativeLayout videoControlRel;
		public ImageView videoControl;
		public LinearLayout videoDetailLinear;
		public Button videoPlay;
		public Button videoDelete;
		public Button videoRename;
	}
}
