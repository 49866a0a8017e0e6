/*
 * Shows app entries as an icon and a name, and highlights at most one selected row. mSelected
 * starts at -1, which matches no position, so nothing is highlighted until setSelectedIndex stores
 * an index and redraws the list.
 */
package com.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.hshy.R;
import com.video.model.LocalAppInfo;

import java.util.List;

public class MarketListAdapter extends BaseAdapter{
	private List<LocalAppInfo> localAppInfos = null;
	private LayoutInflater mInflater = null;
	private int mSelected = -1;
	
	public MarketListAdapter(Context mContext,  List<LocalAppInfo> localAppInfos){
		this.localAppInfos = localAppInfos;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return localAppInfos == null ? 0 : localAppInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return localAppInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder{
		ImageView marketIconIv = null;
		TextView marketNameTv = null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			// Passing parent with false takes layout parameters from the list without attaching
			// the row to it.
			convertView = mInflater.inflate(R.layout.market_list_item, parent, false);
			holder.marketIconIv = (ImageView) convertView.findViewById(R.id.market_icon);
			holder.marketNameTv = (TextView) convertView.findViewById(R.id.market_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(holder, position);
		return convertView;
	}
	
	/**
	 * The background is set in both branches because rows are recycled; without the reset a reused
	 * view would keep another position's yellow highlight.
	 */
	protected void setData(ViewHolder holder, int position){
		holder.marketIconIv.setImageDrawable(localAppInfos.get(position).getAppIcon());
		holder.marketNameTv.setText(localAppInfos.get(position).getAppname());
		if(position == mSelected){
			holder.marketIconIv.setBackgroundColor(Color.YELLOW);
		} else {
			holder.marketIconIv.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	public int getSelectedIndex(){
		return mSelected;
	}
	
	public void setSelectedIndex(int selected){
		// notifyDataSetChanged rebinds the visible rows so the old highlight clears and the new
		// one appears.
		mSelected = selected;
		notifyDataSetChanged();
	}

}
