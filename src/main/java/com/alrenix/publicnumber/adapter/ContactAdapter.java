/*
 * Binds AttentionComponment entries to contact rows that show a nickname and an avatar, and builds
 * a letter index for a section bar. initAlphaSection, or notifyContactDataSetChange, must run
 * before the list is shown, because it stores the list that getCount and getView read;
 * initAlphaSection also supplies the image options. getAlpha maps each nickname to an uppercase
 * initial, "#" or "&", and initAlphaSection records the first row for each key. Tapping a row
 * opens UserNativeCenterActivity with that row's account as the "account" extra.
 */
package com.alrenix.publicnumber.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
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
import com.alrenix.publicnumber.bean.AttentionComponment;
import com.alrenix.publicnumber.bean.AttentionList;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.ui.UserNativeCenterActivity;
import com.alrenix.publicnumber.widget.wanjiaview.SearchTextView;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ContactAdapter extends BaseAdapter {

	/**
	 * This holds whatever contactList.getData() returned; setmContactList swaps it without calling
	 * notifyDataSetChanged.
	 */
	List<AttentionComponment> mContactList;

	private Context mContext;

	private LayoutInflater mLayoutInflater;

	private Handler mHandler;

	private DisplayImageOptions mOptions;

	private User mUser;
	
	
	public List<AttentionComponment> getmContactList() {
		return mContactList;
	}

	public void setmContactList(List<AttentionComponment> mContactList) {
		this.mContactList = mContactList;
	}

	public ContactAdapter(Context context) {

		mContext = context;

		mHandler = new Handler();

		mLayoutInflater = LayoutInflater.from(context);

	}
	
	/**
	 * Keeps the list, options and user, and writes the first position of each initial letter into
	 * alphaIndexer and sections.
	 */
	public void initAlphaSection(AttentionList contactList, User user,
			HashMap<String, Integer> alphaIndexer, String[] sections,
			DisplayImageOptions options) {
		mContactList = contactList.getData();
		mOptions = options;
		mUser = user;
		// The null test sits inside the loop condition, so a null data list leaves alphaIndexer
		// and sections unchanged.
		for (int i = 0; mContactList != null && i < mContactList.size(); i++) {
			String alpha = getAlpha(mContactList.get(i).getAccount().getNickname());
			// Only the first row for each key is recorded: for nicknames "amy", "bob", "ann" this
			// gives A→0 and B→1, the third row is skipped, and sections is written only at indexes
			// 0 and 1. sections must be at least as long as the list, because it is indexed by
			// row.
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
		// The row is read before any binding, so position must be inside the current list.
		AttentionComponment attention  = mContactList.get(position);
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
			// Only the first row shows the letter header; every other row hides it, which also
			// resets recycled views.
			if (position == 0) {
				viewHolder.mTvAlpha.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mTvAlpha.setVisibility(View.GONE);
			}
			viewHolder.mTvName.setText(attention.getAccount().getNickname());
			// The avatar address is a fixed base address followed by the account's head value.
			String url = "http://img-bucket.example/" + attention.getAccount().getHead();
			// Loading is asynchronous, and the listeners do nothing, so failures leave whatever
			// the options show.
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
					Log.e("liujw", "########################mRlContact : " + position);
					AttentionComponment attention = mContactList.get(position);
					AccountInfoBean accountInfBean = new AccountInfoBean();
					accountInfBean.setId(attention.getAccount().getId());
					
					accountInfBean.setHead(attention.getAccount().getHead());
					
					accountInfBean.setNickname(attention.getAccount().getNickname());
					Intent intent = new Intent(mContext, UserNativeCenterActivity.class);
					// The extra is the row's own account object from the list.
					intent.putExtra("account", attention.getAccount());
					mContext.startActivity(intent);
				}
			});
			
		
		return convertView;
	}

	/**
	 * Examples traced through the branches: " bob" becomes "B", "张三" becomes "#", "   " becomes
	 * "#", and "-" becomes "&".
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
	 * Replaces the list and refreshes the rows but does not rebuild the letter index.
	 */
	public void notifyContactDataSetChange(AttentionList list) {
		mContactList = list.getData();
		notifyDataSetChanged();
	}
}
