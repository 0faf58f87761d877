/*
 * Binds travel-note rows showing the author, title, text, praise count, and a horizontal strip of
 * videos and pictures. Praise, follow and delete requests are not handled here; they are passed to
 * the host through ITravelAction, and share links go through IShare. The host must set both before
 * the user taps. The local praise and collection stores decide each row's icon state when it is
 * bound, with the praise lookup keyed by mCategory. The overflow menu is a BlogPopAdapter whose
 * delete choice calls back into deleteAction, which sends on the row recorded when that menu was
 * opened.
 */
package com.alrenix.publicnumber.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.AttentionList;
import com.alrenix.publicnumber.bean.MediaInfo;
import com.alrenix.publicnumber.bean.TouristStatus;
import com.alrenix.publicnumber.bean.TravelInfoBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.db.CollectionDAO;
import com.alrenix.publicnumber.db.PraiseDAO;
import com.alrenix.publicnumber.ui.UserNativeCenterActivity;
import com.alrenix.publicnumber.utils.NetWorkTools;
import com.alrenix.publicnumber.widget.wanjiaview.WJHorizontalScrollView;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class TravelBrowserAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, BlogPopAdapter.IDeleteAction {

	private Context mContext;
	private List<TravelInfoBean> mBlogBrowserList;
	private LayoutInflater mLayoutInflater;
	/**
	 * The viewer's account id; a row whose status account id equals it is treated as the viewer's
	 * own note.
	 */
	private String mAccountId;
	private PopupWindow popupWindow;
	private ListView mLvPop;
	private DisplayImageOptions mOptions;
	private CollectionDAO mCollectionDAO;
	private PraiseDAO mPraiseDAO;
	private User mUser;
	private ITravelAction mITravelAction;
	/**
	 * Passed to the praise store together with the status id, so the same note can have a
	 * different praise state in each category.
	 */
	private int mCategory;
	private AttentionList mAttentionList;
	private List<MediaInfo> mPicMediaList;
	private List<MediaInfo> mVideoMediaList;
	private IShare mShare;

	public IShare getmShare() {
		return mShare;
	}

	public void setmShare(IShare mShare) {
		this.mShare = mShare;
	}

	/**
	 * The note whose menu was last opened as the owner; it is read later by deleteAction and
	 * notifyTravelDeleteDataSet.
	 */
	private TravelInfoBean mTravelBean;
	
	public int getmCategory() {
		return mCategory;
	}

	public void setmCategory(int mCategory) {
		this.mCategory = mCategory;
	}

	public ITravelAction getmITravelAction() {
		return mITravelAction;
	}

	public void setmITravelAction(ITravelAction mITravelAction) {
		this.mITravelAction = mITravelAction;
	}

	public TravelBrowserAdapter(Context context,
			List<TravelInfoBean> blogBrowserList, String accountId,
			DisplayImageOptions options, User user) {
		mContext = context;
		mBlogBrowserList = blogBrowserList;
		mOptions = options;
		mLayoutInflater = LayoutInflater.from(mContext);
		mAccountId = accountId;
		mUser = user;
		mCollectionDAO = CollectionDAO.getInstance(mContext);
		mPraiseDAO = PraiseDAO.getInstance(mContext);
	}
	
	
	/**
	 * 删除选中的游记后刷新列表
	 */
	public void notifyTravelDeleteDataSet(){
		// Removes by equality the bean recorded when the owner menu opened; if none was recorded
		// the list is unchanged, but the view is still refreshed.
		mBlogBrowserList.remove(mTravelBean);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBlogBrowserList == null ? 0 : mBlogBrowserList.size();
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
		ViewHolder viewHolder = null;
		final TravelInfoBean touristInfoBean = mBlogBrowserList.get(position);
		final AccountInfoBean accountBean = touristInfoBean.getAccount();
		final TouristStatus status = touristInfoBean.getStatus();

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_blog_browser,
					null);
			viewHolder = new ViewHolder();
			viewHolder.mHorizontalScrollView = (WJHorizontalScrollView) convertView
					.findViewById(R.id.id_horizontalScrollView);
			viewHolder.mTvBlogContent = (TextView) convertView
					.findViewById(R.id.tv_blog_content);
			viewHolder.mTvBlogTitle = (TextView) convertView
					.findViewById(R.id.tv_blog_title);
			viewHolder.mTvUserId = (TextView) convertView
					.findViewById(R.id.tv_accout_id);
			viewHolder.mTvUserName = (TextView) convertView
					.findViewById(R.id.tv_accout_name);
			viewHolder.mIvUserIcon = (ImageView) convertView
					.findViewById(R.id.iv_accout);
			viewHolder.mRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_release_item);
			viewHolder.mIvPopWindow = (ImageView) convertView
					.findViewById(R.id.iv_blog_pop);
			viewHolder.mLLHasDiscuss = (LinearLayout) convertView
					.findViewById(R.id.ll_has_discuss);
			viewHolder.mLLNonDiscuss = (LinearLayout) convertView
					.findViewById(R.id.ll_non_discuss);
			viewHolder.mLLShare = (LinearLayout) convertView
					.findViewById(R.id.ll_non_discuss_share);
			viewHolder.mIvPraise = (ImageView) convertView
					.findViewById(R.id.iv_non_discuss_praise);
			viewHolder.mCbNotification = (ImageView) convertView
					.findViewById(R.id.cb_notifcation);
			viewHolder.mLLCommunication = (LinearLayout) convertView
					.findViewById(R.id.ll_communication);
			viewHolder.mIvMessage = (ImageView) convertView
					.findViewById(R.id.iv_message);
			viewHolder.mIvCall = (ImageView) convertView
					.findViewById(R.id.iv_call);
			viewHolder.mTvPraise = (TextView) convertView
					.findViewById(R.id.tv_praise);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set visibility because rows are recycled: a view that last showed the
		// viewer's own note must have its message, call and follow buttons shown again for another
		// author.
		if (status.getAccountId().equals(mAccountId)) {
			viewHolder.mIvMessage.setVisibility(View.GONE);
			viewHolder.mIvCall.setVisibility(View.GONE);
			viewHolder.mCbNotification.setVisibility(View.GONE);
		} else {
			viewHolder.mIvMessage.setVisibility(View.VISIBLE);
			viewHolder.mIvCall.setVisibility(View.VISIBLE);
			viewHolder.mCbNotification.setVisibility(View.VISIBLE);
		}

		viewHolder.mIvPopWindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] popList = null;
				// Only the owner's menu records the note, so a later delete refers to this row;
				// another author's menu leaves the last recorded note in place.
				if (status.getAccountId().equals(mAccountId)) {
					mTravelBean = touristInfoBean;
					popList = mContext.getResources().getStringArray(
							R.array.delete);
					showBlogPop(v, accountBean, popList);
				} else {
					popList = mContext.getResources().getStringArray(
							R.array.pop_blog);
					showBlogPop(v, accountBean, popList);
				}
			}
		});

		// The head value is appended to the media host to form the avatar address; the listener
		// callbacks are empty and do nothing.
		ImageLoader
				.getInstance()
				.displayImage(
						"http://media.sample-host.example/" + accountBean.getHead(),
						viewHolder.mIvUserIcon,
						mOptions,
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
							}
						}, new ImageLoadingProgressListener() {

							@Override
							public void onProgressUpdate(String imageUri,
									View view, int current, int total) {
							}
						});

		viewHolder.mTvPraise.setText(String.valueOf(status.getPraiseCount()));
		String blogDescription = status.getDescription();
		viewHolder.mTvBlogContent.setText(blogDescription);
		viewHolder.mTvBlogTitle.setText(status.getTitle());
		viewHolder.mTvUserId.setText(status.getAccountId());
		viewHolder.mTvUserName.setText(accountBean.getNickname());
		// The praise and follow states are read once at bind time and kept as finals; the click
		// handlers report these snapshots, so the host decides whether to set or clear.
		final boolean isAlreadyPraise = mPraiseDAO.isAlreadyPraise(
				status.getId(), mCategory);
		if (isAlreadyPraise) {
			viewHolder.mIvPraise.setImageResource(R.drawable.ic_praise_press);
		} else {
			viewHolder.mIvPraise.setImageResource(R.drawable.ic_praise_nomal);
		}
		final boolean isAttention = mCollectionDAO.isAlreadyCollection(status
				.getId());
		if (isAttention) {
			viewHolder.mCbNotification
					.setImageResource(R.drawable.ic_native_notification_press);
		} else {
			viewHolder.mCbNotification
					.setImageResource(R.drawable.ic_native_notification_nomal);
		}
		
		viewHolder.mIvMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RongIM.getInstance().startPrivateChat(mContext,
						String.valueOf(status.getUserId()),
						accountBean.getNickname());
			}
		});
		viewHolder.mIvCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RongIM.getInstance().startPrivateChat(mContext,
						String.valueOf(status.getUserId()),
						accountBean.getNickname());
			}
		});
		viewHolder.mCbNotification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null token or the literal string "null" both count as logged out, and the
				// click stops after a toast.
				if (mUser.getWanjiaToken() == null
						|| mUser.getWanjiaToken().equals("null")) {
					WindowsToast.makeText(mContext,
							mContext.getString(R.string.un_login)).show();
					return;
				}
				
				mITravelAction.attentionTravel(touristInfoBean, isAttention);
			}
		});

		viewHolder.mIvPraise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is checked before the network, so a logged-out user offline sees the login
				// message. A type of -1 from getAPNType is treated as no connection.
				int netStatus = NetWorkTools.getAPNType(mContext);
				if (mUser.getWanjiaToken() == null
						|| mUser.getWanjiaToken().equals("null")) {
					WindowsToast.makeText(mContext,
							mContext.getString(R.string.un_login)).show();
					return;
				}
				
				if(netStatus == -1){
					WindowsToast.makeText(mContext,
							mContext.getString(R.string.network_error)).show();
					return;
				}

				mITravelAction.praiseTravel(touristInfoBean, isAlreadyPraise);
			}
		});

		viewHolder.mLLShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share link is the travel detail address with the status id appended.
				mShare.onShare("http://app.sample-host.example/travel/detail?id="+status.getId());
			}
		});
	    
		viewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		viewHolder.mIvUserIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserNativeCenterActivity.class);
				// Passes the row's account bean to the user centre screen under the "account" key.
				intent.putExtra("account", accountBean);
				mContext.startActivity(intent);
			}
		});
		
		// These fields are replaced on every bind, so afterwards they hold only the most recently
		// bound row's media.
		mPicMediaList = new ArrayList<MediaInfo>();
		mVideoMediaList = new ArrayList<MediaInfo>();
	    String picUrl = touristInfoBean.getStatus().getUrl();
	    String videoUrl = touristInfoBean.getStatus().getVideo();
	    // A comma-separated value such as "p1,p2" becomes two entries; a null value becomes an
	    // empty array and an empty string adds nothing.
	    String[] picUrlList = picUrl == null ? new String[0] : picUrl.split(",");
	    String[] videoUrlList = videoUrl == null ? new String[0] : videoUrl.split(",");
	    
	    if (picUrl != null && !picUrl.equals("")) {
	    	for (int i = 0; i < picUrlList.length; i++) {
	    		MediaInfo mediaInfo = new MediaInfo();
	    		mediaInfo.setFilePath(picUrlList[i]);
	    		// The thumbnail is the full path with "s.jpg" appended, so "p1" gives "p1s.jpg".
	    		mediaInfo.setFileThumb(picUrlList[i] + "s.jpg");
	    		mediaInfo.setType(0);
	    		mPicMediaList.add(mediaInfo);
			}
		}
	    
	    if (videoUrl != null && !videoUrl.equals("")) {
	    	for (int i = 0; i < videoUrlList.length; i++) {
	    		MediaInfo mediaInfo = new MediaInfo();
	    		mediaInfo.setFilePath(videoUrlList[i]);
	    		mediaInfo.setFileThumb(videoUrlList[i] + "s.jpg");
	    		mediaInfo.setType(1);
	    		mVideoMediaList.add(mediaInfo);
			}
		}
	    
	    // Videos come first and pictures follow: video "v1" with pictures "p1,p2" gives v1 (type
	    // 1), p1, p2 (type 0).
	    mVideoMediaList.addAll(mPicMediaList);
	    
	    HorizontalScrollViewAdapter hSVAdapter = new HorizontalScrollViewAdapter(mContext, mVideoMediaList, mOptions);
        viewHolder.mHorizontalScrollView.setAdapter(hSVAdapter);
        viewHolder.mHorizontalScrollView.setOnItemClickListener(hSVAdapter);
			
		return convertView;
	}

	private void showBlogPop(View view, AccountInfoBean accountBean, String[] array) {
		View blogPopView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_blog_view, null);
		// A new window is created on each tap with a width of 250 pixels and a height that fits
		// the menu.
		popupWindow = new PopupWindow(blogPopView, 250,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that touching outside the window can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setTouchable(true);
		blogPopView.setFocusableInTouchMode(true);

		mLvPop = (ListView) blogPopView.findViewById(R.id.lv_pop_blog);
		BlogPopAdapter adapter = new BlogPopAdapter(mContext, array);
		adapter.setmUser(mUser);
		adapter.setmHeaderAccountId(mAccountId);
		adapter.setmBlogAccount(accountBean.getId());
		mLvPop.setAdapter(adapter);
		// Registering this adapter lets a delete chosen in the menu reach deleteAction and then
		// the host.
		adapter.setmIDeleteAction(this);
		mLvPop.setOnItemClickListener(adapter);

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		popupWindow.showAsDropDown(view);

		mLvPop.setOnKeyListener(new View.OnKeyListener() {
			// Back closes the window; every key is reported as consumed, including keys other than
			// back.
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return true;
			}
		});
	}

	/**
	 * A null batch is ignored. Otherwise it is appended to the current list, which is created if
	 * missing. Callers can pass false to add several batches before one redraw.
	 */
	public void addTravelDataSetList(List<TravelInfoBean> blogBrowserList,
			boolean isNotify) {
		if (blogBrowserList != null) {
			if (mBlogBrowserList == null) {
				mBlogBrowserList = new ArrayList<TravelInfoBean>();
			}
			mBlogBrowserList.addAll(blogBrowserList);
			if (isNotify) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Replaces the list reference rather than appending; a null list shows no rows.
	 */
	public void notifyTravelDataSet(List<TravelInfoBean> blogBrowserList) {
		mBlogBrowserList = blogBrowserList;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView mTvBlogContent;
		TextView mTvBlogTitle;
		TextView mTvUserId;
		TextView mTvUserName;
		ImageView mIvUserIcon;
		ImageView mIvPopWindow;
		RelativeLayout mRelativeLayout;
		LinearLayout mIvEnterBlog;
		ImageView mCbNotification;
		LinearLayout mIvShareBlog;
		ImageView mIvPraise;
		LinearLayout mLLNonDiscuss;
		LinearLayout mLLHasDiscuss;
		LinearLayout mLLCommunication;
		LinearLayout mLLShare;
		ImageView mIvMessage;
		ImageView mIvCall;
		TextView mTvPraise;
		WJHorizontalScrollView mHorizontalScrollView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public AttentionList getmAttentionList() {
		return mAttentionList;
	}

	public void setmAttentionList(AttentionList mAttentionList) {
		this.mAttentionList = mAttentionList;
	}

	/**
	 * Implemented by the host to carry out changes; each flag gives the state the row showed when
	 * it was bound.
	 */
	public interface ITravelAction {
		public void praiseTravel(TravelInfoBean travelInfoBean,
				boolean isAlreadyPraise);

		public void attentionTravel(TravelInfoBean travelInfoBean,
				boolean isAttention);
		
		public void deleteTravel(
				TravelInfoBean travelInfoBean);
	}

	@Override
	public void deleteAction() {
		mITravelAction.deleteTravel(mTravelBean);
	}
	
	/**
	 * Receives the detail link built for the tapped note.
	 */
	public interface IShare{
		public void onShare(String url);
	}
}
