/*
 * Shows one row per market category, each with a title and a grid of that category's contents that
 * is filled from the network. For every bound row, getView builds a category address from the
 * fixed prefix plus the bean id. It creates a fresh ReleaseContentAdapter and makes it both the
 * grid's adapter and its click listener. It then hands that adapter to WebNativeLife as the target
 * of the request, so the grid fills once the response arrives.
 */
package com.alrenix.publicnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.MarketBean;
import com.alrenix.publicnumber.webmamager.WebNativeLife;

import java.util.List;

public class ReleaseSelectAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<MarketBean> mHomeList;
	/**
	 * Prefix for the per-category request; the category id is appended directly after the trailing
	 * "pid=" in getView.
	 */
	private String mMarketUrl = "http://app.sample-host.example/category/list?pid=";

	public ReleaseSelectAdapter(Context context, List<MarketBean> list) {
		mContext = context;
		mHomeList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mHomeList == null ? 0 : mHomeList.size();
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
		MarketBean marketBean = mHomeList.get(position);
		// The id is concatenated as is, so a bean with id 7 asks for the prefix followed by "7".
		String marketUrl = mMarketUrl + marketBean.getId();
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_release_type,
					null);
			viewHolder = new ViewHolder();
			viewHolder.mTvHomeName = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.mGvHomeContent = (GridView) convertView
					.findViewById(R.id.gv_market_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.mTvHomeName.setText(mHomeList.get(position).getName());
		// A new content adapter is created on every bind, even when the row view is recycled, so a
		// recycled grid never keeps the previous category's items.
		ReleaseContentAdapter marketContentAdapter = new ReleaseContentAdapter(
				mContext);

		viewHolder.mGvHomeContent.setAdapter(marketContentAdapter);

		viewHolder.mGvHomeContent.setOnItemClickListener(marketContentAdapter);

		// A request is issued each time a row is bound, so scrolling a row back into view fetches
		// its category again.
		WebNativeLife.getInstance(mContext).requestWebDataByType(mContext,
				marketUrl, marketContentAdapter);
		return convertView;
	}

	static class ViewHolder {
		TextView mTvHomeName;
		GridView mGvHomeContent;
	}
}
