/*
 * Renders a list of house listings as cards in a ListView and turns taps on each card into
 * callbacks or new screens. getView binds one bean's status and account to a recycled ViewHolder,
 * reads the praise state from PraiseDAO, and wires listeners that call the host's IHourseAction,
 * the IShare, RongIM chat, or start HourseDetailActivity or UserNativeCenterActivity. The overflow
 * icon opens a PopupWindow backed by BlogPopAdapter; a delete there reaches deleteAction, which
 * hands mHourseCurrentBean to the host, and notifyHourseDeleteDataSet later removes that same
 * bean. IHourseAction and IShare must be set before the user taps, because the listeners call them
 * directly.
 */
package com.alrenix.publicnumber.adapter;

import android.app.Activity;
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
import com.alrenix.publicnumber.bean.HourseInfoBean;
import com.alrenix.publicnumber.bean.HourseStatus;
import com.alrenix.publicnumber.bean.MediaInfo;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.db.CollectionDAO;
import com.alrenix.publicnumber.db.PraiseDAO;
import com.alrenix.publicnumber.impl.IShare;
import com.alrenix.publicnumber.ui.HourseDetailActivity;
import com.alrenix.publicnumber.ui.UserNativeCenterActivity;
import com.alrenix.publicnumber.utils.DateUtils;
import com.alrenix.publicnumber.utils.NetWorkTools;
import com.alrenix.publicnumber.widget.wanjiaview.WJHorizontalScrollView;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as BlogPopAdapter's delete callback, so the pop menu's delete lands in deleteAction.
 */
