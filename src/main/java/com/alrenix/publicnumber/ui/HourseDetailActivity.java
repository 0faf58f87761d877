/*
 * Shows the detail screen for one housing post fetched by id, and lets the viewer chat with the
 * poster, collect, praise, share or delete the post. onCreate reads the category, id and favorite
 * flags from the intent, loads the logged-in user and the first stored account, builds the views,
 * and registers itself as the listener of three web manager singletons before it requests the
 * post. The post arrives through getHourseView, which fills the media strip, the price and
 * parameter panels and the poster's info, then sets which action controls show. Click handlers
 * send requests through the same managers, and their callbacks update the local praise and
 * collection tables, the flags isAlreadyPraise, isRequest and isDeleteCollectSuccess, and the
 * result code handed back when the screen finishes.
 */
package com.alrenix.publicnumber.ui;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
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
import com.alrenix.publicnumber.adapter.BlogPopAdapter.IDeleteAction;
import com.alrenix.publicnumber.adapter.HorizontalScrollViewAdapter;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.AttentionList;
import com.alrenix.publicnumber.bean.CollectionBean;
import com.alrenix.publicnumber.bean.FansComponment;
import com.alrenix.publicnumber.bean.HourseComponment;
import com.alrenix.publicnumber.bean.HourseInfoBean;
import com.alrenix.publicnumber.bean.HourseInfoComponment;
import com.alrenix.publicnumber.bean.HourseStatus;
import com.alrenix.publicnumber.bean.MediaInfo;
import com.alrenix.publicnumber.bean.NearAccountComponment;
import com.alrenix.publicnumber.bean.PraiseBean;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.ResultNonBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.CollectionDAO;
import com.alrenix.publicnumber.db.PraiseDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.impl.IFriendsManager;
import com.alrenix.publicnumber.impl.IHourseWebListener;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.utils.DateUtils;
import com.alrenix.publicnumber.utils.NetWorkTools;
import com.alrenix.publicnumber.utils.RedirectUtils;
import com.alrenix.publicnumber.webmamager.WebFriendsManager;
import com.alrenix.publicnumber.webmamager.WebHourseManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.publicnumber.widget.wanjiaview.PopWindowShare;
import com.alrenix.publicnumber.widget.wanjiaview.PopWindowShare.IAppShare;
import com.alrenix.publicnumber.widget.wanjiaview.WJHorizontalScrollView;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for house requests, network status, friend requests, the share popup and
 * the delete item of the blog pop menu, so it implements several callbacks whose bodies are empty
 * because this screen has no list to fill.
 */
