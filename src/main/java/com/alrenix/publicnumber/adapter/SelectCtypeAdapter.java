/*
 * Lists filter choices as single text rows, reusing the location-region row layout with its
 * location icon hidden. The owner supplies the list at construction and can swap it later through
 * notifyRegionDatasetChange. getView shows only each bean's detail text.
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
import com.alrenix.publicnumber.bean.FilterBean;

import java.util.List;

public class SelectCtypeAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private int mType;
	private List<FilterBean> mFilterList;

	public SelectCtypeAdapter(Context context, List<FilterBean> list) {
		this.mContext = context;
		mFilterList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows rather than failing, so the adapter can be attached
		// before data is loaded.
		return mFilterList == null ? 0 : mFilterList.size();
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
		final FilterBean filterBean = mFilterList.get(position);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.item_location_region, null);
			viewHolder = new ViewHolder();
			viewHolder.mTvRegion = (TextView) convertView
					.findViewById(R.id.tv_location_info);
			viewHolder.mIvLocation = (ImageView) convertView
					.findViewById(R.id.iv_location);
			// The icon is hidden only when the row is first inflated; recycled rows keep that
			// state because nothing here shows it again.
			viewHolder.mIvLocation.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Only the detail text varies per row, so rebinding a recycled view just replaces this
		// text.
		viewHolder.mTvRegion.setText(filterBean.getDetail());
		
		return convertView;
	}

	/**
	 * Replaces the list reference instead of copying it, so later changes to the caller's list
	 * appear on the next refresh; a null list empties the view.
	 */
	public void notifyRegionDatasetChange(List<FilterBean> list) {
		mFilterList = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView mTvRegion;
		ImageView mIvLocation;
	}
}
