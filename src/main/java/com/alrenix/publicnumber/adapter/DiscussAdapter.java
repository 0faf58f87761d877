/*
 * Renders a list of CommentBean entries as rows showing an author label, the comment text and an
 * avatar. getView takes the author account, the comment and an optional reply-to account from each
 * bean. It labels the row "author:", or "author@replied:" when a reply account is present.
 * initPhoto then starts an asynchronous avatar load through ImageLoader, using the display options
 * passed to the constructor.
 */
package com.alrenix.publicnumber.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.alrenix.publicnumber.bean.Comment;
import com.alrenix.publicnumber.bean.CommentBean;
import com.alrenix.publicnumber.bean.ReplayAccount;

import java.util.List;

public class DiscussAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * This is the caller's list as passed in, so changes made to it appear only after the caller
	 * notifies the adapter.
	 */
	private List<CommentBean> mDiscussList;
	protected DisplayImageOptions mOptions;

	public DiscussAdapter(Context context, List<CommentBean> discusses, 
			DisplayImageOptions options) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mDiscussList = discusses;
		mOptions = options;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return mDiscussList == null ? 0 : mDiscussList.size();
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
		// The bean's account and comment must be non-null, because their getters are called
		// directly below.
		CommentBean bean = mDiscussList.get(position);
		AccountInfoBean accountInfBean = bean.getAccount();
		Comment comment = bean.getComment();
		ReplayAccount replayAccount = bean.getReplayAccount();
		AccountInfoBean account = bean.getAccount();
		ViewHolder viewHolder = null;
		// Inflates a row only when there is no recycled view, and caches its three child views in
		// the tag.
		if (null == convertView) {
			convertView = mLayoutInflater.inflate(R.layout.item_discuss, null);
			viewHolder = new ViewHolder();
			viewHolder.mTvPeople = (TextView) convertView.findViewById(R.id.tv_discuss_people);
			viewHolder.mContent = (TextView) convertView.findViewById(R.id.tv_discuss_content);
			viewHolder.mIvPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// For example, an author "Lee" replying to "Wu" shows "Lee@Wu:"; with no reply account it
		// shows "Lee:".
		if (null != replayAccount) {
			viewHolder.mTvPeople.setText(account.getNickname() + "@" + replayAccount.getNickname() + ":");
		} else {
			viewHolder.mTvPeople.setText(account.getNickname() + ":");
		}
		viewHolder.mContent.setText(comment.getContent());
		//设置头像
		initPhoto(accountInfBean.getHead(), viewHolder.mIvPhoto);
		return convertView;
	}

	class ViewHolder {
		TextView mTvPeople;
		TextView mContent;
		ImageView mIvPhoto;
	}
	
	/**
	 * The head value is appended to a fixed base address; the load runs asynchronously, and the
	 * listeners do nothing.
	 */
	private void initPhoto(String url, ImageView mIvAccount) {
		ImageLoader.getInstance().displayImage(
				"http://img-bucket.example/" + url, mIvAccount,
				mOptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(
							String imageUri,
							View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(
							String imageUri, View view, Bitmap loadedImage) {
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
					}
				});
	}
}
