/*
 * Supplies the item views for a horizontal strip of local pictures waiting to be published. Each
 * item loads its picture from the file path and, when upload mode is on, shows that picture's
 * upload state. Each item's delete button passes the picture's MediaInfo to a callback, and
 * removing it from the list is left to the callback's owner.
 */
package com.alrenix.publicnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.MediaInfo;

import java.util.List;

/**
 * 发布页横向显示待发布的本地图片，每张可删除；上传模式下显示上传状态
 */
public class HSVPictureAdapter extends AbsHorizontalScrollViewAdapter {

	private LayoutInflater mInflater;
	private List<MediaInfo> mPictureList;
	private DisplayImageOptions mOptions;
	private IPictureHorizontalDelete mIPictureDelete;
	/**
	 * 1 显示上传状态
	 */
	private int mIsUpload;

	public HSVPictureAdapter(Context context, List<MediaInfo> pictureList, DisplayImageOptions options) {
		mInflater = LayoutInflater.from(context);
		mPictureList = pictureList;
		mOptions = options;
	}

	public void setmIPictureDelete(IPictureHorizontalDelete pictureDelete) {
		this.mIPictureDelete = pictureDelete;
	}

	/**
	 * mIsUpload starts at 0, so the status label stays hidden until this is called with 1, and any
	 * other value also hides it. Views already built keep their old label until getView runs
	 * again.
	 */
	public void setIsUpload(int isUpload) {
		this.mIsUpload = isUpload;
	}

	@Override
	public int getCount() {
		return mPictureList == null ? 0 : mPictureList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPictureList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MediaInfo media = mPictureList.get(position);
		// There is no ViewHolder here, so the three child views are looked up on every call,
		// whether or not the view was reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_hvs_picture, parent, false);
		}
		ImageView ivPicture = (ImageView) convertView.findViewById(R.id.iv_hvs_picture);
		ImageView ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
		TextView tvStatus = (TextView) convertView.findViewById(R.id.tv_upload_status);
		ImageLoader.getInstance().displayImage("file://" + media.getFilePath(), ivPicture, mOptions);
		if (mIsUpload == 1) {
			// 0 上传中，1 成功，2 失败
			tvStatus.setVisibility(View.VISIBLE);
			// Load flag 1 shows success and 2 shows failure; 0 or any other value shows uploading.
			if (media.getLoadFlag() == 1) {
				tvStatus.setText(R.string.upload_success);
			} else if (media.getLoadFlag() == 2) {
				tvStatus.setText(R.string.upload_fail);
			} else {
				tvStatus.setText(R.string.uploading);
			}
		} else {
			tvStatus.setVisibility(View.GONE);
		}
		// A new listener is set on every bind, so a reused view deletes the picture now at its
		// position, not the one it first showed.
		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIPictureDelete != null) {
					mIPictureDelete.deletePictureHorizontal(media);
				}
			}
		});
		return convertView;
	}

	/**
	 * 删除图片的回调，由界面从列表中移除后重建条目
	 */
	public interface IPictureHorizontalDelete {
		public void deletePictureHorizontal(MediaInfo info);
	}
}
