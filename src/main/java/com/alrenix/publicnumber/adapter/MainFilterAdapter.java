/*
 * Shows the first-level filter options as text rows taken from each FilterBean's detail, with no
 * selection or click handling of its own. The list is kept by reference, so edits to it appear
 * once the list view refreshes.
 */
package com.alrenix.publicnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.FilterBean;

import java.util.List;

/**
 * 筛选弹窗左侧的一级筛选项
 */
public class MainFilterAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<FilterBean> mFilterList;

	public MainFilterAdapter(Context context, List<FilterBean> filterList) {
		mInflater = LayoutInflater.from(context);
		mFilterList = filterList;
	}

	@Override
	public int getCount() {
		return mFilterList == null ? 0 : mFilterList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFilterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused rows skip inflation, but the text view is looked up again on each call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_filter_main, parent, false);
		}
		TextView tvFilter = (TextView) convertView.findViewById(R.id.tv_filter);
		tvFilter.setText(mFilterList.get(position).getDetail());
		return convertView;
	}
}
