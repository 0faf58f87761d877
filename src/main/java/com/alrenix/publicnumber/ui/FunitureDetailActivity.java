/*
 * Shows one furniture post in detail and lets the viewer chat with its publisher, follow or
 * unfollow it, praise it, share it, or delete it if it is their own. onCreate reads the logged-in
 * user and the post id from the Intent, registers this activity as listener on the web managers
 * and requests the detail. When listerFuntureView delivers the response, initData fills the media
 * strip, the parameter panel and the publisher header, and initCommunicationView picks which
 * action icons apply. Taps in onClick start further requests whose replies come back through the
 * praise, collection and delete callbacks, which update local tables and shared flags.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.adapter.BlogPopAdapter;
import com.alrenix.publicnumber.adapter.HorizontalScrollViewAdapter;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.AttentionList;
import com.alrenix.publicnumber.bean.CollectionBean;
import com.alrenix.publicnumber.bean.FansComponment;
import com.alrenix.publicnumber.bean.FilterBean;
import com.alrenix.publicnumber.bean.FuritureComponment;
import com.alrenix.publicnumber.bean.FuritureComponmentList;
import com.alrenix.publicnumber.bean.FurnitureStatusBean;
import com.alrenix.publicnumber.bean.MediaInfo;
import com.alrenix.publicnumber.bean.NearAccountComponment;
import com.alrenix.publicnumber.bean.PraiseBean;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.ResultNonBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.CategoryDAO;
import com.alrenix.publicnumber.db.CollectionDAO;
import com.alrenix.publicnumber.db.PraiseDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.impl.IFriendsManager;
import com.alrenix.publicnumber.impl.IFuntureManager;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.utils.DateUtils;
import com.alrenix.publicnumber.utils.NetWorkTools;
import com.alrenix.publicnumber.utils.RedirectUtils;
import com.alrenix.publicnumber.webmamager.WebFriendsManager;
import com.alrenix.publicnumber.webmamager.WebFurnitureManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.publicnumber.widget.wanjiaview.PopWindowShare;
import com.alrenix.publicnumber.widget.wanjiaview.WJHorizontalScrollView;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: FunitureDetailActivity
 * @Description:家居详情
 */
