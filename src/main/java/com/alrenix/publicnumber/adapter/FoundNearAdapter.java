/*
 * Shows a feed of nearby posts, each row holding a relative time, a description and a thumbnail
 * that is either the first picture or a video still. The backing list can be swapped with
 * notifyNearList, appended to with addTailNearList or prepended to with addHeardNearList. Each of
 * these refreshes the view, except an append with isNotify false. Row taps do nothing.
 */
package com.alrenix.publicnumber.adapter;

import android.content.Context;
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
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.NearAccountComponment;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class FoundNearAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	/**
	 * May start null; addTailNearList creates it on the first append, but addHeardNearList needs
	 * it to be non-null already.
	 */
	private List<NearAccountComponment> mFoundBeanList;
	private Context mContext;
	private DisplayImageOptions mOptions;
	private LayoutInflater mLayoutInflater;
	private AccountInfoBean mAccount;
	private User mUser;
	
	

	public AccountInfoBean getmAccount() {
		return mAccount;
	}

	/**
	 * Setting the account triggers a full redraw of the rows.
	 */
	public void setmAccount(AccountInfoBean mAccount) {
		this.mAccount = mAccount;
		notifyDataSetChanged();
	}

	public FoundNearAdapter(Context context,
			List<NearAccountComponment> foundBeanList ,User user,
			DisplayImageOptions options) {
		super();
		this.mContext = context;
		this.mFoundBeanList = foundBeanList;
		this.mOptions = options;
		this.mUser=user;
		this.mLayoutInflater=LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so no getView call reaches the list before it exists.
		return mFoundBeanList == null ? 0:mFoundBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		public TextView mTvDistance;
		public TextView mTvDetail;
		public ImageView mIvPicture;
		public ImageView mIvPlayer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read before any view work; getView relies on getCount, so position is always inside the
		// list.
		NearAccountComponment nearPicBean =mFoundBeanList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_found_near, null);
			viewHolder.mTvDistance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			viewHolder.mTvDetail = (TextView) convertView
					.findViewById(R.id.tv_detail);
			viewHolder.mIvPicture = (ImageView) convertView
					.findViewById(R.id.iv_picture);
			viewHolder.mIvPlayer=(ImageView) convertView.findViewById(R.id.iv_player);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 设置时间
		String time = DateUtils.showTime(nearPicBean.getStatus().getCreateTime());
		// The relative time is written into the view named for distance.
		viewHolder.mTvDistance.setText(time);
		viewHolder.mTvDetail.setText(nearPicBean.getStatus().getDescription());
		String path = "";
		// 根据url路径是否为空来加载视频或者图像
		if (nearPicBean.getStatus().getUrl().equals("")) {
			// The still's key is the video key with "s.jpg" appended, e.g. video "abc" gives host
			// plus "abcs.jpg", and the play icon is shown.
			path = "http://images.example/" + nearPicBean.getStatus().getVideo() +"s.jpg";
			viewHolder.mIvPlayer.setVisibility(View.VISIBLE);
		} else {
			// The url field holds comma-separated picture keys, of which only the first is shown,
			// e.g. "a.jpg,b.jpg" loads "a.jpg"; a value with no comma yields just one element.
			String[] picList = nearPicBean.getStatus().getUrl().split(",");
			path = "http://images.example/" + picList[0];
			viewHolder.mIvPlayer.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(path,
				viewHolder.mIvPicture, mOptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}

				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
					}
				});
		return convertView;
	}

	// 增加尾列表
	public void addTailNearList(List<NearAccountComponment> list,boolean isNotify){
		// A null list is ignored with no refresh.
		if (list != null) {
			// 第一次加载数据
			if (mFoundBeanList == null) {
				mFoundBeanList = new ArrayList<NearAccountComponment>();
			}
			mFoundBeanList.addAll(list);
			// Passing false lets a caller batch several appends and refresh once.
			if(isNotify){
				notifyDataSetChanged();
			}

		}
	}
	
	// 通知数据发生改变
	public void notifyNearList(List<NearAccountComponment> list) {
		// Swaps in the caller's list itself, so a null list leaves zero rows.
		mFoundBeanList=list;
		notifyDataSetChanged();
	}
	// 增加头列表
	public void addHeardNearList(List<NearAccountComponment> list) {
		// Adds the current items to the end of the passed list, then adopts it, so new items come
		// first: [c,d] with existing [a,b] becomes [c,d,a,b]. The passed list must be mutable and
		// the current list non-null, because addAll(null) throws NullPointerException.
		list.addAll(mFoundBeanList);
		mFoundBeanList = list;
		notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
}
