/*
 * Lists map POI search results by title and returns the tapped one to the previous screen.
 * onItemClick puts the chosen PoiItem in a result Intent under "poiItem" with result code 1006,
 * finishes the hosting Activity, then also hands the item to the ILocationRegionItemClick
 * callback. notifyPoiItemList swaps in new results.
 */
package com.alrenix.publicnumber.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.alrenix.publicnumber.R;

import java.util.List;

public class LocationRegionAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<PoiItem> mPoiITemList;
	private ILocationRegionItemClick mILocationRegionItemClick;

	public LocationRegionAdapter(Context mContext, List<PoiItem> mPoiITemList,
			ILocationRegionItemClick mILocationRegionItemClick) {
		super();
		this.mContext = mContext;
		this.mPoiITemList = mPoiITemList;
		this.mILocationRegionItemClick = mILocationRegionItemClick;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the list reference; a null list shows as empty.
	 */
	public void notifyPoiItemList(List<PoiItem> poiITemList) {
		mPoiITemList = poiITemList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPoiITemList == null ? 0 : mPoiITemList.size();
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
		// Only the title is shown per row; the holder in the tag saves the lookup on recycled
		// rows.
		PoiItem poiItem = mPoiITemList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_location_region,
					null);
			viewHolder = new ViewHolder();

			viewHolder.mTvLocation = (TextView) convertView
					.findViewById(R.id.tv_location_info);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mTvLocation.setText(poiItem.getTitle());

		return convertView;

	}

	class ViewHolder {
		TextView mTvLocation;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PoiItem poiItem = mPoiITemList.get(position);

		// Logs the chosen point's coordinates to the error log before returning it.
		Log.e("devuser",
				"#######################poiItem latitude : "
						+ poiItem.getLatLonPoint().getLatitude()
						+ "##############lng : "
						+ poiItem.getLatLonPoint().getLongitude());

		Intent intentResult = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("poiItem", poiItem);

		// mContext must be an Activity; the result is set before finish so the caller receives the
		// item.
		intentResult.putExtras(bundle);
		((Activity) mContext).setResult(1006,
				intentResult);
		((Activity) mContext).finish();
		// The callback runs after finish was requested, on the same tap.
		mILocationRegionItemClick.locationRegionItemClick(poiItem);
	}

	public interface ILocationRegionItemClick {
		void locationRegionItemClick(PoiItem poiItem);
	}
}
