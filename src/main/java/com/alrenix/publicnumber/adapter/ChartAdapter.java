/*
 * Binds chat records to the rows of a list view and opens a private chat when a row is tapped.
 * Before filling a row, getView asks the chat SDK's user-info provider about that user and, if it
 * knows the user, writes the name and photo URL into the record. onItemClick later reads the same
 * record, so the chat title matches the name last drawn. Rows keep their child views in a
 * ViewHolder stored as the row's tag, so reused rows skip the lookups.
 */
package com.alrenix.publicnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.ChartBean;
import com.alrenix.publicnumber.imcloudy.RongCloudEvent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * 聊天记录列表，每个聊天对象一行，点击进入与其的私聊
 */
public class ChartAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Stored as given, not copied, so getView's name and photo updates land in the caller's own
	 * records.
	 */
	private List<ChartBean> mChartList;
	private DisplayImageOptions mOptions;

	public ChartAdapter(Context context, List<ChartBean> chartList, DisplayImageOptions options) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mChartList = chartList;
		mOptions = options;
	}

	@Override
	public int getCount() {
		return mChartList == null ? 0 : mChartList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChartList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		ChartBean chart = mChartList.get(position);
		// A new row inflates the layout and caches its four child views in the tag; a reused row
		// takes them back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_chart, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mIvPhoto = (ImageView) convertView.findViewById(R.id.iv_chart_photo);
			viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_blog_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 以用户信息提供者给出的昵称和头像命名，点击时私聊的标题同此
		UserInfo userInfo = RongCloudEvent.getInstance().getUserInfo(chart.getUserId());
		// With no user info the record keeps its own name and photo URL. A null portrait URI sets
		// the photo URL to null, so the loader shows whatever the options set for an empty URI.
		if (userInfo != null) {
			chart.setUserName(userInfo.getName());
			chart.setPhotoUrl(userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString());
		}
		viewHolder.mTvName.setText(chart.getUserName());
		viewHolder.mTvContent.setText(chart.getContent());
		viewHolder.mTvTime.setText(chart.getTime());
		ImageLoader.getInstance().displayImage(chart.getPhotoUrl(), viewHolder.mIvPhoto, mOptions);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChartBean chart = mChartList.get(position);
		// If RongIM.getInstance() returns null, the tap does nothing.
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().startPrivateChat(mContext, chart.getUserId(), chart.getUserName());
		}
	}

	private class ViewHolder {
		ImageView mIvPhoto;
		TextView mTvName;
		TextView mTvContent;
		TextView mTvTime;
	}
}
