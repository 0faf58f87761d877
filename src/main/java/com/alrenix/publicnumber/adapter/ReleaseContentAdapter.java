/*
 * Lists market categories by name and, on a tap, opens the release screen chosen by the category's
 * parent id, passing the category id as "categoryId". Data arrives through the INativeManager
 * callback getNativeDataByType, which swaps the list in via notifyReleaseContentData; until then
 * the adapter is empty. Taps route only if this adapter is also registered as the ListView's
 * item-click listener.
 */
package com.alrenix.publicnumber.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.MarketBean;
import com.alrenix.publicnumber.bean.MarketComponment;
import com.alrenix.publicnumber.impl.INativeManager;
import com.alrenix.publicnumber.ui.ReleaseFunitureActivity;
import com.alrenix.publicnumber.ui.ReleaseHourseActivity;
import com.alrenix.publicnumber.ui.ReleaseShopActivity;
import com.alrenix.publicnumber.ui.ReleaseTouristActivity;

import java.util.List;

public class ReleaseContentAdapter extends BaseAdapter implements
		INativeManager, AdapterView.OnItemClickListener {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Null until data arrives; getCount treats null as empty.
	 */
	private List<MarketBean> mMarketContentList;

	public ReleaseContentAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mMarketContentList == null ? 0 : mMarketContentList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder {
		TextView mTvMarketContent;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater
					.inflate(R.layout.item_release_select, null);
			viewHolder = new ViewHolder();
			viewHolder.mTvMarketContent = (TextView) convertView
					.findViewById(R.id.tv_release_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MarketBean bean = mMarketContentList.get(position);
		viewHolder.mTvMarketContent.setText(bean.getName());
		return convertView;
	}

	/**
	 * Replaces the list reference and refreshes attached views; passing null clears all rows.
	 */
	public void notifyReleaseContentData(List<MarketBean> marketContentList) {
		this.mMarketContentList = marketContentList;
		notifyDataSetChanged();
	}

	/**
	 * Takes no action here; rows come only from getNativeDataByType.
	 */
	@Override
	public void getNativeType(MarketComponment marketComponment) {

	}

	@Override
	public void getNativeDataByType(MarketComponment marketComponment) {
		notifyReleaseContentData(marketComponment.getMarketBeanList());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The parent id picks the screen and the category id is passed on; parent ids other than
		// 1, 7 and 8 start nothing.
		MarketBean bean = mMarketContentList.get(position);
		int pid = bean.getPid();
		int categoryId = bean.getId();
		switch (pid) {
		case 1:// 去发布房产
			// Under parent 1, categories 14 and 15 open ReleaseShopActivity and every other
			// category opens ReleaseHourseActivity; for example, category 14 opens the shop
			// screen, while 16 opens the house screen.
			if (categoryId == 14 || categoryId == 15) {
				Intent intent = new Intent(mContext, ReleaseShopActivity.class);
				intent.putExtra("categoryId", categoryId);
				mContext.startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, ReleaseHourseActivity.class);
				intent.putExtra("categoryId", categoryId);
				mContext.startActivity(intent);
			}
			break;
		case 7:// 跳转到发布家具
			Intent funitureIntent = new Intent(mContext, ReleaseFunitureActivity.class);
			funitureIntent.putExtra("categoryId", categoryId);
			mContext.startActivity(funitureIntent);
			break;
		case 8:// 跳转到发布旅游
			Intent touristIntent = new Intent(mContext, ReleaseTouristActivity.class);
			touristIntent.putExtra("categoryId", categoryId);
			mContext.startActivity(touristIntent);
			break;
		}

	}
}
