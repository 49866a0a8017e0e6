/*
 * Auto-advancing image carousel. The first startRoll attaches the page listener and adapter, then
 * a Runnable posted every 4.5 seconds advances currentItem modulo the page count. It sends a
 * Handler message whose handler shows that page and posts the next run. Pages come from resource
 * ids or from a URI list, whichever setter ran last. Touching an image pauses the timer, a quick
 * tap reports the index, and lifting or cancelling the touch resumes it.
 */
package com.video.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.hshy.R;

import java.util.ArrayList;

public class RollViewPager extends ViewPager implements View.OnClickListener{

	private Context context;
	
	private ArrayList<View> dots; 
	private int dot_focus_resId;
	private int dot_normal_resId;
	private TextView title;
	private String[] titles;
	/**
	 * Index of the shown page, written by user swipes in onPageSelected and by the timer task, and
	 * passed to the tap callback.
	 */
	private int currentItem;
	
	private OnPagerClickCallback onPagerClickCallback;
	private OnCloseBtnClickCallback onCloseBtnClickCallback;
	
	private ArrayList<String> uriList;
	private int[] resImageIds;
	
	/**
	 * Chooses the source: true reads resImageIds, false reads uriList, in both getCount and the
	 * timer task.
	 */
	private boolean isShowResImage = false;
	
	private long start = 0L;
	
	/**
	 * Each message shows currentItem and schedules the next advance, so the loop runs until its
	 * callbacks are removed.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			RollViewPager.this.setCurrentItem(currentItem);
			startRoll();
		}
	};
	
	private boolean hasSetAdapter = false;
	
	private final int SWITCH_DURATION = 4500;  //图片滚动间隔时间
	
	private boolean isAutoClose;
	
	public RollViewPager(Context context, ArrayList<View> dots, 
			int dot_focus_resId, int dot_normal_resId, 
			OnPagerClickCallback onPagerClickCallback, OnCloseBtnClickCallback onCloseBtnClickCallback, boolean isAutoClose) {
		super(context);
		this.context = context;
		this.onPagerClickCallback = onPagerClickCallback;
		this.onCloseBtnClickCallback = onCloseBtnClickCallback;
		viewPagerTask = new ViewPagerTask();
		myOnTouchListener = new MyOnTouchListener();
		this.isAutoClose = isAutoClose;
	}
	
	public void setUriList(ArrayList<String> uriList) {
		isShowResImage = false;
		this.uriList = uriList;
	}
	
	public void setResImageIds(int[] resImageIds) {
		isShowResImage = true;
		this.resImageIds = resImageIds;
	}
	
	public void setTitle(TextView title, String[] titles) {
		this.title = title;
		this.titles = titles;
		if(title != null && titles != null && titles.length > 0) {
			title.setText(titles[0]);
		}
 	}
	
	/**
	 * Call this after setUriList or setResImageIds, because the adapter reads the chosen source.
	 * Only the first call installs the listener and adapter, and every call posts one delayed
	 * advance.
	 */
	public void startRoll() {
		
		if(!this.hasSetAdapter) {
			this.hasSetAdapter = true;
			setOnPageChangeListener(new MyOnPageChangeListener());
			setAdapter(new ViewPagerAdapter());
		}
		handler.postDelayed(viewPagerTask, SWITCH_DURATION);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Clears the posted task and any pending messages, so rolling stops once the view leaves
		// the window.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
	
	/* 滚动图片点击事件回调接口 */
	public interface OnPagerClickCallback {
		public void onPagerClick(int currentPosInList);
	}
	
	/* 关闭回调接口 */
	public interface OnCloseBtnClickCallback {
		public void onBtnClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Stops only the auto-advance; what closing means is left to the callback.
		case R.id.close_btn: 
			if(this.onCloseBtnClickCallback != null) {
				this.onCloseBtnClickCallback.onBtnClick();
			}
			handler.removeCallbacks(viewPagerTask);
			break;
		}
	}
	
	class MyOnPageChangeListener implements OnPageChangeListener {
		int oldPosition = 0;
		@Override
		public void onPageScrollStateChanged(int state) {

		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
		@Override
		public void onPageSelected(int position) {
			// Keeps the timer in step after a manual swipe, so the next advance starts from the
			// page the user chose.
			currentItem = position;
			oldPosition = position;
		}
	}
	
	class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return isShowResImage ? resImageIds.length : uriList.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public Object instantiateItem(View container, int position) {
			View view = View.inflate(context,
					R.layout.viewpager_item, null);
			((ViewPager) container).addView(view);
			ImageView imageView = (ImageView) view.findViewById(R.id.main_image);
			imageView.setOnTouchListener(myOnTouchListener);
			Button button = (Button) view.findViewById(R.id.close_btn);
			button.setOnClickListener(RollViewPager.this);
			
			// The close button shows only on the last page when isAutoClose is true; with 3 pages
			// that is position 2.
			if(position == getCount() - 1 && isAutoClose) {
				button.setVisibility(View.VISIBLE);
			} else {
				button.setVisibility(View.GONE);
			}
			if(isShowResImage) {
				imageView.setImageResource(resImageIds[position]);
			} else {
				SysApplication.getInstance().loadImage(uriList.get(position), imageView, 0);
			}
			return view;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}
	
	ViewPagerTask viewPagerTask;
	public class ViewPagerTask implements Runnable{
		@Override
		public void run() {
			// Wraps to the first page: with 5 images and currentItem 4, (4+1)%5 gives 0.
			currentItem = (currentItem + 1)%(isShowResImage ? resImageIds.length : uriList.size());
			handler.obtainMessage().sendToTarget();
		}
	}
	
	MyOnTouchListener myOnTouchListener;
	public class MyOnTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				start = System.currentTimeMillis();
				handler.removeCallbacksAndMessages(null);
				break;
			case MotionEvent.ACTION_UP:

				// A press released within 400 ms counts as a tap on the current page; a longer
				// press only resumes rolling.
				if (System.currentTimeMillis() - start <= 400) {
					if(onPagerClickCallback != null) {
						onPagerClickCallback.onPagerClick(currentItem);
					}
				}
				startRoll();
				break;
			case MotionEvent.ACTION_MOVE:
				handler.removeCallbacks(viewPagerTask);
				break;
			case MotionEvent.ACTION_CANCEL:
				startRoll();
				break;
			default:
				break;
			}
			// Consumes every touch event on the image.
			return true;
		}
	}

}