public class HourseBrowserAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
		BlogPopAdapter.IDeleteAction {
	private Context mContext;
	private List<HourseInfoBean> mHourseList;
	private DisplayImageOptions mOptions;
	private LayoutInflater mLayoutInflater;
	private PopupWindow popupWindow;
	private ListView mLvPop;
	/**
	 * The viewer's account id; each status's account id is compared with it to decide which
	 * controls and which pop menu the row gets.
	 */
	private String mAccountId;
	/**
	 * Set only when the owner opens the pop menu on their own listing; read later by deleteAction
	 * and notifyHourseDeleteDataSet, so a later owner pop replaces it.
	 */
	private HourseInfoBean mHourseCurrentBean;
	private User mUser;
	private IHourseAction mIHourseAction;
	private IShare mShare;
	/**
	 * Compared only against 1: it picks the pressed notification icon, is passed to
	 * attentionHourse as a boolean and is sent to the detail screen.
	 */
	private int mIsFavorite;
	private CollectionDAO mCollectionDAO;
	private PraiseDAO mPraiseDAO;
	/**
	 * Together with mIsFavorite it decides whether tapping an avatar opens the user center.
	 */
	private int mIsAccountCenter;
	/**
	 * Second key, besides the status id, for the PraiseDAO lookup.
	 */
	private int mCategoryId;

	/**
	 * Rebuilt on every getView call, so after a scroll these hold only the media of the row bound
	 * last.
	 */
	private List<MediaInfo> mediaInfoVideoList;
	private List<MediaInfo> mediaInfoPictureList;

	public List<HourseInfoBean> getmHourseList() {
		return mHourseList;
	}

	public void setmHourseList(List<HourseInfoBean> mHourseList) {
		this.mHourseList = mHourseList;
	}

	public IHourseAction getmIHourseAction() {
		return mIHourseAction;
	}

	public void setmIHourseAction(IHourseAction hourseAction) {
		this.mIHourseAction = hourseAction;
	}

	public IShare getmShare() {
		return mShare;
	}

	public void setmShare(IShare mShare) {
		this.mShare = mShare;
	}

	public int getmCategoryId() {
		return mCategoryId;
	}

	public void setmCategoryId(int mCategoryId) {
		this.mCategoryId = mCategoryId;
	}

	/**
	 * The list is kept by reference, so addHourseDataSet and the removals later change the
	 * caller's own list.
	 */
	public HourseBrowserAdapter(Context context, List<HourseInfoBean> hourseList,
			String accountId,

			DisplayImageOptions options, User user) {

		this.mContext = context;
		this.mHourseList = hourseList;
		this.mOptions = options;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mAccountId = accountId;
		this.mUser = user;
		this.mCollectionDAO = CollectionDAO.getInstance(mContext);

		this.mPraiseDAO = PraiseDAO.getInstance(mContext);

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return mHourseList == null ? 0 : mHourseList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are not reachable through getItem or getItemId; callers read mHourseList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public int getmIsAccountCenter() {
		return mIsAccountCenter;
	}

	public void setmIsAccountCenter(int mIsAccountCenter) {
		this.mIsAccountCenter = mIsAccountCenter;
	}

	public int getmIsFavorite() {
		return mIsFavorite;
	}

	public void setmIsFavorite(int mIsFavorite) {
		this.mIsFavorite = mIsFavorite;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Assumes each bean has a non-null status and account; both are captured final for the
		// click listeners below.
		final HourseInfoBean hourseInfoBean = mHourseList.get(position);

		final AccountInfoBean accountBean = hourseInfoBean.getAccount();
		final HourseStatus status = hourseInfoBean.getStatus();

		ViewHolder viewHolder;
		// A new row is inflated only when nothing is recycled; the ViewHolder rides in the view's
		// tag so later binds skip the findViewById calls.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_blog_browser,
					null);

			viewHolder = new ViewHolder();
			viewHolder.mHorizontalScrollView = (WJHorizontalScrollView) convertView
					.findViewById(R.id.id_horizontalScrollView);
			viewHolder.mTvBlogPrice = (TextView) convertView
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

			viewHolder.mLLBlogDetail = (LinearLayout) convertView
					.findViewById(R.id.ll_blog_detail);

			viewHolder.mIvPopWindow = (ImageView) convertView
					.findViewById(R.id.iv_blog_pop);
			viewHolder.mLLNonDiscuss = (LinearLayout) convertView
					.findViewById(R.id.ll_non_discuss);
			viewHolder.mLLShare = (LinearLayout) convertView
					.findViewById(R.id.ll_non_discuss_share);

			viewHolder.mIvPraise = (ImageView) convertView
					.findViewById(R.id.iv_non_discuss_praise);

			viewHolder.mIvNotification = (ImageView) convertView
					.findViewById(R.id.cb_notifcation);
			viewHolder.mIvMessage = (ImageView) convertView
					.findViewById(R.id.iv_message);
			viewHolder.mTvPraise = (TextView) convertView
					.findViewById(R.id.tv_praise);
			viewHolder.mTvShare = (TextView) convertView
					.findViewById(R.id.tv_share);
			viewHolder.mIvCall = (ImageView) convertView
					.findViewById(R.id.iv_call);

			viewHolder.mTvPublic = (TextView) convertView
					.findViewById(R.id.tv_blog_time);

			viewHolder.mTvDanWei = (TextView) convertView
					.findViewById(R.id.tv_danwei);
			viewHolder.mTvBlogKeyWord = (TextView) convertView
					.findViewById(R.id.tv_key_word);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String timestamp = DateUtils.getFormatDate((status.getCreateTime()));

		viewHolder.mTvPublic.setText(mContext.getString(R.string.release_time)
				+ timestamp);
		// Read again on every bind; the captured value tells praiseHourse whether this tap praises
		// or undoes a praise.
		final boolean isAlreadyPraise = mPraiseDAO.isAlreadyPraise(
				status.getId(), mCategoryId);
		if (isAlreadyPraise) {
			viewHolder.mIvPraise.setImageResource(R.drawable.ic_praise_press);
		} else {
			viewHolder.mIvPraise.setImageResource(R.drawable.ic_praise_nomal);
		}
		if (mIsFavorite == 1) {
			viewHolder.mIvNotification
					.setImageResource(R.drawable.ic_native_notification_press);
		} else {
			viewHolder.mIvNotification
					.setImageResource(R.drawable.ic_native_notification_nomal);
		}
		viewHolder.mTvUserName.setText(accountBean.getNickname());
		// Chat, call and follow are hidden on the viewer's own listings; both branches set
		// visibility because a recycled row may carry the other state.
		if (status.getAccountId().equals(mAccountId)) {
			viewHolder.mIvMessage.setVisibility(View.GONE);// 聊天
			viewHolder.mIvCall.setVisibility(View.GONE);// 电话
			viewHolder.mIvNotification.setVisibility(View.GONE);// 关注
		} else {
			viewHolder.mIvMessage.setVisibility(View.VISIBLE);// 聊天
			viewHolder.mIvCall.setVisibility(View.VISIBLE);// 电话
			viewHolder.mIvNotification.setVisibility(View.VISIBLE);// 关注
		}
		viewHolder.mIvMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (RongIM.getInstance() != null) {
					RongIM.getInstance().startPrivateChat(mContext,
							String.valueOf(status.getUserId()),
							accountBean.getNickname());
				}

			}
		});
		// The call icon opens the same RongIM private chat as the message icon.
		viewHolder.mIvCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (RongIM.getInstance() != null) {
					RongIM.getInstance().startPrivateChat(mContext,
							String.valueOf(status.getUserId()),
							accountBean.getNickname());
				}
			}
		});
		viewHolder.mIvNotification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null token or the literal string "null" both count as logged out, and only a
				// toast is shown.
				if (mUser.getWanjiaToken() == null
						|| mUser.getWanjiaToken().equals("null")) {
					WindowsToast.makeText(mContext,
							mContext.getString(R.string.un_login)).show();
				} else {
					boolean isFavorite = mIsFavorite == 1 ? true : false;
					mIHourseAction.attentionHourse(
							mHourseList.get(position), isFavorite);
				}

			}
		});
		viewHolder.mIvPopWindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Owners get the R.array.delete menu and have this row recorded for deletion;
				// others get R.array.pop_blog and nothing is recorded.
				if (status.getAccountId().equals(mAccountId)) {
					mHourseCurrentBean = mHourseList.get(position);
					String[] popList = mContext.getResources().getStringArray(
							R.array.delete);
					showBlogPop(v, accountBean, popList);
				} else {
					String[] popList = mContext.getResources().getStringArray(
							R.array.pop_blog);
					showBlogPop(v, accountBean, popList);
				}
			}
		});

		String photoUrl = "http://media-bucket.example/" + accountBean.getHead();

		// Every loading and progress listener method is empty, so only mOptions shapes how the
		// avatar loads.
		ImageLoader.getInstance().displayImage(photoUrl,
				viewHolder.mIvUserIcon, mOptions, new SimpleImageLoadingListener() {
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
		// Category 12 shows its price in the wan_yuan unit and every other category in yuan, e.g.
		// a price of 150 in category 12 shows "150" next to the wan_yuan string.
		if (status.getCategoryId() == 12) {

			viewHolder.mTvDanWei.setText(mContext.getString(R.string.wan_yuan));

		} else {

			viewHolder.mTvDanWei.setText(mContext.getString(R.string.yuan));

		}
		// Categories 12 and 13 add a room layout before the area, e.g. room 3, hall 2, bath 1,
		// area 98 gives "3"+shi+"2"+ting+"1"+wei+"  98㎡"; other categories show only "98㎡".
		if (status.getCategoryId() == 12
				|| status.getCategoryId() == 13) {

			viewHolder.mTvBlogPrice.setText(status.getPrice() + "");

			viewHolder.mTvBlogKeyWord.setText(status.getRoom()
					+ mContext.getString(R.string.shi)
					+ status.getHall()
					+ mContext.getString(R.string.ting)
					+ status.getBath()
					+ mContext.getString(R.string.wei) + "  "

					+ status.getArea() + "㎡");

			viewHolder.mTvBlogTitle.setText(status.getTitle());

		} else {

			viewHolder.mTvBlogPrice.setText(status.getPrice() + "");
			viewHolder.mTvBlogTitle.setText(status.getTitle());
			viewHolder.mTvBlogKeyWord.setText(status.getArea() + "" + "㎡");
		}

		viewHolder.mTvUserId.setText(status.getAccountId());

		viewHolder.mTvUserName.setText(accountBean.getNickname());

		viewHolder.mTvPraise.setText(status.getPraiseCount() + "");
		viewHolder.mIvPraise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is checked first, then a network type of -1 gives the network error toast
				// instead of a praise.
				int netStatus = NetWorkTools.getAPNType(mContext);
				if (mUser.getWanjiaToken() == null
						|| mUser.getWanjiaToken().equals("null")) {
					WindowsToast.makeText(mContext,
							mContext.getString(R.string.un_login)).show();
				} else {
					if (netStatus == -1) {
						WindowsToast.makeText(mContext,
								mContext.getString(R.string.network_error))
								.show();
					} else {
						mIHourseAction.praiseHourse(
								mHourseList.get(position), isAlreadyPraise);
					}
				}
			}
		});
		viewHolder.mLLShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share link carries the status id of this row.
				mShare.onShare("http://share-host.example/house/detail?id=" + status.getId());
			}
		});

		viewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The detail screen gets the status id, its category, and both adapter flags;
				// mContext must be an Activity for the result-returning start to work.
				Intent intent = new Intent(mContext,
						HourseDetailActivity.class);
				intent.putExtra("id", status.getId());
				intent.putExtra("category_id", status.getCategoryId());
				intent.putExtra("isAcountCenter", mIsAccountCenter);
				intent.putExtra("favorite", mIsFavorite);
				((Activity) mContext).startActivityForResult(intent, 1987);
			}
		});
		viewHolder.mIvUserIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The avatar opens the user center outside the account center, or inside it only
				// when in favorites mode; otherwise the tap does nothing.
				if (mIsAccountCenter == 0 || mIsFavorite == 1) {
					Intent intent = new Intent(mContext,
							UserNativeCenterActivity.class);
					intent.putExtra("account", accountBean);
					mContext.startActivity(intent);
				}
			}
		});

		mediaInfoVideoList = new ArrayList<MediaInfo>();
		mediaInfoPictureList = new ArrayList<MediaInfo>();

		String picUrl = hourseInfoBean.getStatus().getUrl();
		// A null field gives no entries, and a comma-separated field gives one entry per URL, e.g.
		// "a.jpg,b.jpg" gives two.
		String[] picUrlList = picUrl == null ? new String[0] : picUrl.split(",");
		String videoUrl = hourseInfoBean.getStatus().getVideo();
		String[] videoUrlList = videoUrl == null ? new String[0] : videoUrl.split(",");

		// videos come first, then pictures
		if (videoUrl != null && !videoUrl.equals("")) {

			for (int i = 0; i < videoUrlList.length; i++) {
				MediaInfo videoInfo = new MediaInfo();
				videoInfo.setFilePath(videoUrlList[i]);
				// The thumbnail path is the media path with "s.jpg" appended, e.g. "a.mp4" becomes
				// "a.mp4s.jpg".
				videoInfo.setFileThumb(videoUrlList[i] + "s.jpg");
				// Type 1 marks a video here and type 0 marks a picture below, for the strip
				// adapter to tell them apart.
				videoInfo.setType(1);
				mediaInfoVideoList.add(videoInfo);

			}
		}
		if (picUrl != null && !picUrl.equals("")) {

			for (int i = 0; i < picUrlList.length; i++) {
				MediaInfo picInfo = new MediaInfo();
				picInfo.setFilePath(picUrlList[i]);
				picInfo.setFileThumb(picUrlList[i] + "s.jpg");
				picInfo.setType(0);
				mediaInfoPictureList.add(picInfo);

			}
		}
		// The video list becomes the combined list, with pictures appended after the videos.
		mediaInfoVideoList.addAll(mediaInfoPictureList);

		// A new strip adapter is built on each bind and also handles the strip's item clicks.
		HorizontalScrollViewAdapter hSVAdapter = new HorizontalScrollViewAdapter(
				mContext, mediaInfoVideoList, mOptions);

		viewHolder.mHorizontalScrollView.setAdapter(hSVAdapter);
		viewHolder.mHorizontalScrollView.setOnItemClickListener(hSVAdapter);

		return convertView;
	}

	/**
	 * 删除那些弹出pop
	 * 
	 * @param v
	 * @param bean
	 */
	private void showBlogPop(View v, AccountInfoBean bean, String[] array) {

		// A new view and PopupWindow are made on every tap, and popupWindow keeps only the newest
		// one.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pop_blog_view, null);

		// Width is a fixed 250 pixels; the background drawable lets a touch outside dismiss the
		// window on Android.
		popupWindow = new PopupWindow(view, 250, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true); // 设置为true,点击屏幕会自动销毁PopupWindow
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setTouchable(true);// 设置popupwindow可点击
		view.setFocusableInTouchMode(true);

		mLvPop = (ListView) view.findViewById(R.id.lv_pop_blog);

		BlogPopAdapter adapter = new BlogPopAdapter(mContext, array);
		adapter.setmUser(mUser);
		adapter.setmHeaderAccountId(mAccountId);
		// BlogPopAdapter gets the viewer's account id and the listing author's id.
		adapter.setmBlogAccount(bean.getId());
		mLvPop.setAdapter(adapter);
		// Routes the menu's delete choice back to this adapter's deleteAction.
		adapter.setmIDeleteAction(this);

		mLvPop.setOnItemClickListener(adapter);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Anchors the menu just below the tapped icon.
		popupWindow.showAsDropDown(v);
		// Back dismisses the menu, and because true is returned every key event reaching the list
		// is consumed.
		mLvPop.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK) && popupWindow != null
						&& popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return true;
			}
		});
	}

	/**
	 * One holder per inflated row, kept in the row's tag and reused as the ListView recycles rows.
	 */
	static class ViewHolder {
		TextView mTvBlogPrice;
		TextView mTvDanWei;
		TextView mTvBlogTitle;
		TextView mTvUserId;
		ImageView mIvUserIcon;
		TextView mTvUserName;
		TextView mTvPublic;
		LinearLayout mLLBlogDetail;
		ImageView mIvPopWindow;
		RelativeLayout mRelativeLayout;
		LinearLayout mLLNonDiscuss;
		LinearLayout mIvEnterBlog;
		LinearLayout mIvShareBlog;
		LinearLayout mLLShare;
		ImageView mIvPraise;
		ImageView mIvNotification;
		TextView mTvPraise;
		TextView mTvShare;
		ImageView mIvCall;
		ImageView mIvMessage;
		WJHorizontalScrollView mHorizontalScrollView;
		TextView mTvBlogKeyWord;
	}

	/**
	 * Removes the bean recorded by the last owner pop, matched through equals, then redraws.
	 */
	public void notifyHourseDeleteDataSet() {
		mHourseList.remove(mHourseCurrentBean);
		notifyDataSetChanged();
	}

	/**
	 * When isNotify is false the data is appended but the list is not refreshed, so the caller must
	 * call notifyDataSetChanged itself.
	 */
	public void addHourseDataSet(List<HourseInfoBean> mData, boolean isNotify) {
		// A null batch is ignored; a null list is created first so the batch can be appended.
		if (mData != null) {
			if (mHourseList == null) {
				mHourseList = new ArrayList<HourseInfoBean>();
			}
			mHourseList.addAll(mData);
			if (isNotify) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Swaps in the given list itself; a null list then shows as empty through getCount.
	 */
	public void notifyDataSet(List<HourseInfoBean> mData) {
		mHourseList = mData;
		notifyDataSetChanged();
	}

	/**
	 * Removes only the first row whose status id matches and redraws even when nothing matched.
	 */
	public void notifyDataSetById(int id) {
		if (mHourseList != null) {
			for (int i = 0; i < mHourseList.size(); i++) {

				if (mHourseList.get(i).getStatus().getId() == id) {
					mHourseList.remove(i);
					break;
				}
			}
			notifyDataSetChanged();
		}

	}

	/**
	 * Implemented by the host; the adapter only calls these, passing the row's bean and its
	 * current follow or praise state.
	 */
	public interface IHourseAction {
		void attentionHourse(HourseInfoBean hourseInfo, boolean isFavorite);

		void deleteHourse(HourseInfoBean hourseInfo);

		void praiseHourse(HourseInfoBean hourseInfoBean, boolean isAlreadyPraise);
	}

	/**
	 * Row taps are handled by each row's own listeners, so this does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void deleteAction() {
		// The popupWindow here is the one most recently opened by showBlogPop.
		mIHourseAction.deleteHourse(mHourseCurrentBean);
		popupWindow.dismiss();

	}
}