public final class FunitureDetailActivity extends BaseActivity implements
		View.OnClickListener, IFuntureManager, IListenerNetWorkStatus, IFriendsManager,PopWindowShare.IAppShare,BlogPopAdapter.IDeleteAction {
	private LinearLayout mLLBack;
	private TextView mTvTitle;
	private TextView mTvBlogTitle;
	private TextView mTvPublic;
	private WJHorizontalScrollView mHorizontalScrollView;
	private HorizontalScrollViewAdapter mHSVAdapter;
	/**
	 * Images parsed from the post's comma-separated url field; after parsing they are appended
	 * behind the videos in mVideoMediaList.
	 */
	private List<MediaInfo> mPicMediaList = new ArrayList<MediaInfo>();
	/**
	 * Videos from the post; this list also receives all images and is the single list handed to
	 * the scroll view adapter.
	 */
	private List<MediaInfo> mVideoMediaList = new ArrayList<MediaInfo>();
	private LinearLayout mLLLoading;
	private TextView mTvPrice;
	private TextView mTvPriceDanWei;
	private LinearLayout mLLShare;
	private ImageView mIvPraise;
	private ImageView mIvPop;
	private TextView mTvPraise;
	// 公共的View
	private View mViewHourseTypeParams;
	private View mViewFunitureParams;
	private View mViewHourseParams;
	private View mViewTravelParams;
	private PopupWindow popupWindow;
	private ListView mLvPop;
	private User mUser;
	/**
	 * Post id read from the Intent; stays -1 when no "id" extra is present, and that value is
	 * still sent to the detail request.
	 */
	private long mId = -1;
	private AccountInfoBean mAccountInfoBean;
	private FurnitureStatusBean mFunitureStatus;
	private ImageView mIvRight;
	private ImageView mIvAccount;
	private TextView mTvUserId;
	private TextView mTvUserName;
	private ImageView mIvCall;
	private ImageView mIvMessage;
	/**
	 * Created when the activity object is built on the main thread, so the Runnable posted by
	 * sendMessage runs on the UI thread.
	 */
	private Handler mHandler = new Handler();
	private ImageView mIvNonData;
	private TextView mTvNonData;
	private LinearLayout mLLNonData;
	/**
	 * Category id from the Intent; it keys the local praise rows and the collection rows together
	 * with the post id.
	 */
	private int mCategoryId = -1;
	private boolean isAlreadyPraise;
	private String mAccountId;
	/**
	 * Accounts of the current user from the local table; only the first one's id is used, as
	 * mAccountId.
	 */
	private List<AccountInfoBean> mAccountList;
	private AccountDAO mAccountTableManager;
	private ImageView mIvAttention;
	private boolean isAttention;
	/**
	 * 1 when the caller says the post is already followed; decides the star icon and whether a
	 * star tap removes or adds the collection.
	 */
	private int mIsFavorite;
	private PopWindowShare menuWindow;
	private String mShareUrl;
	/**
	 * Set only after a successful uncollect reply; makes the back button return result code 1199
	 * and blocks a second remove.
	 */
	private boolean isDeleteCollectSuccess = false;
	/**
	 * Becomes true after the first collect or uncollect reply, and nothing sets it back.
	 */
	private boolean isRequest = false;
	private LinearLayout mLLMap;
    private int mIsAccountCenter;//是否是个人中心跳转过来的
	/**
	 * 发送私信
	 */
	private void sendMessage() {
		// Posting rather than calling directly defers the chat start until after the current click
		// has been handled.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// mAccountInfoBean is null until the detail response arrives, so a tap before
				// listerFuntureView starts no chat.
				if(RongIM.getInstance()!=null && mAccountInfoBean!=null){
					RongIM.getInstance().startPrivateChat(mContext, String.valueOf(mAccountInfoBean.getUserId()), 
							mAccountInfoBean.getNickname());
				}
			}
		});
	}
	/**
	 * @Title: initBasicAccountInfo
	 * 
	 * @Description:初始化当前用户的账户信息
	 */
	private void initBasicAccountInfo() {
		// mAccountId stays null when no row is found, which later makes every post look like
		// someone else's in initCommunicationView.
		mAccountList = mAccountTableManager.selectAccountByUserId();
		if (mAccountList!=null&&mAccountList.size() != 0) {
			mAccountId = mAccountList.get(0).getId();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_native_detail);
		// Looks up the row whose login flag is 1, the one user marked as logged in.
		mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
		// With no user logged in, a user without a token stands in, so the handlers take their
		// logged-out path (the un_login toast).
		if (mUser == null) {
			mUser = new User();
		}
		mAccountTableManager = AccountDAO.getInstance(mContext);
		 WebFriendsManager.getInstance(mContext).setmIFrendManager(this);
		// Must run before initView and any click, because the praise and collection requests pass
		// mAccountId.
		initBasicAccountInfo();
		// The Intent has to be read before requestFurnitureView, which sends mId.
		getIntentData();
		initView();
		// The loading and error callbacks below come through this registration, so the views they
		// touch must already exist from initView.
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		// The detail reaches the screen only when listerFuntureView is later called on this
		// activity.
		WebFurnitureManager.getInstance(mContext).requestFurnitureView(mContext, mId);
		WebFurnitureManager.getInstance(mContext).setmFuntureManager(this);
	}