public final class HourseDetailActivity extends BaseActivity implements
		OnClickListener, IHourseWebListener, IListenerNetWorkStatus,
		IFriendsManager, IAppShare, IDeleteAction {
	private LinearLayout mLLBack;
	private ImageView mIvMessage;
	private LinearLayout mLLLoading, mLLMap;
	private ImageView mIvCall, mIvNonData;
	private TextView mTvNonData;
	private LinearLayout mLLNonData;
	private TextView mTvTitle;
	private ImageView mIvRight, mIvPop;
	private WJHorizontalScrollView mHorizontalScrollView;
	private HorizontalScrollViewAdapter mHSVAdapter;
	private ListView mLvPop;
	private TextView mTvKeyWord, mTvPrice, mTvDanWei, mTvUserName, mTvUserId,
			mTvContact;
	private TextView mTvBlogTitle, mTvPublic, mTvPraise;
	private ImageView mIvAccount;

	/**
	 * Id of the first account stored for the user, set by initBasicAccountInfo. It stays null when
	 * the table has no rows, and it is compared with the poster's account id to decide whether the
	 * post is the viewer's own.
	 */
	private String mAccountId;
	private AccountInfoBean mAccountInfoBean;
	private List<AccountInfoBean> mAccountList;
	private AccountDAO mAccountTableManager;

	/**
	 * Four included parameter panels. initView shows only one of the two house panels, chosen by
	 * category, and always hides the travel and furniture panels.
	 */
	private View mViewHourseParams, mViewHourseTypeParams, mViewTravelParams,
			mViewFunitureParams;
	/**
	 * Post details from the last getHourseView. They stay null until then, which is what the click
	 * guards check.
	 */
	private HourseStatus mHourseStatus;
	/**
	 * initData fills mPicMediaList and then appends it to mVideoMediaList, which is the list
	 * handed to the strip adapter, so videos come first.
	 */
	private List<MediaInfo> mPicMediaList = new ArrayList<MediaInfo>();
	private List<MediaInfo> mVideoMediaList = new ArrayList<MediaInfo>();
	/**
	 * Comes from the intent and is -1 when absent. Value 12 switches the price unit to wan_yuan,
	 * and values 14 and 15 pick the commercial panel and its type labels.
	 */
	private int mCategoryId;
	private LinearLayout mLLShare;
	private ImageView mIvAttention;
	private ImageView mIvPraise;
	/**
	 * Set by any attention or collection-removal callback and never cleared, so from then on it
	 * blocks further attention taps.
	 */
	private boolean isRequest;
	private boolean isAttention;
	/**
	 * Mirrors whether the local praise table holds this post and category. It is read at load and
	 * flipped by praiseSuccess and cancelPraiseSuccess, and it decides whether a tap praises or
	 * cancels.
	 */
	private boolean isAlreadyPraise;
	private User mUser;
	/**
	 * Created during construction on the main thread, so the chat start posted by sendMessage runs
	 * there.
	 */
	private Handler mHandler = new Handler();
	/**
	 * The "id" extra is read as an int and widened to long, so -1 is used when it is absent.
	 */
	private long mId;
	private String mShareUrl;
	private PopWindowShare menuWindow;
	private PopupWindow popupWindow;
	private String mTitle;
	/**
	 * The "favorite" extra, default 0. Value 1 makes the attention button remove the collection
	 * and starts its icon pressed, value 0 makes it add attention, and any other value leaves the
	 * button without a request.
	 */
	private int mIsFavorite;
	/**
	 * Becomes true once a collection removal returns code 0. After that, back returns result 1199
	 * and the button no longer sends a second removal.
	 */
	private boolean isDeleteCollectSuccess;
	/**
	 * The "isAcountCenter" extra, default 0. A nonzero value blocks the avatar from opening the
	 * account page unless mIsFavorite is 1.
	 */
	private int mIsAccountCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_native_detail);
		// Reset before any request so that back without a removal sets no result.
		isDeleteCollectSuccess = false;
		// The extras must be read before initView, which picks the parameter panel by mCategoryId.
		getIntentData();
		// A user is picked by the isLogin flag value 1. With none, a user without a token stands
		// in, so the handlers take their logged-out path (the un_login toast).
		mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
		if (mUser == null) {
			mUser = new User();
		}
		mAccountTableManager = AccountDAO.getInstance(this.mContext);
		initView();
		// mAccountId has to be set before the detail response arrives, since initCommunicationView
		// compares it with the poster's id.
		initBasicAccountInfo();
		// The managers are shared singletons, so these setters make this activity the target of
		// their callbacks; the request on the next step relies on that registration.
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		WebHourseManager.getInstance(mContext).setmIHourseWebListener(this);
		WebFriendsManager.getInstance(mContext).setmIFrendManager(this);
		// The request is asynchronous, and its result comes back through getHourseView.
		WebHourseManager.getInstance(mContext).requestHourseView(mContext, mId);
	}

	/**
	 * Reads four extras with defaults: category -1, id -1, favorite 0 and account center 0. For
	 * example, an intent with category_id 14 and id 57 leads to the commercial panel and a request
	 * for post 57.
	 */
	private void getIntentData() {
		Intent intent = getIntent();

		mCategoryId = intent.getIntExtra("category_id", -1);
		mId = intent.getIntExtra("id", -1);
		mIsFavorite = intent.getIntExtra("favorite", 0);
		mIsAccountCenter = intent.getIntExtra("isAcountCenter", 0);
	}

	/**
	 * ================================================================
	 * INITIALIZATION FUNCTION AREA
	 * ================================================================
	 */
	private void initView() {
		// Binds the view fields against activity_native_detail and wires the controls, and must
		// run after getIntentData.
		mTvNonData = (TextView) findViewById(R.id.tv_non_data);
		mIvNonData = (ImageView) findViewById(R.id.iv_non_data);
		mLLNonData = (LinearLayout) findViewById(R.id.ll_non_data);
		mLLLoading = (LinearLayout) findViewById(R.id.ll_loading);
		mTvKeyWord = (TextView) findViewById(R.id.tv_key_word);
		mTvDanWei = (TextView) findViewById(R.id.tv_price_danwei);

		mTvContact = (TextView) findViewById(R.id.tv_contact);
		mTvPrice = (TextView) findViewById(R.id.tv_price);

		mIvAttention = (ImageView) findViewById(R.id.iv_notification);
		mIvPraise = (ImageView) findViewById(R.id.iv_non_discuss_praise);
		mIvPop = (ImageView) findViewById(R.id.iv_blog_pop);
		mLLShare = (LinearLayout) findViewById(R.id.ll_non_discuss_share);
		mTvPraise = (TextView) findViewById(R.id.tv_praise);

		mViewHourseParams = findViewById(R.id.include_hourse_param);

		mViewHourseTypeParams = findViewById(R.id.include_hourse_type_param);

		mViewTravelParams = findViewById(R.id.include_travel_param);

		mViewFunitureParams = findViewById(R.id.include_funiture_param);
		// Categories 14 and 15 show the type panel, and every other value, including the -1
		// default, shows the general house panel. mLLMap is looked up inside whichever panel is
		// visible, so the lookup must follow this choice.
		if (mCategoryId == 14 || mCategoryId == 15) {
			mViewHourseTypeParams.setVisibility(View.VISIBLE);
			mLLMap = (LinearLayout) mViewHourseTypeParams
					.findViewById(R.id.ll_map);
			mViewHourseParams.setVisibility(View.GONE);

		} else {
			mViewHourseTypeParams.setVisibility(View.GONE);
			mViewHourseParams.setVisibility(View.VISIBLE);
			mLLMap = (LinearLayout) mViewHourseParams.findViewById(R.id.ll_map);
		}
		mViewTravelParams.setVisibility(View.GONE);
		mViewFunitureParams.setVisibility(View.GONE);

		mIvCall = (ImageView) findViewById(R.id.iv_call);
		mIvMessage = (ImageView) findViewById(R.id.iv_message);
		mIvAccount = (ImageView) findViewById(R.id.iv_accout);
		mTvUserId = (TextView) findViewById(R.id.tv_accout_id);
		mTvUserName = (TextView) findViewById(R.id.tv_accout_name);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);

		mTvBlogTitle = (TextView) findViewById(R.id.tv_title);
		mTvPublic = (TextView) findViewById(R.id.tv_blog_time);
		mHorizontalScrollView = (WJHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);

		// The header shows a fixed title and the back area. The right icon is made INVISIBLE, so
		// it keeps its space.
		mTvTitle.setText(mContext.getString(R.string.blog_info));
		mLLBack.setVisibility(View.VISIBLE);
		mIvRight.setVisibility(View.INVISIBLE);

		mIvMessage.setOnClickListener(this);
		mIvCall.setOnClickListener(this);
		mLLBack.setOnClickListener(this);
		// onClick has no case for ll_map, and this listener is replaced a few lines below by the
		// anonymous one that opens the map.
		mLLMap.setOnClickListener(this);
		mIvAccount.setOnClickListener(this);
		mLLShare.setOnClickListener(this);
		mIvPop.setOnClickListener(this);

		mIvAttention.setOnClickListener(this);
		mIvPraise.setOnClickListener(this);
		mLLMap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// mHourseStatus is only assigned once getHourseView has delivered data. A map tap
				// before that point opens nothing.
				if (mHourseStatus == null) {
					return;
				}
				// Passes the coordinates and a title of district, a space, then the address. For
				// example, district "North" and address "12 Road" give "North 12 Road".
				Intent intent = new Intent(mContext, LocationMapActivity.class);
				intent.putExtra("latitude", mHourseStatus.getLatitude());
				intent.putExtra("longitude", mHourseStatus.getLongitude());
				intent.putExtra("title",
						new StringBuilder().append(mHourseStatus.getDistrict())
								.append(" ").append(mHourseStatus.getAddress())
								.toString());
				startActivity(intent);
			}
		});
	}

	/**
	 * ================================================================
	 * DATA LOAD FUNCTION AREA
	 * ================================================================
	 */
	private void initData(HourseInfoComponment component) {
		// A null component or null data skips all filling, although getHourseView already filters
		// out null data.
		if (component != null && component.getData() != null) {
			HourseInfoBean bean = component.getData();
			mAccountInfoBean = bean.getAccount();
			mHourseStatus = bean.getStatus();
			// The praise state is read as soon as the status is known, keyed by post id and
			// category, so that the praise button toggles correctly.
			isAlreadyPraise = PraiseDAO.getInstance(mContext).isAlreadyPraise(mHourseStatus.getId(), mCategoryId);

			// The share link is a fixed address followed by the post id, and it stays null until
			// this point.
			mShareUrl = "http://app.housing-portal.example/house/detail?id="
					+ mHourseStatus.getId();
			// Both media fields hold comma-separated paths, and a null field gives an empty array.
			String picUrl = mHourseStatus.getUrl();
			String[] picUrlList = picUrl != null ? picUrl.split(",")
					: new String[0];
			String videoUrl = mHourseStatus.getVideo();
			String[] videoUrlList = videoUrl != null ? videoUrl.split(",")
					: new String[0];

			// 赞,价格
			mTvPraise.setText(String.valueOf(mHourseStatus.getPraiseCount()));
			mTvPrice.setText(String.valueOf(mHourseStatus.getPrice()));
			// 标题,时间，联系人
			mTvBlogTitle.setText(mHourseStatus.getTitle());
			// Each picture path becomes one item of type 0 whose thumbnail is the path plus
			// "s.jpg". For example, "p1,p2" yields two items with thumbnails "p1s.jpg" and
			// "p2s.jpg".
			if (picUrl != null && !picUrl.equals("")) {
				for (int i = 0; i < picUrlList.length; i++) {
					MediaInfo mediaInfo = new MediaInfo();
					mediaInfo.setFilePath(picUrlList[i]);
					mediaInfo.setFileThumb(picUrlList[i] + "s.jpg");
					mediaInfo.setType(0);
					mPicMediaList.add(mediaInfo);
				}
			}
			// Video paths are handled the same way but get type 1, which is how the strip adapter
			// tells them apart.
			if (videoUrl != null && !videoUrl.equals("")) {
				for (int i = 0; i < videoUrlList.length; i++) {
					MediaInfo mediaInfo = new MediaInfo();
					mediaInfo.setFilePath(videoUrlList[i]);
					mediaInfo.setFileThumb(videoUrlList[i] + "s.jpg");
					mediaInfo.setType(1);
					mVideoMediaList.add(mediaInfo);
				}
			}
			// Adding the pictures after the videos gives the single list the strip shows, with
			// videos first.
			mVideoMediaList.addAll(mPicMediaList);
			// The adapter also acts as the item click listener of the strip, so taps on media are
			// handled there.
			mHSVAdapter = new HorizontalScrollViewAdapter(mContext,
					mVideoMediaList, mOptionsStyle);

			mHorizontalScrollView.setAdapter(mHSVAdapter);
			mHorizontalScrollView.setOnItemClickListener(mHSVAdapter);

			mTvContact.setText(new StringBuilder().append(
					mContext.getString(R.string.linkman)).append(": ")
					.toString());
			// The create time is formatted by DateUtils and prefixed with the release-time label.
			String date = DateUtils.getFormatDate(mHourseStatus
					.getCreateTime());
			mTvPublic.setText(new StringBuilder().append(
					mContext.getString(R.string.release_time)).append(date)
					.toString());
			// Category 12 uses the wan_yuan unit and every other category uses yuan, matching the
			// unit logic in both parameter panels.
			if (mCategoryId == 12) {
				mTvDanWei.setText(mContext.getString(R.string.wan_yuan));
			} else {
				mTvDanWei.setText(mContext.getString(R.string.yuan));
			}
			// Fills the panel that initView made visible, because both use the same category test.
			if (mCategoryId == 14 || mCategoryId == 15) {
				initParamViewTwo(mHourseStatus);
			} else {
				initParamViewOne(mHourseStatus);
			}
			// Poster info is filled last from the account in the same response, and initUserInfo
			// needs it to be non-null.
			initUserInfo(mAccountInfoBean);
		}
	}

	/**
	 * Loads the poster's avatar into mIvAccount by appending the head path to a fixed media base
	 * address, then shows the poster's id and nickname.
	 */
	private void initUserInfo(final AccountInfoBean accountInfoBean) {
		ImageLoader.getInstance().displayImage(
				"http://media-storage.example/"
						+ accountInfoBean.getHead(), mIvAccount,
				mOptionsStyle, new SimpleImageLoadingListener() {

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
		mTvUserId.setText(String.valueOf(accountInfoBean.getId()));
		mTvUserName.setText(accountInfoBean.getNickname());
	}

	/**
	 * Fills the commercial panel used for categories 14 and 15 with region, price and unit, area,
	 * floor, building name, a type label and contact details.
	 */
	private void initParamViewTwo(HourseStatus status) {
		TextView tvMoible = (TextView) mViewHourseTypeParams
				.findViewById(R.id.tv_mobile_value);
		TextView tvContact = (TextView) mViewHourseTypeParams
				.findViewById(R.id.tv_contact_value);
		TextView tvRegionValue = (TextView) mViewHourseTypeParams
				.findViewById(R.id.tv_quyu_value);
		TextView tvPriceValue = (TextView) mViewHourseTypeParams
				.findViewById(R.id.tv_price_value);
		TextView tvMianjiValue = (TextView) mViewHourseTypeParams
				.findViewById(R.id.tv_mianji_value);
		TextView tvFloorValue = (TextView) mViewHourseTypeParams
				.findViewById(R.id.tv_floor_value);
		TextView tvDecorate = (TextView) mViewHourseTypeParams
				.findViewById(R.id.tv_decorate_value);
		TextView tvLouPan = (TextView) mViewHourseTypeParams
				.findViewById(R.id.tv_loupan_value);
		// The description view is looked up on the whole activity rather than inside the panel, so
		// both panel methods write to the same view.
		TextView tvDescription = (TextView) findViewById(R.id.tv_decsription_value);
		TextView tvAddress = (TextView) mViewHourseTypeParams
				.findViewById(R.id.tv_address_value);
		tvRegionValue.setText(status.getDistrict());
		tvPriceValue.setText(String.valueOf(status.getPrice()));
		// For this panel the headline keyword is only the area with the square-metre sign, so 120
		// shows as "120㎡".
		mTvKeyWord.setText(new StringBuilder().append(status.getArea())
				.append("㎡").toString());
		if (mCategoryId == 12) {
			tvPriceValue.setText(new StringBuilder()
					.append(String.valueOf(status.getPrice())).append(" ")
					.append(mContext.getString(R.string.wan_yuan)).toString());
		} else {
			tvPriceValue.setText(new StringBuilder()
					.append(String.valueOf(status.getPrice())).append(" ")
					.append(mContext.getString(R.string.yuan)).toString());
		}
		tvMianjiValue.setText(new StringBuilder().append(
				String.valueOf(status.getArea())).append(" ").append("㎡")
				.toString());
		// The floor is shown as floor, a slash, the total, then the floor label; floor 3 of 10
		// gives "3/10" followed by a space and the label.
		tvFloorValue.setText(new StringBuilder()
				.append(status.getFloor())
				.append("/")
				.append(status.getTotalFloor())
				.append(" ")
				.append(mContext.getString(com.alrenix.publicnumber.R.string.ceng))
				.toString());
		tvLouPan.setText(String.valueOf(status.getMansion()));
		int decoreate = status.getDecoration();
		// Category 14 maps ctype 1 to 3 to office labels and category 15 maps ctype 1 to 4 to shop
		// labels. Any other ctype shows the "other" label.
		if (mCategoryId == 14) {
			switch (status.getCtype()) {
			case 1:
				tvDecorate.setText(mContext
						.getString(R.string.office_building));
				break;
			case 2:
				tvDecorate.setText(mContext.getString(R.string.office_center));
				break;
			case 3:
				tvDecorate.setText(mContext
						.getString(R.string.office_hourse_building));
				break;
			default:
				tvDecorate.setText(mContext.getString(R.string.other));
				break;
			}
		} else if (mCategoryId == 15) {
			switch (status.getCtype()) {
			case 1:
				tvDecorate.setText(mContext.getString(R.string.maichagn));
				break;
			case 2:
				tvDecorate.setText(mContext.getString(R.string.office_peitao));
				break;
			case 3:
				tvDecorate.setText(mContext.getString(R.string.zhucai));
				break;
			case 4:
				tvDecorate.setText(mContext.getString(R.string.tanwei));
				break;
			default:
				tvDecorate.setText(mContext.getString(R.string.other));
				break;
			}
		} else {
			switch (decoreate) {
			case 1:
				tvDecorate.setText(mContext.getString(R.string.maichang));
				break;
			case 2:
				tvDecorate.setText(mContext.getString(R.string.xiezi_peitao));
				break;
			case 3:
				tvDecorate.setText(mContext.getString(R.string.zhuzai_dishang));
				break;
			case 4:
				tvDecorate.setText(mContext.getString(R.string.tanwei_guitai));
				break;
			default:
				tvDecorate.setText(mContext.getString(R.string.other));
				break;
			}
		}
		tvMoible.setText(status.getPhone());
		tvContact.setText(status.getContact());
		tvAddress.setText(new StringBuilder().append(status.getDistrict())
				.append(" ").append(status.getAddress()).toString());
		tvDescription.setText(status.getDescription());
	}

	/**
	 * Fills the general house panel used for every category except 14 and 15, with region, price
	 * and unit, layout, area, floor, decoration, estate name and contact details.
	 */
	private void initParamViewOne(HourseStatus status) {
		TextView tvMoible = (TextView) mViewHourseParams
				.findViewById(R.id.tv_mobile_value);
		TextView tvContact = (TextView) mViewHourseParams
				.findViewById(R.id.tv_contact_value);
		TextView tvRegionValue = (TextView) mViewHourseParams
				.findViewById(R.id.tv_quyu_value);
		TextView tvPriceValue = (TextView) mViewHourseParams
				.findViewById(R.id.tv_price_value);
		TextView tvHuxingValue = (TextView) mViewHourseParams
				.findViewById(R.id.tv_huxing_value);
		TextView tvMianjiValue = (TextView) mViewHourseParams
				.findViewById(R.id.tv_mianji_value);
		TextView tvFloorValue = (TextView) mViewHourseParams
				.findViewById(R.id.tv_floor_value);
		TextView tvDecorate = (TextView) mViewHourseParams
				.findViewById(R.id.tv_decorate_value);
		TextView tvXiaoQu = (TextView) mViewHourseParams
				.findViewById(R.id.tv_xiaoqu_value);
		TextView tvDescription = (TextView) findViewById(R.id.tv_decsription_value);
		TextView tvAddress = (TextView) mViewHourseParams
				.findViewById(R.id.tv_address_value);
		tvRegionValue.setText(status.getDistrict());
		// The headline keyword is rooms, halls and baths, each followed by its label, then two
		// spaces and the area. Counts 3, 2, 1 and area 95 give the shi, ting and wei labels
		// between the digits, ending in "  95㎡".
		mTvKeyWord.setText(new StringBuilder()
				.append(status.getRoom())
				.append(mContext
						.getString(com.alrenix.publicnumber.R.string.shi))
				.append(status.getHall())
				.append(mContext
						.getString(com.alrenix.publicnumber.R.string.ting))
				.append(status.getBath())
				.append(mContext
						.getString(com.alrenix.publicnumber.R.string.wei))
				.append("  ").append(status.getArea()).append("㎡").toString());
		if (mCategoryId == 12) {
			tvPriceValue.setText(new StringBuilder()
					.append(String.valueOf(status.getPrice())).append(" ")
					.append(mContext.getString(R.string.wan_yuan)).toString());
		} else {
			tvPriceValue.setText(new StringBuilder()
					.append(String.valueOf(status.getPrice())).append(" ")
					.append(mContext.getString(R.string.yuan)).toString());
		}
		// The layout line repeats the room, hall and bath part of the headline, without the area.
		tvHuxingValue
				.setText(new StringBuilder()
						.append(status.getRoom())
						.append(mContext
								.getString(com.alrenix.publicnumber.R.string.shi))
						.append(status.getHall())
						.append(mContext
								.getString(com.alrenix.publicnumber.R.string.ting))
						.append(status.getBath())
						.append(mContext
								.getString(com.alrenix.publicnumber.R.string.wei))
						.toString());
		tvMianjiValue.setText(new StringBuilder().append(
				String.valueOf(status.getArea())).append(" ").append("㎡")
				.toString());
		tvFloorValue.setText(new StringBuilder()
				.append(status.getFloor())
				.append("/")
				.append(status.getTotalFloor())
				.append(" ")
				.append(mContext
						.getString(com.alrenix.publicnumber.R.string.ceng))
				.toString());
		// Decoration codes 1 to 5 pick labels from bare to most finished. Any other code,
		// including 0, shows the non label.
		int decoreate = status.getDecoration();
		switch (decoreate) {
		case 1:
			tvDecorate.setText(mContext.getString(R.string.maopi));
			break;
		case 2:
			tvDecorate.setText(mContext.getString(R.string.simple_decorate));
			break;
		case 3:
			tvDecorate.setText(mContext.getString(R.string.middle_decoreate));
			break;
		case 4:
			tvDecorate.setText(mContext.getString(R.string.complex_decorate));
			break;
		case 5:
			tvDecorate.setText(mContext
					.getString(R.string.more_complex_decorate));
			break;
		default:
			tvDecorate.setText(mContext.getString(R.string.non));
			break;
		}
		tvMoible.setText(status.getPhone());
		tvContact.setText(status.getContact());
		tvAddress.setText(new StringBuilder().append(status.getDistrict())
				.append(" ").append(status.getAddress()).toString());

		tvXiaoQu.setText(status.getMansion());
		tvDescription.setText(status.getDescription());
	}

	/**
	 * ================================================================
	 * VIEW INTERACTION FUNCTION AREA
	 * ================================================================
	 */
	private void sendMessage() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// RongIM.getInstance() is checked for null first, so the chat silently does
				// nothing when the IM client is not available, or before the detail has loaded.
				if (RongIM.getInstance() != null && mAccountInfoBean != null) {
					RongIM.getInstance().startPrivateChat(
							mContext,
							String.valueOf(mAccountInfoBean.getUserId()),
							mAccountInfoBean.getNickname());
				}
			}
		});
	}

	/**
	 * Creates a new share popup on each tap and shows it at the bottom center of rl_frame. This
	 * activity is both the context and the IAppShare listener, so a choice arrives in
	 * onClickAppShare.
	 */
	private void showWindows() {
		menuWindow = new PopWindowShare(this, this);
		menuWindow.showAtLocation(findViewById(R.id.rl_frame), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Shows a drop-down menu 250 pixels wide under view that lists array. The adapter receives the
	 * user, the viewer's account id and the post's account id, and it reports deletion back to
	 * deleteAction.
	 */
	@SuppressLint("InflateParams")
	private void showBlogPop(View view, final AccountInfoBean accountBean,
			String[] array) {
		View blogPopView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_blog_view, null);
		popupWindow = new PopupWindow(blogPopView, 250, LayoutParams.WRAP_CONTENT);
		// Setting a background drawable together with focusable and outside-touchable lets a touch
		// outside the popup close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setTouchable(true);

		blogPopView.setFocusableInTouchMode(true);

		mLvPop = (ListView) blogPopView.findViewById(R.id.lv_pop_blog);
		BlogPopAdapter adapter = new BlogPopAdapter(mContext, array);
		adapter.setmUser(mUser);
		adapter.setmHeaderAccountId(this.mAccountId);
		adapter.setmBlogAccount(accountBean.getId());
		mLvPop.setAdapter(adapter);

		adapter.setmIDeleteAction(this);

		mLvPop.setOnItemClickListener(adapter);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		popupWindow.showAsDropDown(view);
		// The listener returns true for every key, so all keys stop at the list. Back dismisses
		// the popup when it is showing.
		mLvPop.setOnKeyListener(new OnKeyListener() {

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

	@Override
	public void onClick(View v) {
		// Dispatches each tap by view id. Cases that touch mHourseStatus or mAccountInfoBean check
		// for null first or run only after a delete confirmation.
		switch (v.getId()) {
		case R.id.ll_back:
			// After a successful collection removal, the caller receives result code 1199 with
			// category 0 and the post id. Otherwise no result is set before finishing.
			if (isDeleteCollectSuccess) {
				Intent intent = new Intent();
				intent.putExtra("category", 0);
				intent.putExtra("blog_id", mHourseStatus.getId());
				setResult(1199, intent);
			}
			finish();
			break;
		case R.id.iv_accout:
			// When opened from an account center, the avatar opens nothing unless the screen was
			// opened as a favorite; nor does it before the detail has loaded.
			if (mIsAccountCenter != 0 && mIsFavorite != 1 || mAccountInfoBean == null) {
				break;
			}
			Intent intent = new Intent(mContext, UserNativeCenterActivity.class);
			intent.putExtra("account", mAccountInfoBean);
			mContext.startActivity(intent);
			break;
		case R.id.iv_message:
			sendMessage();
			break;
		case R.id.iv_call:
			sendMessage();
			break;
		case R.id.iv_notification:
			// isRequest becomes true after any attention or collection-removal response, whether
			// it succeeded or failed. After that point, this button does nothing for the rest of
			// the screen's life; nor does it before the detail has loaded.
			if (isRequest == false && mHourseStatus != null) {

				// A token that is null, or is the literal text "null", counts as logged out.
				if (mUser.getWanjiaToken() == null
						|| mUser.getWanjiaToken().equals("null")) {
					WindowsToast
							.makeText(mContext,
									mContext.getString(R.string.un_login))
							.show();
					break;
				}
				// On a favorite screen this removes the collection once, and after success
				// isDeleteCollectSuccess stops a repeat. On a non-favorite screen it adds
				// attention for the poster's account, passing the post's title, id and category.
				if (mIsFavorite == 1 && !isDeleteCollectSuccess) {

					WebHourseManager.getInstance(mContext).requestDelCollect(
							mContext, mAccountId, mHourseStatus.getId(),
							mHourseStatus.getCategoryId(),
							mUser.getWanjiaToken());
				} else if (mIsFavorite == 0) {
					WebFriendsManager.getInstance(mContext)
							.addNotificationFriends(mContext, mAccountId,
									mUser.getId(), mAccountInfoBean.getId(),
									mUser.getWanjiaToken(),
									mHourseStatus.getTitle(),
									mHourseStatus.getId(), mCategoryId);
				}
			}

			break;
		case R.id.iv_blog_pop:
			// Asks for confirmation first. The dialog's handler sends the delete request only for
			// message 1, and a successful delete ends in deleteSuccess.
			CommonDialog.getInstance(mContext).showDialog(mContext,
					mContext.getString(R.string.confire_delete), 1,
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == 1) {
								WebHourseManager.getInstance(mContext)
										.requestDelete(
												mContext,
												mHourseStatus.getId(),
												mUser.getWanjiaToken());
							}
							super.handleMessage(msg);
						}
					});
			break;

		case R.id.iv_non_discuss_praise:
			// Nothing to praise before the detail has loaded.
			if (mHourseStatus == null) {
				break;
			}
			// A network type of -1 is treated as having no connection. The login check runs before
			// it, so a logged-out user sees the login toast even when offline.
			int netStatus = NetWorkTools.getAPNType(mContext);
			if (mUser.getWanjiaToken() == null
					|| mUser.getWanjiaToken().equals("null")) {
				WindowsToast
						.makeText(mContext,
								mContext.getString(R.string.un_login)).show();
				break;
			}
			if (netStatus == -1) {
				WindowsToast
						.makeText(mContext,
								mContext.getString(R.string.network_error))
						.show();
				break;
			} else {
				// isAlreadyPraise follows the local praise table, so a praised post is cancelled.
				if (isAlreadyPraise) {
					WebHourseManager.getInstance(mContext).requestCancelPraise(
							mContext, mHourseStatus.getId(),
							mUser.getWanjiaToken(), mAccountId,
							mHourseStatus.getAccountId(), mUser.getId());
				} else {
					WebHourseManager.getInstance(mContext).requestPraise(
							mContext, mHourseStatus.getId(),
							mUser.getWanjiaToken(), mAccountId,
							mHourseStatus.getAccountId(), mUser.getId());
				}
			}
			break;
		case R.id.ll_non_discuss_share:
			showWindows();
			break;
		default:
			break;
		}

	}

	/**
	 * Runs right after initData, which must already have set mAccountInfoBean, because its id is
	 * compared here.
	 */
	private void initCommunicationView() {
		// The viewer's own post hides the contact and attention controls and shows the delete
		// menu. With no stored account (mAccountId null) the post is someone else's.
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
		// The attention icon starts pressed on favorite screens and normal otherwise.
		// attentionSuccess and delCollectSuccess change it later.
		if (mIsFavorite == 1) {
			mIvAttention
					.setImageResource(R.drawable.ic_native_notification_press);
		} else {
			mIvAttention
					.setImageResource(R.drawable.ic_native_notification_nomal);
		}
	}

	/**
	 * ================================================================
	 * WEB REQUEST CALL BACK FUNCTION AREA
	 * ================================================================
	 */
	@Override
	public void getHourseByLocal(HourseComponment data) {

	}

	@Override
	public void getHourseByNearBy(List<HourseInfoBean> data) {

	}

	@Override
	public void getHourseView(HourseInfoComponment component) {
		// Return code 302 shows the server message and fills nothing. Every other code with data is
		// shown; without data the views keep their defaults.
		if (component.getRet() == 302) {
			WindowsToast.makeText(mContext, component.getMsg()).show();
		} else if (component.getData() != null) {
			// initData must run first, because initCommunicationView reads mAccountInfoBean, which
			// initData sets.
			initData(component);
			initCommunicationView();
		}
	}

	@Override
	public void getHourseCollection(List<HourseInfoBean> data) {

	}

	@Override
	public void getHourseHome(List<HourseInfoBean> data) {

	}

	/**
	 * Called after requestDelete succeeds. It returns result code 1200 with the post id and closes
	 * the screen.
	 */
	@Override
	public void deleteSuccess() {
		Intent intent = new Intent();
		intent.putExtra("id", mHourseStatus.getId());
		setResult(1200, intent);
		finish();
	}

	/**
	 * Shows the loading overlay when a request reported by WebManager starts, and
	 * endNetWorkRequest hides it again.
	 */
	@Override
	public void startNetWorkRequest(String message) {
		mLLLoading.setVisibility(View.VISIBLE);
	}

	@Override
	public void endNetWorkRequest(String message) {
		mLLLoading.setVisibility(View.GONE);
	}

	/**
	 * Replaces the loading overlay with the no-data area and sets the network-error icon and text.
	 */
	@Override
	public void netWorkError(String message) {
		mLLNonData.setVisibility(View.VISIBLE);
		mLLLoading.setVisibility(View.GONE);
		mIvNonData.setImageResource(R.drawable.ic_net_work_error);
		mTvNonData.setText(mContext.getString(R.string.network_error));
	}

	/**
	 * Stores the praise locally under the post id, poster account, poster user and category, so a
	 * later load reads isAlreadyPraise as true. Setting the flag makes the next tap send a cancel.
	 */
	@Override
	public void praiseSuccess() {
		PraiseBean bean = new PraiseBean();
		bean.setAccountId(mHourseStatus.getAccountId());
		bean.setNoteId(mHourseStatus.getId());
		bean.setType(mCategoryId);
		bean.setUserId(mHourseStatus.getUserId());
		PraiseDAO.getInstance(mContext).insertPrasie(bean);
		isAlreadyPraise = true;
	}

	/**
	 * Return codes 0 and 300 both show the collection-success toast and the pressed icon, and any
	 * other code shows the server message. After that, isRequest is set and the post is written to
	 * the local collection table.
	 */
	@Override
	public void attentionSuccess(ResultBean resultBean) {
		if (resultBean.getRet() == 0) {
			WindowsToast.makeText(mContext,
					mContext.getString(R.string.collection_success)).show();
			mIvAttention
					.setImageResource(R.drawable.ic_native_notification_press);
		} else if (resultBean.getRet() == 300) {
			WindowsToast.makeText(mContext,
					mContext.getString(R.string.collection_success)).show();
			mIvAttention
					.setImageResource(R.drawable.ic_native_notification_press);
		} else {
			WindowsToast.makeText(mContext, resultBean.getMsg()).show();
		}
		isRequest = true;
		CollectionBean bean = new CollectionBean();
		bean.setAccountId(mHourseStatus.getAccountId());
		bean.setNoteId(mHourseStatus.getId());
		bean.setType(mCategoryId);
		bean.setUserId(mHourseStatus.getUserId());
		CollectionDAO.getInstance(mContext).insertCollection(bean);
	}

	/**
	 * Removes the local praise row by post id and category, the same key isAlreadyPraise is read
	 * with, then resets the flag so the next tap praises again.
	 */
	@Override
	public void cancelPraiseSuccess() {
		PraiseDAO.getInstance(mContext).deletePraise(mHourseStatus.getId(),
				mCategoryId);
		isAlreadyPraise = false;
	}

	/**
	 * Deletes the local collection row by post id alone, without the category.
	 */
	@Override
	public void cancelAttentionSuccess() {
		CollectionDAO.getInstance(mContext).deleteCollection(
				mHourseStatus.getId());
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
	public void getNewStatusNumber(ResultBean bean) {

	}

	/**
	 * RedirectUtils receives only the share URL, so every position leads to the same share.
	 */
	@Override
	public void onClickAppShare(int position) {
		RedirectUtils.redirectShare(mContext, mShareUrl);
		switch (position) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		default:
			break;
		}
	}

	/**
	 * Takes the first row returned by selectAccountByUserId. A null or empty result leaves
	 * mAccountId null, which makes every post count as someone else's.
	 */
	private void initBasicAccountInfo() {
		mAccountList = mAccountTableManager.selectAccountByUserId();
		if (mAccountList != null && mAccountList.size() != 0) {
			mAccountId = mAccountList.get(0).getId();
		}
	}

	/**
	 * Invoked through BlogPopAdapter and shows the same confirmation as the pop icon. The menu is
	 * dismissed at once while the dialog stays open. popupWindow is set because showBlogPop
	 * creates it before it registers this activity as the adapter's delete listener.
	 */
	@Override
	public void deleteAction() {
		CommonDialog.getInstance(mContext).showDialog(mContext,
				mContext.getString(R.string.confire_delete), 1, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 1) {
							WebHourseManager.getInstance(mContext)
									.requestDelete(mContext,
											mHourseStatus.getId(),
											mUser.getWanjiaToken());
						}
						super.handleMessage(msg);
					}
				});
		popupWindow.dismiss();
	}

	/**
	 * Return code 0 shows the cancel toast, sets isDeleteCollectSuccess so that back reports 1199,
	 * and resets the icon to normal. Other codes only show the server message, and isRequest is
	 * set either way.
	 */
	@Override
	public void delCollectSuccess(ResultNonBean resultBean) {
		if (resultBean.getRet() == 0) {
			WindowsToast.makeText(mContext,
					mContext.getString(R.string.collection_cancel)).show();
		} else {
			WindowsToast.makeText(mContext, resultBean.getMsg()).show();
		}
		isRequest = true;
		if (resultBean.getRet() == 0) {
			this.isDeleteCollectSuccess = true;
			mIvAttention
					.setImageResource(R.drawable.ic_native_notification_nomal);
		}
	}
}
