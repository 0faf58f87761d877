/*
 * Shows the second-level filter options as text rows and reports a tapped option to the
 * ISubFilterOnItemClick given in the constructor. The data comes later through setDatas; until
 * then the count is zero. setDatas does not notify the list view, so the caller must refresh it to
 * show a new list.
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
 * 筛选弹窗右侧的二级筛选项（子区域），点击交给ISubFilterOnItemClick
 */
public class SubFilterAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<FilterBean> mDatas;
	private ISubFilterOnItemClick mSubFilterOnItemClick;

	public SubFilterAdapter(Context context, ISubFilterOnItemClick subFilterOnItemClick) {
		mInflater = LayoutInflater.from(context);
		mSubFilterOnItemClick = subFilterOnItemClick;
	}

	public void setDatas(List<FilterBean> datas) {
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FilterBean bean = mDatas.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_filter_sub, parent, false);
		}
		TextView tvFilter = (TextView) convertView.findViewById(R.id.tv_filter);
		tvFilter.setText(bean.getDetail());
		// The listener covers the whole row and is replaced on every bind, so a reused row reports
		// the bean now at its position. The callback is called without a null check, so it must be
		// supplied.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSubFilterOnItemClick.onSubFilterItemClick(bean);
			}
		});
		return convertView;
	}

	/**
	 * 选中子筛选项的回调
	 */
	public interface ISubFilterOnItemClick {
		public void onSubFilterItemClick(FilterBean bean);
	}
}