////////////////////////////////////关于聊天的基本视图信息//////////////////////////////////////////////////
	/**
	 * 判断是否是自己发的帖子，如果是，则屏蔽掉聊天，如果不是，则实现聊天
	 */
	private void initCommunicationView() {
		// mAccountInfoBean must be set by initData first; listerFuntureView calls this only when
		// the response has data.
		if (mAccountId != null && mAccountId.equals(mAccountInfoBean.getId())) {
			mIvMessage.setVisibility(View.INVISIBLE);
			mIvCall.setVisibility(View.INVISIBLE);
			mIvAttention.setVisibility(View.GONE);
			mIvPop.setVisibility(View.VISIBLE);
		} else {
			mIvMessage.setVisibility(View.VISIBLE);
			mIvCall.setVisibility(View.VISIBLE);
			mIvAttention.setVisibility(View.VISIBLE);
			mIvPop.setVisibility(View.GONE);
		}
		if (mIsFavorite == 1) {
			mIvAttention.setImageResource(R.drawable.ic_native_notification_press);
		} else {
			mIvAttention.setImageResource(R.drawable.ic_native_notification_nomal);
		}
	}

	/**
	 * @Title: getIntentData
	 * @Description:获取传递过来的数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		// The id is read as an int and widened into the long field.
		mId = intent.getIntExtra("id", -1);
		mCategoryId = intent.getIntExtra("category_id", -1);
		mIsFavorite = intent.getIntExtra("favorite", 0);
		// The extra key is spelled "isAcountCenter"; a caller must use exactly that spelling.
		mIsAccountCenter = intent.getIntExtra("isAcountCenter", 0);
	}

	/**
	 * @Title: initView
	 * @Description: 动态的初始化View视图
	 */
	private void initView() {
		mTvNonData = (TextView) findViewById(R.id.tv_non_data);
		mIvNonData = (ImageView) findViewById(R.id.iv_non_data);
		mLLNonData = (LinearLayout) findViewById(R.id.ll_non_data);
		mLLLoading = (LinearLayout) findViewById(R.id.ll_loading);
		mTvPrice = (TextView) findViewById(R.id.tv_price);
		mTvPriceDanWei = (TextView) findViewById(R.id.tv_price_danwei);
		mLLShare = (LinearLayout) findViewById(R.id.ll_non_discuss_share);
		mIvAttention = (ImageView) findViewById(R.id.iv_notification);
		mIvPraise = (ImageView) findViewById(R.id.iv_non_discuss_praise);
		mIvPop = (ImageView) findViewById(R.id.iv_blog_pop);
		mTvPraise = (TextView) findViewById(R.id.tv_praise);
		// 系列View的操作
		mViewHourseParams = findViewById(R.id.include_hourse_param);
		mViewTravelParams = findViewById(R.id.include_travel_param);
		mViewFunitureParams = findViewById(R.id.include_funiture_param);
		mViewHourseTypeParams = findViewById(R.id.include_hourse_type_param);

		// Only the furniture parameter panel is shown; the house, travel and house-type panels
		// share the layout but stay hidden here.
		mViewHourseParams.setVisibility(View.GONE);
		mViewTravelParams.setVisibility(View.GONE);
		mViewFunitureParams.setVisibility(View.VISIBLE);
		mViewHourseTypeParams.setVisibility(View.GONE);
		mIvAccount = (ImageView) findViewById(R.id.iv_accout);
		mTvUserId = (TextView) findViewById(R.id.tv_accout_id);
		mTvUserName = (TextView) findViewById(R.id.tv_accout_name);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
		mTvBlogTitle = (TextView) findViewById(R.id.tv_title);
		mTvPublic = (TextView) findViewById(R.id.tv_blog_time);
		mHorizontalScrollView = (WJHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);
		mTvTitle.setText(mContext.getString(R.string.blog_info));
		mIvCall = (ImageView) findViewById(R.id.iv_call);
		mIvMessage = (ImageView) findViewById(R.id.iv_message);
		mLLBack.setVisibility(View.VISIBLE);
		// The right title icon is made invisible rather than gone, so it still keeps its place in
		// the title bar.
		mIvRight.setVisibility(View.INVISIBLE);
		mLLBack.setOnClickListener(this);
		mIvAccount.setOnClickListener(this);
		mIvCall.setOnClickListener(this);
		mIvMessage.setOnClickListener(this);
		mIvPraise.setOnClickListener(this);
		mIvPop.setOnClickListener(this);
		mIvAttention.setOnClickListener(this);
		mLLShare.setOnClickListener(this);
	}
	/**
	 * @Title: initData
	 * @Description:初始化家居的基本参数
	 * @param bean
	 */
	private void initData(FuritureComponment bean) {
		// A response without data leaves every view as initView set it, and listerFuntureView then
		// skips initCommunicationView.
		if (bean.getData() != null) {
			mAccountInfoBean = bean.getData().getAccount();
			mFunitureStatus = bean.getData().getStatus();
			// Praise state comes from the local table, not the server, so it reflects only praises
			// made on this device.
			isAlreadyPraise = PraiseDAO.getInstance(mContext).isAlreadyPraise(mFunitureStatus.getId(), mCategoryId);
			mShareUrl = "http://app.example/furniture/detail?id=" + mFunitureStatus.getId();
			String picUrl = mFunitureStatus.getUrl();
			// Null fields become empty arrays so the loops below do nothing for them.
			String[] picUrlList = picUrl != null ? picUrl.split(",") : new String[0];
			String videoUrl = mFunitureStatus.getVideo();
			String[] videoUrlList = videoUrl != null ? videoUrl.split(",") : new String[0];
			mTvPraise.setText(String.valueOf(mFunitureStatus.getPraiseCount()));
			// The empty-string check matters because "".split(",") returns one empty element,
			// which would otherwise add a blank media item.
			if (picUrl != null && !picUrl.equals("")) {
				for (int i = 0; i < picUrlList.length; i++) {
					MediaInfo info = new MediaInfo();
					info.setFilePath(picUrlList[i]);
					// The thumbnail path is the file path with "s.jpg" appended; for an entry "a"
					// the thumb is "as.jpg".
					info.setFileThumb(picUrlList[i] + "s.jpg");
					info.setType(0);
					mPicMediaList.add(info);
				}
			}
			if (videoUrl != null && !videoUrl.equals("")) {
				for (int j = 0; j < videoUrlList.length; j++) {
					MediaInfo info = new MediaInfo();
					info.setFilePath(videoUrlList[j]);
					info.setFileThumb(videoUrlList[j] + "s.jpg");
					info.setType(1);
					mVideoMediaList.add(info);
				}
			}
			// Videos come first in the strip. Example: video "v" and url "a,b" give [v (type 1), a
			// (type 0), b (type 0)].
			mVideoMediaList.addAll(mPicMediaList);
			mTvBlogTitle.setText(mFunitureStatus.getTitle());
			// mOptionsStyle is inherited from BaseActivity and supplies the image display options
			// for both the strip and the avatar.
			mHSVAdapter = new HorizontalScrollViewAdapter(mContext,
					mVideoMediaList, mOptionsStyle);
			mHorizontalScrollView.setAdapter(mHSVAdapter);
			// The adapter also serves as the item click listener, so taps on media are handled
			// inside HorizontalScrollViewAdapter.
			mHorizontalScrollView.setOnItemClickListener(mHSVAdapter);
			String date = DateUtils.getFormatDate(mFunitureStatus.getCreateTime());
			mTvPublic.setText(mContext.getString(R.string.release_time)
					+ date);
			initParamView(mViewFunitureParams, mFunitureStatus);
			// initUserInfo dereferences the account, so a response whose data lacks an account
			// fails here.
			initUserInfo(mAccountInfoBean);

		}
	}
	/**
	 * @Title: initUserInfo
	 * @Description:发布者的基本信息
	 * @param accountInfoBean
	 */
	private void initUserInfo(AccountInfoBean accountInfoBean) {
		// The avatar address is a fixed media host prefix followed by the head path from the
		// account; the loading and progress listeners do nothing.
		ImageLoader.getInstance().displayImage(
				"http://media-bucket.example/" + accountInfoBean.getHead(),
				mIvAccount, mOptionsStyle, new SimpleImageLoadingListener() {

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
		// Shows the account id, not the user id, despite the view's name.
		mTvUserId.setText(String.valueOf(accountInfoBean.getId()));
		mTvUserName.setText(accountInfoBean.getNickname());

	}
	/**
	 * 初始化数据
	 */
	private void initParamView(View view, FurnitureStatusBean status) {
		TextView tvContact = (TextView) view
				.findViewById(R.id.tv_contact_value);
		TextView tvMobile = (TextView) view.findViewById(R.id.tv_mobile_value);
		TextView tvRegionValue = (TextView) view.findViewById(R.id.tv_quyu_value);
		TextView tvJiaJuChengValue = (TextView) view.findViewById(R.id.tv_jiajucheng_value);
		TextView tvPinPaiValue = (TextView) view.findViewById(R.id.tv_pinpai_value);
		TextView tvKuangShiValue = (TextView) view.findViewById(R.id.tv_kuangshi_value);
		TextView tvPriceValue = (TextView) view.findViewById(R.id.tv_price_value);
		// The description view is searched in the whole activity, and the address and map views
		// always in the furniture panel, whatever view is passed in.
		TextView tvDescription = (TextView) findViewById(R.id.tv_decsription_value);
		TextView tvAddress = (TextView) mViewFunitureParams
				.findViewById(R.id.tv_address_value);
		mLLMap = (LinearLayout) mViewFunitureParams.findViewById(R.id.ll_map);
        //初始化价格，默认是家居
		mTvPrice.setText(String.valueOf(status.getPrice()));
		mTvPriceDanWei.setText(mContext.getString(R.string.yuan_empty));
		tvRegionValue.setText(status.getDistrict());
		tvJiaJuChengValue.setText(String.valueOf(status.getMall()));
		tvPinPaiValue.setText(String.valueOf(status.getBrand()));
		// The post's ctype is looked up in the local category table to show its detail text; a
		// missing row gives a null bean and fails on getDetail.
		FilterBean bean = CategoryDAO.getInstance(mContext).selectCategoryId(status.getCtype());
		tvKuangShiValue.setText(String.valueOf(bean.getDetail()));
		tvPriceValue.setText(String.valueOf(status.getPrice())+" "+mContext.getString(R.string.yuan_empty));
		tvContact.setText(String.valueOf(status.getContact()));
		tvMobile.setText(String.valueOf(status.getPhone()));
		tvAddress.setText(status.getDistrict()+" "+status.getAddress());
		tvDescription.setText(status.getDescription());
		// The listener reads mFunitureStatus when tapped, so the map opens with the coordinates of
		// the post loaded at that moment.
		mLLMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,LocationMapActivity.class);
				// Latitude, longitude and a title made of district and address are the extras
				// LocationMapActivity is started with.
				intent.putExtra("latitude", mFunitureStatus.getLatitude());
				intent.putExtra("longitude", mFunitureStatus.getLongitude());
				intent.putExtra("title", mFunitureStatus.getDistrict()+" "+mFunitureStatus.getAddress());
				startActivity(intent);
			}
		});
	}
    /**
     * 帖子详情弹框
     * @param view
     * @param accountBean
     * @param list
     */
	private void showBlogPop(View view, AccountInfoBean accountBean,
			String[] list) {
		// Inflated with a null parent, so the layout's root parameters are not applied; the window
		// itself fixes a width of 250 pixels and wraps the height.
		View blogPopView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_blog_view, null);
		popupWindow = new PopupWindow(blogPopView, 250,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// An empty background drawable together with focusable and outside-touchable lets a touch
		// outside the popup close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// 将popWindow设置为可触摸状态
		popupWindow.setTouchable(true);
		blogPopView.setFocusableInTouchMode(true);
		mLvPop = (ListView) blogPopView.findViewById(R.id.lv_pop_blog);
		BlogPopAdapter adapter = new BlogPopAdapter(mContext,list);
		// The adapter gets the current user, the viewer's account id and the publisher's account
		// id, from which it can tell whether the viewer owns the post.
		adapter.setmUser(mUser);
		adapter.setmHeaderAccountId(mAccountId);
		adapter.setmBlogAccount(accountBean.getId());
		mLvPop.setAdapter(adapter);
		// Choosing delete in the list calls back deleteAction on this activity.
		adapter.setmIDeleteAction(this);
		mLvPop.setOnItemClickListener(adapter);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		popupWindow.showAsDropDown(view);
		mLvPop.setOnKeyListener(new View.OnKeyListener() {
			// 按返回键时关闭popwindow
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
				// Returning true for every key means the list consumes all key events while it has
				// focus, not only Back.
				return true;
			}
		});
	}
	/**
	 * @Title: showWindows
	 * @Description:分享
	 */
	private void showWindows() {
		menuWindow = new PopWindowShare(this, this);
		// 显示窗口
		menuWindow.showAtLocation(this.findViewById(R.id.rl_frame),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			if(isDeleteCollectSuccess){
                // Result 1199 carries category 1 and the post id so the caller can drop the post
                // from its collection list.
                Intent intent = new Intent();
				intent.putExtra("category", 1);
				intent.putExtra("blog_id", mFunitureStatus.getId());
				setResult(1199,intent);
			}
            finish();
			break;
		case R.id.iv_accout:
			// From the account centre the avatar opens the user page only for a favorited post,
			// which keeps the user from being sent back to the page they came from; before the
			// detail has loaded it opens nothing.
			if((mIsAccountCenter==0||mIsFavorite==1) && mAccountInfoBean!=null){
				Intent intent0 = new Intent(mContext,UserNativeCenterActivity.class);
				intent0.putExtra("account", mAccountInfoBean);
				mContext.startActivity(intent0);
			}
			break;
		case R.id.iv_message:
			sendMessage();
			break;
		case R.id.iv_call:
			// The call icon starts the same private chat as the message icon.
			sendMessage();
			break;
		case R.id.iv_notification:
			// isRequest becomes true after any collect or uncollect reply, so the star toggles at
			// most once per screen; before the detail has loaded it does nothing.
			if (!isRequest && mFunitureStatus != null) {
				// A token that is null or the literal string "null" counts as not logged in.
				if (mUser.getWanjiaToken() != null
						&& !mUser.getWanjiaToken().equals("null")) {
					// Removal is sent only once per screen; after a successful remove the star tap
					// falls through both branches.
					if (mIsFavorite == 1 && !isDeleteCollectSuccess) {
                      WebFurnitureManager.getInstance(mContext).requestDelCollect(mContext, mAccountId, 
                      		mFunitureStatus.getId(),mFunitureStatus.getCategoryId(), mUser.getWanjiaToken());
					} else if (mIsFavorite == 0) {
						// Following sends the viewer's account and user ids, the publisher's
						// account id and the post's title, id and category; the reply arrives in
						// attentionSuccess.
						WebFriendsManager.getInstance(mContext).addNotificationFriends(mContext,
								mAccountId, mUser.getId(),
								mAccountInfoBean.getId(), mUser.getWanjiaToken(),
								mFunitureStatus.getTitle(),mFunitureStatus.getId(),mCategoryId);
					}
				} else {
					WindowsToast.makeText(mContext,
							mContext.getString(R.string.un_login)).show();
				}
			}
			break;
		case R.id.iv_blog_pop:// 删除动态
			CommonDialog.getInstance(mContext).showDialog(
					mContext,
					mContext.getString(R.string.confire_delete),
					1,
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// What 1 is the confirm result the dialog sends; any other message
							// leaves the post untouched.
							if (msg.what == 1) {
								WebFurnitureManager.getInstance(mContext).requestDelete(mContext, 
										mFunitureStatus.getId(), mUser.getWanjiaToken());	
							}
							super.handleMessage(msg);
						}
					});
			break;
		case R.id.iv_non_discuss_praise:// 点赞
			// Nothing to praise before the detail has loaded.
			if (mFunitureStatus == null) {
				break;
			}
			// A type of -1 means no network is available, so no request is sent and a network
			// error toast is shown.
			int netStatus = NetWorkTools.getAPNType(mContext);
			if (mUser.getWanjiaToken() != null
					&& !mUser.getWanjiaToken().equals("null")) {
				if (netStatus == -1) {
					WindowsToast.makeText(mContext,
							mContext.getString(R.string.network_error)).show();
				} else {
					// isAlreadyPraise follows the local praise table, so a praised post is cancelled.
					if (isAlreadyPraise) {
						WebFurnitureManager.getInstance(mContext).requestCancelPraise(mContext,
								mFunitureStatus.getId(), mUser.getWanjiaToken(),mAccountId,
								mFunitureStatus.getAccountId(),mUser.getId());
					} else {
						WebFurnitureManager.getInstance(mContext).requestPraise(mContext,
								mFunitureStatus.getId(), mUser.getWanjiaToken(),mAccountId,
								mFunitureStatus.getAccountId(),mUser.getId());
					}
				}
			} else {
				WindowsToast.makeText(mContext,
						mContext.getString(R.string.un_login)).show();
			}
			break;
		case R.id.ll_non_discuss_share:// 分享
			showWindows();
			break;
		}
	}

	@Override
	public void listerFuntureCollection(
			FuritureComponmentList furitureComponment) {

	}

	@Override
	public void listerFuntureView(FuritureComponment furiture) {
		// initData is called even without data; it checks that itself, and the second check keeps
		// initCommunicationView from using an unset account.
		initData(furiture);
		if (furiture.getData() != null) {
			initCommunicationView();
		}
	}

	@Override
	public void listerFuntureNearBy(FuritureComponmentList furitureCommponment) {

	}

	@Override
	public void listnerFuntureLocal(FuritureComponmentList furitureCommponment) {

	}

	@Override
	public void deleteSuccess(ResultBean bean) {

	}

	@Override
	public void listerFuntureHome(FuritureComponmentList furitureComponment) {

	}


	@Override
	public void startNetWorkRequest(String message) {
		// Loading overlay is tied to the network manager's request start and end notifications.
		mLLLoading.setVisibility(View.VISIBLE);
	}

	@Override
	public void endNetWorkRequest(String message) {
		mLLLoading.setVisibility(View.GONE);
	}

	@Override
	public void netWorkError(String message) {
		// On a network error the empty-state panel shows the error icon and text, and the loading
		// overlay is hidden.
		mLLNonData.setVisibility(View.VISIBLE);
		mLLLoading.setVisibility(View.GONE);
		mIvNonData.setImageResource(R.drawable.ic_net_work_error);
		mTvNonData.setText(mContext.getString(R.string.network_error));
	}

	@Override
	public void praiseSuccess() {
		// Stores a local praise row keyed by post id and category, which initData reads back
		// through isAlreadyPraise the next time the post is opened.
		PraiseBean bean = new PraiseBean();
		bean.setAccountId(mFunitureStatus.getAccountId());
		bean.setNoteId(mFunitureStatus.getId());
		bean.setType(mCategoryId);
		bean.setUserId(mFunitureStatus.getUserId());
		PraiseDAO.getInstance(mContext).insertPrasie(bean);
		isAlreadyPraise = true;
	}
	@Override
	public void cancelPraiseSuccess() {
		// Removes the row by the same post id and category pair so the next tap sends a praise
		// again.
		PraiseDAO.getInstance(mContext).deletePraise(mFunitureStatus.getId(), mCategoryId);
		isAlreadyPraise = false;
	}
	// 删除帖子接口
	@Override
	public void deleteSuccess() {
		// Result 1200 with the post id tells the caller to remove the post, and the screen closes
		// at once.
		Intent intent = new Intent();
		intent.putExtra("id", mFunitureStatus.getId());
		setResult(1200,intent);
		finish();
	}
	@Override
	public void onClickAppShare(int position) {
		// Every share target gets the same URL built in initData; the position is not used, and
		// before the detail loads the URL is null.
		RedirectUtils.redirectShare(mContext, mShareUrl);
	}

	@Override
	public void getFansList(FansComponment list) {
		
	}

	@Override
	public void getBlackList(FansComponment list) {
		
	}

	@Override
	public void getAttentionList(AttentionList list) {
		
	}
	@Override
	public void getFriendTop(NearAccountComponment bean) {
		
	}


	@Override
	public void getCommandFriendsList(NearAccountComponment bean) {
		
	}
	@Override
	public void getNewStatusNumber(ResultBean resultBean) {
		
	}

	@Override
	public void attentionSuccess(ResultBean resultBean) {
		// Return codes 0 and 300 both show the collection-success toast; any other code shows the
		// server's message.
		if(resultBean.getRet()==0){
			WindowsToast.makeText(mContext, mContext.getString(R.string.collection_success)).show();
			mIvAttention.setImageResource(R.drawable.ic_native_notification_press);
		}else if(resultBean.getRet()==300){
			WindowsToast.makeText(mContext, mContext.getString(R.string.collection_success)).show();
			mIvAttention.setImageResource(R.drawable.ic_native_notification_press);
		}else{
			WindowsToast.makeText(mContext, resultBean.getMsg()).show();
		}
		// The star is set pressed, isRequest is set and a collection row is stored whatever the
		// return code was.
		isRequest  =true;
		mIvAttention.setImageResource(R.drawable.ic_native_notification_press);
		CollectionBean bean = new CollectionBean();
		bean.setAccountId(mFunitureStatus.getAccountId());
		bean.setNoteId(mFunitureStatus.getId());
		bean.setType(mCategoryId);
		bean.setUserId(mFunitureStatus.getUserId());
		CollectionDAO.getInstance(mContext).insertCollection(bean); 
	}

	@Override
	public void cancelAttentionSuccess() {
		// The collection row is removed by post id alone, while rows are inserted with the
		// category as well.
		CollectionDAO.getInstance(mContext).deleteCollection(mFunitureStatus.getId());
	}

	@Override
	public void delCollectSuccess(ResultNonBean resultBean) {
		// Only return code 0 counts as removed; other codes show the server message, yet isRequest
		// still becomes true.
		if(resultBean.getRet()==0){
			WindowsToast.makeText(mContext, mContext.getString(R.string.collection_cancel)).show();
		}else{
			WindowsToast.makeText(mContext, resultBean.getMsg()).show();
		}
		isRequest = true;
		if(resultBean.getRet()==0){
			isDeleteCollectSuccess =  true;
			mIvAttention.setImageResource(R.drawable.ic_native_notification_nomal);
		}
	}

	@Override
	public void deleteAction() {
		// The null check covers a delete chosen before the detail response has arrived.
		if (mFunitureStatus != null) {
			WebFurnitureManager.getInstance(mContext).requestDelete(mContext,mFunitureStatus.getId(), mUser.getWanjiaToken());
		}
	}

}
