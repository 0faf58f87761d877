/*
 * Binds a list of FansBean followers to the same contact row layout, showing a nickname and an
 * avatar. initAlphaSection, or notifyContactDataSetChange, must run first, because it stores the
 * list and image options that getCount and getView read. While storing them, initAlphaSection
 * fills a letter index that maps the initial from getAlpha to its first row. Every row hides the
 * letter header. Tapping a row builds a new AccountInfoBean from the follower's fields and opens
 * UserNativeCenterActivity with it.
 */
package com.alrenix.publicnumber.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.FansBean;
import com.alrenix.publicnumber.bean.FansComponment;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.ui.UserNativeCenterActivity;
import com.alrenix.publicnumber.widget.wanjiaview.SearchTextView;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class FansAdapter extends BaseAdapter {

	/**
	 * This holds the list returned by FansComponment.getData(); it is replaced as a whole, never
	 * edited in place.
	 */
	List<FansBean> mContactList;

	private Context mContext;

	private LayoutInflater mLayoutInflater;

	private Handler mHandler;

	private DisplayImageOptions mOptions;

	private User mUser;
	


	public FansAdapter(Context context) {

		mContext = context;

		mHandler = new Handler();

		mLayoutInflater = LayoutInflater.from(context);

	}
	
	/**
	 * Stores the list, options and user, and writes the first position of each initial letter into
	 * alphaIndexer and sections.
	 */
	public void initAlphaSection(FansComponment contactList, User user,
			HashMap<String, Integer> alphaIndexer, String[] sections,
			DisplayImageOptions options) {
		mContactList = contactList.getData();
		mOptions = options;
		mUser = user;
		// Because the null check is in the loop condition, a null data list leaves both index
		// structures unchanged.
		for (int i = 0; mContactList != null && i < mContactList.size(); i++) {
			String alpha = getAlpha(mContactList.get(i).getNickname());
			// The first row for each key wins: nicknames "zoe", "Zack", "7up" give Z→0 and #→2.
			// sections is indexed by row, so it must be at least as long as the list.
			if (!alphaIndexer.containsKey(alpha)) {
				alphaIndexer.put(alpha, i);
				sections[i] = alpha;
			}
		}
	}
	
	
	
	
	@Override
	public int getCount() {
		return mContactList == null ? 0 : mContactList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The follower is read before binding, so position must lie within the current list.
		FansBean fan  = mContactList.get(position);
		ViewHolder viewHolder;
		

			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.item_contact, null);
				viewHolder = new ViewHolder(); 
				viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.mIvChartPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
				viewHolder.mTvAlpha = (TextView) convertView.findViewById(R.id.tv_alpha);
				viewHolder.mRlContact = (RelativeLayout) convertView.findViewById(R.id.rl_contact);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Unlike the contact adapter, every row hides the letter header, including row 0.
			viewHolder.mTvAlpha.setVisibility(View.GONE);
			viewHolder.mTvName.setText(fan.getNickname());
			// The avatar address is a fixed base address followed by the follower's head value.
			String url = "http://img-bucket.example/" + fan.getHead();
			// Loading is asynchronous, and the listeners do nothing.
			ImageLoader.getInstance().displayImage(
					url,
					viewHolder.mIvChartPhoto, mOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view,
								int current, int total) {
						}
					});
			// 点击查看对方主页跳转
			viewHolder.mRlContact.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FansBean fan = mContactList.get(position);
					AccountInfoBean accountInfBean = new AccountInfoBean();
					// Copies user id, id, head and nickname into a fresh bean, which is passed as
					// the "account" extra.
					accountInfBean.setUserId(fan.getUserId());
					accountInfBean.setId(fan.getId());
					
					accountInfBean.setHead(fan.getHead());
					
					accountInfBean.setNickname(fan.getNickname());
					Intent intent = new Intent(mContext, UserNativeCenterActivity.class);
					intent.putExtra("account", accountInfBean);
					mContext.startActivity(intent);
				}
			});
			
		
		return convertView;
	}

	/**
	 * Examples traced through the branches: "  amy" becomes "A", "7up" becomes "#", an all-space
	 * name becomes "#", and "-" becomes "&".
	 */
	private String getAlpha(String name) {
		String alpha;
		if (name.equals("-")) {
			alpha = "&";
		} else if (null == name) {
			alpha = "#";
		} else if (name.trim().length() == 0) {
			alpha = "#";
		} else {
			// 为联系人添加索引（联系人信息为姓名全拼或者说明文字）
			char alphaChar = name.trim().substring(0, 1).charAt(0);
			// 正则匹配是否为26个英文字母
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(alphaChar + "").matches()) {
				alpha = (alphaChar + "").toUpperCase();
			} else {
				// 非英文字母的则添加“#”
				alpha = "#";
			}
		}
		return alpha;
	}

	class ViewHeadHolder {
		ImageView mIvChartPhoto;
		TextView mTvAlpha;
	}

	class ViewHolder {
		ImageView mIvChartPhoto;
		TextView  mTvName;
		TextView mTvAlpha;
		RelativeLayout mRlContact;
	}

	class ViewSearchHolder {
		SearchTextView searchView;
	}
	
	/**
	 * Replaces the list and refreshes the rows; the letter index keeps its old positions until
	 * initAlphaSection runs again.
	 */
	public void notifyContactDataSetChange(FansComponment list) {
		mContactList = list.getData();
		notifyDataSetChanged();
	}
}
