/*
 * Turns a list of MediaInfo items into thumbnail views for a WJHorizontalScrollView and handles
 * taps on them. getView inflates an item layout or reuses one, then loads the item's thumbnail
 * through the shared ImageLoader. It shows a play icon for every item whose type is not 0. onClick
 * reads the same list at the tapped position and starts either VideoPlayerActivity or
 * PreviewPictureActivity. The list is held by reference, so each call sees whatever the list
 * contains at that moment.
 */
package com.alrenix.publicnumber.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.MediaInfo;
import com.alrenix.publicnumber.logmanager.Logger;
import com.alrenix.publicnumber.ui.PreviewPictureActivity;
import com.alrenix.publicnumber.ui.VideoPlayerActivity;
import com.alrenix.publicnumber.widget.wanjiaview.WJHorizontalScrollView;

import java.io.Serializable;
import java.util.List;

public class HorizontalScrollViewAdapter extends AbsHorizontalScrollViewAdapter
		implements WJHorizontalScrollView.OnItemClickListener {
	private LayoutInflater mInflater;
	private List<MediaInfo> mMediaList;
	private Context mContext;
	private DisplayImageOptions mOptions;

	/**
	 * The list may be null, and getCount then reports zero items. getView and onClick index the
	 * list directly, so they need a non-null list and a position below its size.
	 */
	public HorizontalScrollViewAdapter(Context context,
			List<MediaInfo> mList, DisplayImageOptions options) {
		mInflater = LayoutInflater.from(context);
		this.mMediaList = mList;
		this.mContext = context;
		this.mOptions = options;
	}

	@Override
	public int getCount() {
		return mMediaList == null ? 0 : mMediaList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The ViewHolder is kept in the view's tag, so findViewById runs only when a new item view is
	 * inflated and not when a recycled one is rebound.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		MediaInfo media = mMediaList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_horizontal_view,
					parent, false);
			holder.mIvPicture = (ImageView) convertView.findViewById(R.id.iv_horizaontal);
			holder.mIvPlayer = (ImageView) convertView.findViewById(R.id.iv_player);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// type 0 is a picture; anything else shows the play icon
		String path = null ;
		// Both branches build the same thumbnail URL from getFileThumb; the type only decides
		// whether the play icon is visible.
		if (media.getType() == 0) {
			holder.mIvPlayer.setVisibility(View.GONE);
			path = "http://media-store.example/" + mMediaList.get(position).getFileThumb() ;
		} else {
			holder.mIvPlayer.setVisibility(View.VISIBLE);
			path = "http://media-store.example/" + mMediaList.get(position).getFileThumb() ;
		}

        ImageLoader.getInstance().displayImage(path, holder.mIvPicture, mOptions, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
            }
        });
		return convertView;
	}

	/**
	 * Caches the two image views of one item layout so that rebinding a recycled view skips the
	 * lookups.
	 */
	private class ViewHolder {
		ImageView mIvPicture;
		ImageView mIvPlayer;
	}

	/**
	 * Only type 1 opens the video player, using the item's file path. Every other type opens the
	 * picture preview, including non-zero types that getView marks with a play icon.
	 */
	@Override
	public void onClick(View view, int pos) {
		MediaInfo media = mMediaList.get(pos);
		Logger.e("devtag", "####################pos : " + pos);
		if (media.getType() == 1) {
			Intent intent = new Intent(mContext, VideoPlayerActivity.class);
			intent.putExtra("path", "http://media-store.example/" + media.getFilePath());
			mContext.startActivity(intent);
		} else {
			Intent intent = new Intent(mContext, PreviewPictureActivity.class);
			// The cast to Serializable succeeds at runtime only if the list object implements
			// Serializable, as ArrayList does. image_index tells the preview which entry to start
			// from.
			intent.putExtra("imgList", (Serializable)mMediaList);
			intent.putExtra("type", 2);
			intent.putExtra("image_index", pos);
			mContext.startActivity(intent);
		}
	}

}
