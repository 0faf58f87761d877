/*
 * Supplies the item views for a horizontal strip of local videos waiting to be published, each
 * shown by its thumbnail and given a delete button. A delete tap only passes the video's MediaInfo
 * to the registered callback; this adapter never changes the list.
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
import com.alrenix.publicnumber.bean.MediaInfo;

import java.util.List;

/**
 * 发布页横向显示待发布的本地视频缩略图，每个可删除
 */
public class HSVVideoAdapter extends AbsHorizontalScrollViewAdapter {

	private LayoutInflater mInflater;
	private List<MediaInfo> mVideoList;
	private DisplayImageOptions mOptions;
	private IVideoHorizontalDelete mIVideoHorizontalDelete;

	public HSVVideoAdapter(Context context, List<MediaInfo> videoList, DisplayImageOptions options) {
		mInflater = LayoutInflater.from(context);
		mVideoList = videoList;
		mOptions = options;
	}

	/**
	 * Until this is set, delete taps do nothing.
	 */
	public void setmIVideoHorizontalDelete(IVideoHorizontalDelete videoHorizontalDelete) {
		this.mIVideoHorizontalDelete = videoHorizontalDelete;
	}

	@Override
	public int getCount() {
		return mVideoList == null ? 0 : mVideoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mVideoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MediaInfo media = mVideoList.get(position);
		// Only a new view is inflated, but both child views are looked up again on every call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_release_media, parent, false);
		}
		ImageView ivMedia = (ImageView) convertView.findViewById(R.id.iv_media);
		ImageView ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
		// 显示视频的缩略图
		ImageLoader.getInstance().displayImage("file://" + media.getFileThumb(), ivMedia, mOptions);
		// The listener is replaced on every bind, so a reused view refers to the video now at its
		// position.
		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIVideoHorizontalDelete != null) {
					mIVideoHorizontalDelete.deleteVideoHorizontal(media);
				}
			}
		});
		return convertView;
	}

	/**
	 * 删除视频的回调，由界面从列表中移除后重建条目
	 */
	public interface IVideoHorizontalDelete {
		public void deleteVideoHorizontal(MediaInfo info);
	}
}
