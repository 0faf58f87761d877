/*
 * Supplies the avatar views for a horizontal strip of recommended friends, one per entry in an
 * array of relative photo paths. Each view loads its image from a fixed server prefix joined with
 * its path.
 */
package com.alrenix.publicnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrenix.publicnumber.R;

/**
 * 推荐好友头像的横向列表
 */
public class HVSCommandFriends extends AbsHorizontalScrollViewAdapter {

	private LayoutInflater mInflater;
	private String[] mPhotoUrls;
	private DisplayImageOptions mOptions;

	/**
	 * @param photoUrls 头像在图片服务器上的相对路径
	 */
	public HVSCommandFriends(Context context, String[] photoUrls, DisplayImageOptions options) {
		mInflater = LayoutInflater.from(context);
		mPhotoUrls = photoUrls;
		mOptions = options;
	}

	@Override
	public int getCount() {
		// A null array gives zero items instead of failing.
		return mPhotoUrls == null ? 0 : mPhotoUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return mPhotoUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_horizatial_command_friends, parent, false);
		}
		ImageView ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
		// The relative path is appended to a fixed http prefix. Because the result is a network
		// URI, App's image downloader then passes it through WebManager.serverUrl before fetching.
		ImageLoader.getInstance().displayImage("http://images.example/" + mPhotoUrls[position],
				ivPhoto, mOptions);
		return convertView;
	}
}
