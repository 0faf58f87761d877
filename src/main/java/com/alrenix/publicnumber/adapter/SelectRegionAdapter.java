/*
 * Lists regions or sub-regions as text rows in the shared location-region layout, with the
 * location icon hidden. The type given at construction picks which field of each RegionBean is
 * shown, and notifyRegionDatasetChange swaps in a new list and redraws.
 */
package com.alrenix.publicnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.RegionBean;

import java.util.List;

public class SelectRegionAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Picks the text field: 1 shows the region and any other value shows the sub-region.
	 */
	private int mType;
	private List<RegionBean> mRegionList;

	public SelectRegionAdapter(Context context, List<RegionBean> list,
				int type) {
		this.mContext = context;
		mRegionList = list;
		mType = type;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the view stays empty until data is supplied.
		return mRegionList == null ? 0 : mRegionList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final RegionBean regionBean = mRegionList.get(position);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.item_location_region, null);
			viewHolder = new ViewHolder();
			viewHolder.mTvRegion = (TextView) convertView
					.findViewById(R.id.tv_location_info);
			viewHolder.mIvLocation = (ImageView) convertView
					.findViewById(R.id.iv_location);
			viewHolder.mIvLocation.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The type is fixed for the adapter's lifetime, so every row shows the same field; with
		// type 2 each row shows getSubRegion().
		if(mType == 1){
			viewHolder.mTvRegion.setText(regionBean.getRegion());
		}else{
			viewHolder.mTvRegion.setText(regionBean.getSubRegion());
		}
		
		return convertView;
	}

	/**
	 * Takes the caller's list by reference and redraws; the display type is not changed.
	 */
	public void notifyRegionDatasetChange(List<RegionBean> list) {
		mRegionList = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView mTvRegion;
		ImageView mIvLocation;
	}
}
