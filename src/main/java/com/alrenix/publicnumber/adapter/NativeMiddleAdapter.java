/*
 * Renders a profile page as a list. Row 0 is a header showing a post owner's avatar, id and
 * nickname, with follow, chat, call, photo-preview and more-menu controls. Each later row shows
 * one category name from the type list, with a nested list of that category's favorites. Callers
 * build the adapter with the favorites bean and type list. Before the header is drawn, they must
 * supply the owner, login account, user and the follow, blacklist and favorite flags through the
 * setters, because the header's click handlers read those fields when they fire.
 */
package com.alrenix.publicnumber.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.alrenix.publicnumber.bean.HourseInfoBean;
import com.alrenix.publicnumber.bean.MediaInfo;
import com.alrenix.publicnumber.bean.NativeMiddleBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.ui.FunitureMoreActivity;
import com.alrenix.publicnumber.ui.HourseMoreActivity;
import com.alrenix.publicnumber.ui.PreviewPictureActivity;
import com.alrenix.publicnumber.webmamager.WebFriendsManager;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NativeMiddleAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Source of the house, furniture and travel lists handed to each category row's nested adapter
	 * and to the "more" screens.
	 */
	private NativeMiddleBean mFavoriteBean;
	/**
	 * Compared by id with mAccount when the header is bound; when they match, the communication
	 * block is hidden.
	 */
	private AccountInfoBean mCurrentAccountBean;
	private PopupWindow popupWindow;
	/**
	 * Category names for rows 1 to n, where row p reads index p - 1; a null list leaves only the
	 * header row.
	 */
	private List<String> mTypeList;
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions mOptions;
	private ListView mLvPop;
	/**
	 * Forwarded to each nested FavoriteSubAdapter and sent as the "favorite" extra of the more
	 * screens; 0 by default.
	 */
	private int isFavorite = 0;// 该用户是否可以收藏
	/**
	 * Must equal the number of distinct values getItemViewType returns (0 and 1), since ListView
	 * sizes its recycle pools from it.
	 */
	private int VIEW_TYPE = 2;
	/**
	 * Anchor for the more-menu popup, reassigned to the header's more button each time the header
	 * is bound.
	 */
	private View mPopView;
	private AccountInfoBean mAccount;// 帖子的拥有者
	private AccountInfoBean mLoginAccount;// 登录账号
	private User mUser;
	/**
	 * When this is 1, a follow click cancels the follow instead of adding one; any value other
	 * than 0 shows the already-followed icon and text.
	 */
	private int isCollection;// 是否关注该用户
	/**
	 * Selects the string array that fills the more menu: 0 gives pop_blog, any other value gives
	 * cancel_black_list.
	 */
	private int isBlackList;// 是否在黑名单列表中

	/**
	 * Created on the constructing thread, so chat launches posted to it run on that thread's
	 * looper.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Sent as the "flag" extra of both more screens.
	 */
	private int mForward;

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the header (type 1) and every other row is a category row (type 0), so a
		// recycled view always carries the holder type that getView casts its tag to.
		return position == 0 ? 1 : 0;
	}

	public User getmUser() {
		return mUser;
	}

	public void setmUser(User mUser) {
		this.mUser = mUser;
	}

	public int getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(int isCollection) {
		this.isCollection = isCollection;
	}

	public int getIsBlackList() {
		return isBlackList;
	}

	public void setIsBlackList(int isBlackList) {
		this.isBlackList = isBlackList;
	}

	public AccountInfoBean getmLoginAccount() {
		return mLoginAccount;
	}

	public void setmLoginAccount(AccountInfoBean mLoginAccount) {
		this.mLoginAccount = mLoginAccount;
	}

	public AccountInfoBean getmAccount() {
		return mAccount;
	}

	public void setmAccount(AccountInfoBean mAccount) {
		this.mAccount = mAccount;
	}

	public int getmForward() {
		return mForward;
	}

	public void setmForward(int mForward) {
		this.mForward = mForward;
	}

	@Override
	public int getCount() {
		// One extra row for the header; for example, three categories give a count of 4, and
		// positions 1 to 3 read list indexes 0 to 2.
		return mTypeList == null ? 1 : mTypeList.size() + 1;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * If the house or furniture more links are used, the context must be an Activity, because
	 * those clicks cast it to start activities for result.
	 */
	public NativeMiddleAdapter(Context context, NativeMiddleBean bean,
			AccountInfoBean currentAccountBean,
			DisplayImageOptions options, List<String> typeList) {
		this.mCurrentAccountBean = currentAccountBean;
		this.mContext = context;
		this.mFavoriteBean = bean;
		this.mTypeList = typeList;
		this.mOptions = options;
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Cached views of a category row, stored as the row's tag so that recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		TextView mTvName;
		TextView mTvMore;
		ListView mLvFavorite;
	}

	/**
	 * Cached views of the header row; there is one header, since only position 0 gets type 1.
	 */
	static class PhotoHolder {
		LinearLayout mLLPhoto;
		LinearLayout mLLCommucation;
		ImageView mIvPhoto;
		ImageView mIvCollection;
		LinearLayout mLLCollection;
		TextView mTvCollection;
		TextView mTvPhotoId;
		TextView mTvPhotoName;
		RelativeLayout mLLTitle;
		LinearLayout mLLChart;
		LinearLayout mLLCall;
		LinearLayout mLLMore;
	}

	/**
	 * Loads the account's head image by appending getHead() to a fixed base URL and displays it
	 * with the shared options; the supplied listeners take no action.
	 */
	private void initPhotoDetail(final ImageView imageView,
			AccountInfoBean account) {

		ImageLoader.getInstance().displayImage(
				"http://images.example/" + account.getHead(),
				imageView, mOptions, new SimpleImageLoadingListener() {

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

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Type 0 inflates item_favorite and fills one category; type 1 inflates
		// include_friends_title and fills the header. Both layouts are inflated with a null
		// parent, so their root layout params are not applied.
		int viewType = getItemViewType(position);
		switch (viewType) {
		case 0:
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.item_favorite,
						null);
				viewHolder.mTvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.mTvMore = (TextView) convertView
						.findViewById(R.id.tv_more);
				viewHolder.mLvFavorite = (ListView) convertView
						.findViewById(R.id.lv_favorite_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Shifted by one because position 0 is the header.
			String typeInfo = mTypeList.get(position - 1);
			viewHolder.mTvName.setText(typeInfo);
			// The category text picks the nested list and mode: "房产" uses the house list with mode
			// 0, "家具" the furniture list with mode 1, and "旅游" the travel list with mode 2. A
			// fresh adapter is built on every bind.
			if (typeInfo.equals("房产")) {
				FavoriteSubAdapter adapter = new FavoriteSubAdapter(mContext,
						mFavoriteBean.getHouseList(), mOptions, 0);
				viewHolder.mLvFavorite.setAdapter(adapter);
				adapter.setIsFavorite(isFavorite);
				viewHolder.mLvFavorite.setOnItemClickListener(adapter);
				viewHolder.mTvMore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the house more screen seeded with the first house, so a non-null
						// list must also hold at least one item; result code 110 is returned to
						// the hosting activity.
						if (mFavoriteBean.getHouseList() != null) {
							HourseInfoBean hourseBean = mFavoriteBean
									.getHouseList().get(0);
							Intent intent = new Intent(mContext,
									HourseMoreActivity.class);
							intent.putExtra("flag", mForward);
							intent.putExtra("account", mAccount);
							intent.putExtra("hourse", hourseBean);
							intent.putExtra("favorite", isFavorite);
							intent.putExtra("isAcountCenter", 1);
							((Activity) mContext).startActivityForResult(intent,
									110);
						}

					}
				});
			}
			if (typeInfo.equals("家具")) {
				FavoriteSubAdapter adapter = new FavoriteSubAdapter(mContext,
						mFavoriteBean.getFurnitureList(), mOptions, 1);
				viewHolder.mLvFavorite.setAdapter(adapter);
				adapter.setIsFavorite(isFavorite);
				viewHolder.mLvFavorite.setOnItemClickListener(adapter);
				viewHolder.mTvMore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same flow as the house link, but seeded with the first furniture item
						// under the "funiture" extra and without a "hourse" extra.
						if (mFavoriteBean.getFurnitureList() != null) {
							Intent intent = new Intent(mContext,
									FunitureMoreActivity.class);
							intent.putExtra("flag", mForward);
							intent.putExtra("account", mAccount);
							intent.putExtra("favorite", isFavorite);
							intent.putExtra("isAcountCenter", 1);
							intent.putExtra("funiture", mFavoriteBean.getFurnitureList().get(0));
							((Activity) mContext).startActivityForResult(intent,
									110);
						}
					}
				});
			}
			if (typeInfo.equals("旅游")) {
				FavoriteSubAdapter adapter = new FavoriteSubAdapter(mContext,
						mFavoriteBean.getTravelList(), mOptions, 2);
				viewHolder.mLvFavorite.setAdapter(adapter);
				adapter.setIsFavorite(isFavorite);
				viewHolder.mLvFavorite.setOnItemClickListener(adapter);
				viewHolder.mTvMore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
			}
			break;

		case 1:
			PhotoHolder photoHolder;
			if (convertView == null) {
				photoHolder = new PhotoHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.include_friends_title, null);
				photoHolder.mLLPhoto = (LinearLayout) convertView
						.findViewById(R.id.ll_photo);
				photoHolder.mIvPhoto = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				photoHolder.mTvPhotoId = (TextView) convertView
						.findViewById(R.id.tv_user_id);
				photoHolder.mTvPhotoName = (TextView) convertView
						.findViewById(R.id.tv_user_name);
				photoHolder.mLLCommucation = (LinearLayout) convertView
						.findViewById(R.id.include_commucation);
				photoHolder.mLLTitle = (RelativeLayout) convertView
						.findViewById(R.id.ll_title);
				photoHolder.mLLChart = (LinearLayout) convertView
						.findViewById(R.id.ll_chart);
				photoHolder.mLLCall = (LinearLayout) convertView
						.findViewById(R.id.ll_call);
				photoHolder.mLLMore = (LinearLayout) convertView
						.findViewById(R.id.ll_more);
				photoHolder.mLLCollection = (LinearLayout) convertView
						.findViewById(R.id.ll_attention);
				photoHolder.mIvCollection = (ImageView) convertView
						.findViewById(R.id.iv_attention);
				photoHolder.mTvCollection = (TextView) convertView
						.findViewById(R.id.tv_attention);
				convertView.setTag(photoHolder);
			} else {
				photoHolder = (PhotoHolder) convertView.getTag();
			}
			// Header binding reads mAccount directly, so setmAccount must be called before the
			// first draw, or these calls throw NullPointerException.
			photoHolder.mTvPhotoId.setText(String.valueOf(mAccount.getId()));
			photoHolder.mTvPhotoName.setText(mAccount.getNickname());
			photoHolder.mLLPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			photoHolder.mLLCollection.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Chooses between cancelling and adding a follow from the current isCollection
					// value. The click leaves the field and the icon unchanged until the caller
					// sets the flag and the header is rebound.
					if (isCollection == 1) {// 已关注
						WebFriendsManager.getInstance(mContext)
								.cancelNotification(mContext,
										mLoginAccount.getId(),
										mAccount.getUserId(), mAccount.getId(),
										mUser.getWanjiaToken(), -1);
					} else {
						WebFriendsManager.getInstance(mContext)
								.addNotificationFriends(mContext,
										mLoginAccount.getId(), mUser.getId(),
										mAccount.getId(),
										mUser.getWanjiaToken(), "", -1, -1);
					}
				}
			});
			if (isCollection == 0) {// 没有被关注
				photoHolder.mIvCollection.setImageResource(R.drawable.ic_notification);
				photoHolder.mTvCollection.setText(mContext
						.getString(R.string.non_attention));
			} else {
				photoHolder.mIvCollection
						.setImageResource(R.drawable.ic_notification_already);
				photoHolder.mTvCollection.setText(mContext
						.getString(R.string.already_attention));
			}
			// Ids are compared with equals, so they are objects rather than primitives; when the
			// owner is the current account, the communication block is removed from layout.
			if (mAccount.getId().equals(mCurrentAccountBean.getId())) {
				photoHolder.mLLCommucation.setVisibility(View.GONE);
			} else {
				photoHolder.mLLCommucation.setVisibility(View.VISIBLE);
			}
			// A View keeps one click listener, so this replaces the listener set above. It opens
			// PreviewPictureActivity with a one-item list holding the head path, passed as a
			// Serializable extra with type 2.
			photoHolder.mLLPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					List<MediaInfo> mediaInfoList = new ArrayList<MediaInfo>();
					MediaInfo bean = new MediaInfo();
					bean.setFilePath(mAccount.getHead());
					mediaInfoList.add(bean);
					Intent intent = new Intent(mContext,
							PreviewPictureActivity.class);
					intent.putExtra("imgList",
							(Serializable) mediaInfoList);
					intent.putExtra("type", 2);
					mContext.startActivity(intent);

				}
			});
			// The popup anchors at this header's more button; the click below reads the same
			// field.
			mPopView = photoHolder.mLLMore;
			photoHolder.mLLMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String[] popList;
					Resources res = mContext.getResources();
					if (isBlackList == 0) {
						popList = res.getStringArray(R.array.pop_blog);
					} else {
						popList = res.getStringArray(R.array.cancel_black_list);
					}
					showBlogPop(mPopView, mAccount, popList);
				}
			});
			// 聊天
			photoHolder.mLLChart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Posting defers the chat start until after the click returns, and a null
					// RongIM instance skips it. The chat target is the owner's user id as a
					// string, together with the nickname.
					mHandler.post(new Runnable() {
						public void run() {
							if (RongIM.getInstance() != null) {
								RongIM.getInstance().startPrivateChat(
										mContext,
										String.valueOf(mAccount.getUserId()),
										mAccount.getNickname());
							}
						}
					});

				}

			});
			// 通话按钮同样打开私聊
			photoHolder.mLLCall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The call button takes the same path as the chat button, starting a private
					// chat with the owner.
					mHandler.post(new Runnable() {
						public void run() {
							if (RongIM.getInstance() != null) {
								RongIM.getInstance().startPrivateChat(
										mContext,
										String.valueOf(mAccount.getUserId()),
										mAccount.getNickname());
							}
						}
					});

				}
			});

			initPhotoDetail(photoHolder.mIvPhoto, mAccount);
			break;
		}
		return convertView;
	}

	// 弹出黑名单选择框
	private void showBlogPop(View view, AccountInfoBean accountBean,
			String[] array) {
		// 加载PopupWindow对应的布局文件
		View blogPopView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_blog_view, null);
		// 此处宽度应该根据屏幕密度自己调试
		popupWindow = new PopupWindow(blogPopView, 250,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A PopupWindow delivers outside touches and back presses only when it has a background
		// drawable, so together with the focusable and outside-touchable flags this lets a tap
		// outside close the menu.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setTouchable(true);
		blogPopView.setFocusableInTouchMode(true);
		mLvPop = (ListView) blogPopView.findViewById(R.id.lv_pop_blog);

		// The menu adapter receives the popup window itself and acts as the list's item-click
		// listener, using the user, login id and owner id given here. mLoginAccount and mUser must
		// therefore be set before the menu opens.
		BlogPopAdapter adapter = new BlogPopAdapter(mContext, array);
		adapter.setmUser(mUser);
		adapter.setmHeaderAccountId(mLoginAccount.getId());
		adapter.setmBlogAccount(accountBean.getId());
		mLvPop.setAdapter(adapter);
		adapter.setmIDeleteAction(null);
		adapter.setmPopWindows(popupWindow);
		mLvPop.setOnItemClickListener(adapter);

		int[] location = new int[2];
		view.getLocationOnScreen(location);

		// Shown directly below the anchor with no extra offset.
		popupWindow.showAsDropDown(view);
		mLvPop.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// A back key dismisses a showing popup; returning true for every key consumes all
				// key events sent to the menu list.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});

	}
}
