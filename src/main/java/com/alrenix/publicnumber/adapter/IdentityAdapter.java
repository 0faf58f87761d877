/*
 * Lists identities to choose from, showing each one's text and a check mark that is visible only
 * when that identity's select flag is set. The selection lives in the IdentityBean objects, not in
 * the adapter, so changing a flag shows only after the list redraws.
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
import com.alrenix.publicnumber.bean.IdentityBean;

import java.util.List;

/**
 * 身份选择列表，选中的一行显示勾
 */
public class IdentityAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<IdentityBean> mIdentityList;

	public IdentityAdapter(Context context, List<IdentityBean> identityList) {
		mInflater = LayoutInflater.from(context);
		mIdentityList = identityList;
	}

	@Override
	public int getCount() {
		return mIdentityList == null ? 0 : mIdentityList.size();
	}

	@Override
	public Object getItem(int position) {
		return mIdentityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		IdentityBean identity = mIdentityList.get(position);
		// Child views are cached in a ViewHolder tag, so reused rows skip the findViewById
		// lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_blog_release_identity, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mTvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
			viewHolder.mIvSelect = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mTvDetail.setText(identity.getDetail());
		// INVISIBLE rather than GONE keeps the check mark's space, so the row text does not shift
		// when the selection changes.
		viewHolder.mIvSelect.setVisibility(identity.isSelect() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView mTvDetail;
		ImageView mIvSelect;
	}
}
