/*
 * Shows MarketBean entries as rows with an image and a name, and when a row is tapped opens a list
 * screen chosen from that entry's parent id. Data arrives through notifyMarketContentData, either
 * called directly or from getNativeDataByType, which passes it the component's bean list. The new
 * list replaces the held one and triggers a redraw. getView and onItemClick both index into that
 * same held list, so a list must be set before rows are clicked.
 */
package com.alrenix.publicnumber.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.MarketBean;
import com.alrenix.publicnumber.bean.MarketComponment;
import com.alrenix.publicnumber.impl.INativeManager;
import com.alrenix.publicnumber.ui.FunitureActivity;
import com.alrenix.publicnumber.ui.HourseActivity;
import com.alrenix.publicnumber.utils.Constant;
import com.alrenix.publicnumber.utils.RedirectUtils;

import java.util.List;

/**
 * 市场二级内容适配器
 */
public class MarketContentAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, INativeManager{
	/**
	 * The activity is kept separately from the context because it is the one used to start screens
	 * on tap, while the context only builds the inflater.
	 */
	private Activity mActivity;
	private List<MarketBean> mMarketContentList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions mOptions;
	public MarketContentAdapter(Context context,DisplayImageOptions options, Activity activity) {
		mActivity = activity;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mOptions = options;
	}
	
	@Override
	public int getCount() {
		
		// A null list counts as zero rows, so the list view stays empty until the first data
		// arrives.
		return mMarketContentList==null?0:mMarketContentList.size();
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
		ViewHolder viewHolder;
		// Rows are recycled: a row layout is inflated and its child views cached in a ViewHolder
		// tag only when no view can be reused, and reused rows fetch the holder back from the tag
		// instead of searching for the views again.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_home_content, null);
			viewHolder = new ViewHolder();
			viewHolder.mIvMarketContent = (ImageView) convertView.findViewById(R.id.iv_maket_content);
			viewHolder.mTvMarketContent = (TextView) convertView.findViewById(R.id.tv_market_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MarketBean marketBean = mMarketContentList.get(position);
		//图片路径
		String urlImg = "http://img-bucket.example/"+marketBean.getImg();
		// The image loads asynchronously into this row's ImageView using the shared display
		// options.
		ImageLoader.getInstance().displayImage(urlImg, viewHolder.mIvMarketContent, mOptions, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
		}, new ImageLoadingProgressListener(){
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
			}
		});
		viewHolder.mTvMarketContent.setText(marketBean.getName());
		return convertView;
	}
	static class ViewHolder {
		ImageView mIvMarketContent;
		TextView mTvMarketContent;
	}
	
	/**
	 * 通知数据，更新界面
	 * @param contentList 
	 */
	public void notifyMarketContentData(List<MarketBean> contentList) {
		// The given list replaces the held one; passing null empties the view, since getCount then
		// returns 0.
		mMarketContentList = contentList;
		notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		MarketBean marketBean = mMarketContentList.get(position);
		int parent_id = marketBean.getPid();//获取父分类id
		int category_id = marketBean.getId();//获取二级分类id
		// The parent category id is mapped to a dispatch type that picks the target screen, and
		// the intent carries the name and both ids to it.
		int dispatchType = RedirectUtils.redirectTitleHeader(parent_id);
		Intent intent = new Intent();//二级分类页
		intent.putExtra("name", marketBean.getName());
		intent.putExtra("parent_id", parent_id);
		intent.putExtra("category_id", category_id);
		// Only the house and furniture types open a screen; any other dispatch type makes the tap
		// do nothing.
		if (dispatchType==Constant.HOURSE_TITLE) {
			//分发到房屋列表
			RedirectUtils.dispatch2Activity(mActivity, intent, HourseActivity.class);
		}else if (dispatchType==Constant.FUNITURE_TITLE) {
			//分发到家具列表
			RedirectUtils.dispatch2Activity(mActivity, intent, FunitureActivity.class);
		}
	}

	@Override
	public void getNativeType(MarketComponment marketComponment) {
	}

	@Override
	public void getNativeDataByType(MarketComponment marketComponment) {
		// Native component data goes through the same update path as a direct call, so the held
		// list is replaced and the view redrawn.
		notifyMarketContentData(marketComponment.getMarketBeanList());
	}
}
