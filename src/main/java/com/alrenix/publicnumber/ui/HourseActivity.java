/*
 * Shows a paged list of housing posts for the category named in the launching intent, fetched
 * through WebHourseManager either city-wide or nearby, under a row of filter tabs whose popup
 * choices edit one shared HourseFilter and restart the list. onCreate builds the views, loads the
 * logged-in user and the adapter, then starts a header refresh that sends the first request.
 * Replies come back through the IHourseWebListener callbacks, which onResume registers and onPause
 * clears. getHourseByLocal replaces or appends rows depending on isFilter. mCurrentPage and the
 * last reply, mCurrentHourseComponment, together choose the next page. Praise, collect and delete
 * actions from rows become web requests, and their success callbacks update local praise and
 * collection tables before redrawing.
 */
package com.alrenix.publicnumber.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.adapter.HourseBrowserAdapter;
import com.alrenix.publicnumber.adapter.MainFilterAdapter;
import com.alrenix.publicnumber.adapter.SubFilterAdapter;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.AttentionList;
import com.alrenix.publicnumber.bean.CollectionBean;
import com.alrenix.publicnumber.bean.FansComponment;
import com.alrenix.publicnumber.bean.FilterBean;
import com.alrenix.publicnumber.bean.HourseComponment;
import com.alrenix.publicnumber.bean.HourseInfoBean;
import com.alrenix.publicnumber.bean.HourseInfoComponment;
import com.alrenix.publicnumber.bean.HourseStatus;
import com.alrenix.publicnumber.bean.NearAccountComponment;
import com.alrenix.publicnumber.bean.PraiseBean;
import com.alrenix.publicnumber.bean.RegionBean;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.ResultNonBean;
import com.alrenix.publicnumber.bean.TitleBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.AreaDAO;
import com.alrenix.publicnumber.db.CollectionDAO;
import com.alrenix.publicnumber.db.PraiseDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.filter.HourseFilter;
import com.alrenix.publicnumber.impl.IFloatViewListener;
import com.alrenix.publicnumber.impl.IFriendsManager;
import com.alrenix.publicnumber.impl.IHourseWebListener;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.impl.IShare;
import com.alrenix.publicnumber.logmanager.Logger;
import com.alrenix.publicnumber.utils.InitStringArray;
import com.alrenix.publicnumber.utils.RedirectUtils;
import com.alrenix.publicnumber.utils.WindowsTools;
import com.alrenix.publicnumber.webmamager.WebFriendsManager;
import com.alrenix.publicnumber.webmamager.WebHourseManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.publicnumber.widget.wanjiaview.PopWindowShare;
import com.alrenix.publicnumber.widget.wanjiaview.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own listener for clicks, pull refresh, sharing, web replies, sub-filter
 * picks, row actions, network status and friend replies, so every callback below works on the same
 * fields.
 */
public class HourseActivity extends BaseActivity implements View.OnClickListener,
		IFloatViewListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		IShare, PopWindowShare.IAppShare, IHourseWebListener, SubFilterAdapter.ISubFilterOnItemClick,HourseBrowserAdapter.IHourseAction,IListenerNetWorkStatus, IFriendsManager {

	private LinearLayout mLLBack, mLLTypeTitle, mLLAllCity, mLLAllNear,
			mLLNonData;
	private ImageView mIvPublicBlog, mIvNonData;
	private WebHourseManager mWebHourseManager;
	private TextView mTvTitile, mTvBlogInfo, mTvNonData;
	private LinearLayout mLLBlogTypeTitle, mLlMainFilter, mLLSubFilter,mLLProgress;
	private LayoutInflater mLayoutInflater;
	private TranslateAnimation mTranslaterAnimation;

	// 区域
	private AreaDAO mAreaTableManager;

	// 昵称
	private AccountDAO mAccountTableManager;
	/**
	 * Only the first account row is used; its id becomes mAccountId and stays null when the table
	 * is empty.
	 */
	private List<AccountInfoBean> mAccountList;

	// 用户
	private UserDAO mUserTableManager;
	private User mUser;

	/**
	 * Computed once in initData, so logging in or out elsewhere is not seen until the activity is
	 * recreated.
	 */
	private boolean isLogin;
	/**
	 * Chooses which request requestWebService sends; only the all-city and all-nearby tabs change
	 * it.
	 */
	private boolean isRequestNearby;

	// filter 相关
	private View mFilterView = null;
	private ListView mLvTitleMain = null, mLvTitleSub = null;
	private MainFilterAdapter mMainFilterAdapter = null;
	private SubFilterAdapter mSubFilterAdapter = null;
	/**
	 * Index of the filter tab whose popup is open; the popup's item listener switches on it to
	 * decide which filter field a pick sets.
	 */
	private int mCurrentPosition = 0;

	/**
	 * Set from DisplayMetrics in initView, then overwritten through WindowsTools in
	 * initBlogTitleColumn; used for tab width and popup height.
	 */
	public int mScreenWidth = 0, mScreenHeight = 0;

	private String mAccountId;
	/**
	 * A "longitude,latitude" string taken from App when initData runs; it is not refreshed
	 * afterwards.
	 */
	private String mLocation;
	private double mLatitude;
	private double mLongitude;
	// 筛选
	private HourseFilter mHourseFilter;

	private String mCategoryName;
	private int mParentId, mCategoryId;
	
	/**
	 * The row of the most recent praise or attention action; the success callbacks read it. A
	 * second action sent before the first reply arrives makes both callbacks use the later row.
	 */
	private HourseInfoBean mHourseCurrentBean;
	/**
	 * The last list reply; preExecuteRequest reads its page to number the next load-more request.
	 */
	private HourseComponment mCurrentHourseComponment;
	
	private CollectionDAO mCollectionDAO;
	
	private PraiseDAO mPraiseDAO;

	/**
	 * True means the next list reply replaces the rows, false means it is appended;
	 * getHourseByLocal resets it to false after each reply.
	 */
	private boolean isFilter;

	/**
	 * Must run after mUser, mAccountId and mCategoryId are set, because the adapter is built with
	 * them. The adapter also takes item clicks and reports praise, attention and delete back to
	 * this activity.
	 */
	private void initPullAndFreshListView(List<HourseInfoBean> list) {

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mLoadMoreListView = (ListView) findViewById(R.id.lv_blog);

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		mHourseAdapter = new HourseBrowserAdapter(mContext, list, mAccountId,
				mOptionsStyle, mUser);
		mHourseAdapter.setmCategoryId(mCategoryId);
		mHourseAdapter.setmShare(this);

		mLoadMoreListView.setAdapter(mHourseAdapter);
		mLoadMoreListView.setOnItemClickListener(mHourseAdapter);
		mHourseAdapter.setmIHourseAction(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The attention-list reply arrives in getAttentionList, which starts a header refresh of
		// this list.
		if (requestCode == 1987 && resultCode == 1990) {
			WebFriendsManager.getInstance(mContext).requestAttentionList(
					mContext, mUser.getId(), mAccountId,
					mUser.getWanjiaToken());
		}
		// This branch checks only the result code, so a 1200 result from any request code reloads
		// the list from the start.
		if (resultCode == 1200) {
			// Resetting to -1 and dropping the previous response means the increment in
			// preExecuteRequest gives page 0.
			mCurrentPage = -1;
			mCurrentHourseComponment=null;
			preExecuteRequest();
			// isFilter is left as it is. After a completed reply it is false, so this reply is
			// appended to the emptied adapter.
			mHourseAdapter.notifyDataSet(null);
			mWebHourseManager.requestHourseLocal(mContext,App.getInstance().mCity, mHourseFilter,
					"updateTime:0", mLocation, mUser.getWanjiaToken(),
					String.valueOf(mCategoryId), mCurrentPage, 10);
		}
	}

	/**
	 * 初始化筛选
	 */
	private void intTitleCount() {
		// The same category ids choose the price or source meaning of the second tab in
		// showFilterPop, so the two checks must stay in step.
		if (mCategoryId == 14 || mCategoryId == 15) {
			mTitleBean = InitStringArray
					.getOfficeBuildingTitleData(mContext);
		} else if (mCategoryId == 12) {
			mTitleBean = InitStringArray
					.getHourseTitlePriceData(mContext);
		} else {
			mTitleBean = InitStringArray
					.getHourseTitleZujinData(mContext);
		}
		
		// The sub-title map is keyed by tab index; showFilterPop reads the option list for the
		// tapped tab from it.
		mTitleMainList = mTitleBean.getmMainTitleList();
		mHashMapSubTitle = mTitleBean.getmHashMapSubTitle();
	}

	private void initBlogTitleColumn() {
		mLayoutInflater = LayoutInflater.from(mContext);
		mScreenWidth = WindowsTools.getWindowsWidth(this);
		mScreenHeight = WindowsTools.getWindowsHeight(this);
		// Tabs share the width equally with integer division: 1080 px and 4 titles give 270 px
		// each, and any remainder is dropped.
		mItemWidth = mScreenWidth / mTitleMainList.size();
		mLLBlogTypeTitle.removeAllViews();
		for (int i = 0, count = mTitleMainList.size(); i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			View view = mLayoutInflater.inflate(R.layout.item_filter, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_filter);
			view.setId(i);
			tv.setTextSize(15);
			tv.setTextColor(mContext.getResources().getColor(
					R.color.tab_color_nomal));
			tv.setText(mTitleMainList.get(i));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.e("hourse",
							"##################setOnClickListener");
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					// The inner i shadows the outer one. It is the tapped child's index, so
					// showTitilePopWindows gets the tab position while the popup is anchored under
					// mLLTypeTitle, not under the tab.
					for (int i = 0; i < mLLBlogTypeTitle.getChildCount(); i++) {
						View child = mLLBlogTypeTitle.getChildAt(i);
						if (child != v) {
							((CheckBox) child
									.findViewById(R.id.cb_triangle))
									.setChecked(false);
						} else {
							((CheckBox) child
									.findViewById(R.id.cb_triangle))
									.setChecked(true);
							showTitilePopWindows(mLLTypeTitle, i);
						}
					}
				}
			});
			mLLBlogTypeTitle.addView(view, i, params);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, whose findViewById calls would otherwise return
		// null.
		initTitleWindows();
		mWebHourseManager = WebHourseManager.getInstance(mContext);
		mPraiseDAO=PraiseDAO.getInstance(mContext);
		mCollectionDAO=CollectionDAO.getInstance(mContext);
		// Every request starts with an empty region and no other filter values.
		mHourseFilter = new HourseFilter("", null, null, "");
		// initView reads the intent, so mCategoryId is known before initData builds the adapter
		// with it.
		initView();
		initData();
		// The adapter is built in initData, so this condition holds after initView and initData
		// have run. The header shows and requests the first page through onHeaderRefresh.
		if (mHourseAdapter != null) {
			mPullToRefreshView.headerRefreshing();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity as the reply listener on the shared managers; onPause sets each
		// of them back to null.
		WebHourseManager.getInstance(mContext).setmIHourseWebListener(this);
		WebFriendsManager.getInstance(mContext).setmIFrendManager(this);
		WebManager.getInstance(mContext).setmListenerNetWork(this);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		WebHourseManager.getInstance(mContext).setmIHourseWebListener(null);
		WebFriendsManager.getInstance(mContext).setmIFrendManager(null);
		WebManager.getInstance(mContext).setmListenerNetWork(null);
	}

	private void initData() {
		mAccountTableManager = AccountDAO.getInstance(mContext);
		mUserTableManager = UserDAO.getInstance(mContext);
		// Picks the user row flagged with isLogin 1; isLogin() repeats the same query and also
		// checks the token.
		mUser = mUserTableManager.selectUserByIsLogin(1);
		// With no user logged in, a user without a token stands in, so the screen takes its
		// logged-out path (isLogin, the rows' un_login toast).
		if (mUser == null) {
			mUser = new User();
		}
		mAccountList = mAccountTableManager.selectAccountByUserId();
		if (mAccountList != null && mAccountList.size() != 0) {
			mAccountId = mAccountList.get(0).getId();
		}
		mAreaTableManager = AreaDAO.getInstance(mContext);
		isLogin = isLogin();
		// For example, longitude 116.4 and latitude 39.9 give "116.4,39.9".
		mLocation = new StringBuilder(String.valueOf(App.getInstance().mLongitude)).append(",").append(App.getInstance().mLatitude).toString();
		initPullAndFreshListView(null);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		mCategoryName = intent.getStringExtra("name");
		// Missing extras give -1, which falls through to the rent titles in intTitleCount.
		mParentId = intent.getIntExtra("parent_id", -1);
		mCategoryId = intent.getIntExtra("category_id", -1);
		mTvTitile.setText(mCategoryName);
	}

	/**
	 * Called lazily by showFilterPop when mPopupWindow is null; onKeyDown sets it back to null, so
	 * the popup is rebuilt on the next open.
	 */
	public void initPopuWindow() {
		mFilterView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_filter_view, null);
		mLlMainFilter = (LinearLayout) mFilterView
				.findViewById(R.id.ll_main_filter);
		mLLSubFilter = (LinearLayout) mFilterView
				.findViewById(R.id.ll_sub_filter);
		mLvTitleMain = (ListView) mFilterView.findViewById(R.id.lv_filter_main);
		mLvTitleSub = (ListView) mFilterView.findViewById(R.id.lv_filter_sub);

		mLvTitleMain.requestFocus();
		mLvTitleSub.requestFocus();

		RelativeLayout.LayoutParams lpMainFilter = (RelativeLayout.LayoutParams) mLlMainFilter
				.getLayoutParams();
		RelativeLayout.LayoutParams lpSubFilter = (RelativeLayout.LayoutParams) mLLSubFilter
				.getLayoutParams();
		// Both lists take 60% of the screen height: 1920 px gives 1152 px.
		lpMainFilter.height = mScreenHeight * 6 / 10;
		lpSubFilter.height = mScreenHeight * 6 / 10;
		mLlMainFilter.setLayoutParams(lpMainFilter);
		mLLSubFilter.setLayoutParams(lpSubFilter);
		mPopupWindow = new PopupWindow(mFilterView);
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		// A touch that reaches the overlay view itself closes the popup. Returning false leaves
		// the event unconsumed.
		mFilterView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopupWindow.dismiss();
				return false;
			}
		});
		mFilterView.setFocusableInTouchMode(true);
	}

	/**
	 * Fills the sub list with the sub-regions that AreaDAO returns for the bundle's "mainRegion"
	 * entry, each wrapped as a FilterBean detail. It expects the popup views and both filter
	 * adapters to exist.
	 */
	Handler mHandlerSubFilter = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mLLSubFilter.setVisibility(View.VISIBLE);
			Bundle data = msg.getData();
			String query = data.getString("mainRegion");
			List<RegionBean> regionList = mAreaTableManager.selectSubArea(query);
			List<FilterBean> subFilter = new ArrayList<FilterBean>();
			for (int i = 0; i < regionList.size(); i++) {
				FilterBean bean = new FilterBean();
				bean.setDetail(regionList.get(i).getSubRegion());
				subFilter.add(bean);
			}
			mSubFilterAdapter.setDatas(subFilter);
			mSubFilterAdapter.notifyDataSetChanged();
			mMainFilterAdapter.notifyDataSetChanged();
		}
	};

	private PullToRefreshView mPullToRefreshView = null;
	private ListView mLoadMoreListView = null;
	private int mItemWidth = 0;

	private HourseBrowserAdapter mHourseAdapter;
	private TitleBean mTitleBean = new TitleBean();
	private List<String> mTitleMainList = new ArrayList<String>();
	private HashMap<Integer, List<FilterBean>> mHashMapSubTitle = new HashMap<Integer, List<FilterBean>>();
	PopupWindow mPopupWindow = null;

	// 指定默认图片源
	private int mNotDataImgResId = R.drawable.ic_launcher;

	/**
	 * -1 means no page has been requested yet; preExecuteRequest increments it before a load-more
	 * request.
	 */
	private int mCurrentPage = -1;
	/**
	 * Records the tab index, hides any sub list from the last open, loads this tab's options into
	 * the main list and shows the popup under the anchor view.
	 */
	private void showFilterPop(View view, final int position) {
		mCurrentPosition = position;
		if (mPopupWindow == null) {
			initPopuWindow();
		}
		mLLSubFilter.setVisibility(View.GONE);
		final List<FilterBean> filterList = mHashMapSubTitle.get(position);
		mMainFilterAdapter = new MainFilterAdapter(mContext, filterList);
		mLvTitleMain.setAdapter(mMainFilterAdapter);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// The overlay slides vertically over 500 ms, starting 700 px above its place.
		mTranslaterAnimation = new TranslateAnimation(0, 0, -700, location[0]);
		mTranslaterAnimation.setDuration(500);
		mFilterView.setAnimation(mTranslaterAnimation);
		mFilterView.startAnimation(mTranslaterAnimation);
		mPopupWindow.showAsDropDown(view);
		// A new listener is installed on each open. It captures this tab's filterList, so position
		// indexes the options currently shown.
		mLvTitleMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				FilterBean filterBean = filterList.get(position);
				// 改变标题值
				TextView tv = (TextView) mLLBlogTypeTitle.getChildAt(
						mCurrentPosition).findViewById(R.id.tv_filter);
				tv.setText(filterBean.getDetail());
				
				switch (mCurrentPosition) {
				// 区域
				case 0:
					// Position 0 clears the region. Any other pick appends a suffix character to
					// the option text and keeps the result in mFilterRegion, which
					// onSubFilterItemClick extends.
					if (position == 0) {
						mFilterRegion = filterBean.getDetail();
						mHourseFilter.setRegion("");
						mCurrentPage=0;
						if (mPopupWindow != null && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}
						mHourseAdapter.notifyDataSet(null);
						// 请求服务器
						requestWebService();
					} else {
						mFilterRegion = new StringBuilder(String.valueOf(filterBean.getDetail())).append("区").toString();
						mHourseFilter.setRegion(mFilterRegion);
						if (mPopupWindow != null && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}
						mCurrentPage=0;
						mHourseAdapter.notifyDataSet(null);
						requestWebService();
					}
					break;
				case 1:
					// For categories 14 and 15 the second tab filters by source, not price.
					// Position 0 clears the source and positions 1 and 2 send "0" and "1".
					if (mCategoryId == 14 || mCategoryId == 15) {
						if (position == 0) {
							mHourseFilter.setSource(null);
						} else if (position == 1) {
							mHourseFilter.setSource("0");
						} else if (position == 2) {
							mHourseFilter.setSource("1");
						}
					} else {
						// Prices are sent as "low,high". The last range uses Integer.MAX_VALUE as
						// its upper bound, for example "1000,2147483647". Positions without a
						// branch leave the price unchanged but still reload.
						if (mCategoryId == 12) {
							if (position == 0) {
								mHourseFilter.setPrice(null);
							} else if (position == 1) {
								mHourseFilter.setPrice("0,60");
							} else if (position == 2) {
								mHourseFilter.setPrice("60,80");
							} else if (position == 3) {
								mHourseFilter.setPrice("80,100");
							} else if (position == 4) {
								mHourseFilter.setPrice("100,150");
							} else if (position == 5) {
								mHourseFilter.setPrice("150,200");
							} else if (position == 6) {
								mHourseFilter.setPrice("200,300");
							} else if (position == 7) {
								mHourseFilter.setPrice("300,500");
							} else if (position == 8) {
								mHourseFilter.setPrice("500,1000");
							} else if (position == 9) {
								mHourseFilter.setPrice("1000,"+Integer.MAX_VALUE);
							}
						} else {
							if (position == 0) {
								mHourseFilter.setPrice(null);
							} else if (position == 1) {
								mHourseFilter.setPrice("0,600");
							} else if (position == 2) {
								mHourseFilter.setPrice("600,1000");
							} else if (position == 3) {
								mHourseFilter.setPrice("1000,1500");
							} else if (position == 4) {
								mHourseFilter.setPrice("1500,2000");
							} else if (position == 5) {
								mHourseFilter.setPrice("2000,3000");
							} else if (position == 6) {
								mHourseFilter.setPrice("3000,5000");
							} else if (position == 7) {
								mHourseFilter.setPrice("5000,8000");
							} else if (position == 8) {
								mHourseFilter.setPrice("8000,"+Integer.MAX_VALUE);
							}
						}
					}

					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					// 处理请求
					mCurrentPage=0;
					mHourseAdapter.notifyDataSet(null);
					requestWebService();
					break;
				case 2:
					// Room counts are sent as strings "1" to "5"; position 0 clears the room
					// filter.
					if (position == 0) {
						mHourseFilter.setRoom(null);
					} else if (position == 1) {
						mHourseFilter.setRoom("1");
					}

					else if (position == 2) {
						mHourseFilter.setRoom("2");
					}
					else if (position == 3) {
						mHourseFilter.setRoom("3");
					}
					else if (position == 4) {
						mHourseFilter.setRoom("4");
					}
					else if (position == 5) {
						mHourseFilter.setRoom("5");
					}

					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					// 处理请求
					mCurrentPage=0;
					mHourseAdapter.notifyDataSet(null);
					requestWebService();
					break;
				case 3:
					if (position == 0) {
						mHourseFilter.setSource(null);
					} else if (position == 1) {
						mHourseFilter.setSource("0");
					} else if (position == 2) {
						mHourseFilter.setSource("1");
					}
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					// 处理请求
					mCurrentPage=0;
					mHourseAdapter.notifyDataSet(null);
					requestWebService();
					break;
				default:
					break;
				}
			}
		});
		// Every key is consumed while the main list has focus, and only back closes the popup.
		mLvTitleMain.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
				}
				return true;
			}
		});
	}

	private void initTitleWindows() {
		setContentView(R.layout.activity_blog_browser);
	}

	private void initView() {
		mIvNonData = (ImageView) findViewById(R.id.iv_non_data);
		mTvNonData = (TextView) findViewById(R.id.tv_non_data);
		mLLProgress=(LinearLayout) findViewById(R.id.ll_loading);
		mLLNonData = (LinearLayout) findViewById(R.id.ll_non_data);
		// These values are overwritten by initBlogTitleColumn, which reads the window size through
		// WindowsTools.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		mTvBlogInfo = (TextView) findViewById(R.id.tv_release_info);
		mLLTypeTitle = (LinearLayout) findViewById(R.id.ll_type_title);
		mLLAllCity = (LinearLayout) findViewById(R.id.ll_all_city);
		mLLAllNear = (LinearLayout) findViewById(R.id.ll_all_near);
		mLLAllCity.setOnClickListener(this);
		mLLAllNear.setOnClickListener(this);
		mTvBlogInfo.setVisibility(View.VISIBLE);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mLLBlogTypeTitle = (LinearLayout) findViewById(R.id.ll_blog_type);
		mLLBack.setVisibility(View.VISIBLE);
		mLLBack.setOnClickListener(this);
		mIvPublicBlog = (ImageView) findViewById(R.id.iv_right);
		mTvTitile = (TextView) findViewById(R.id.tv_main_title_info);
		// This placeholder title is replaced by the category name in getIntentData.
		mTvTitile.setText(mContext.getString(R.string.friends));
		mIvPublicBlog.setOnClickListener(this);
		// The order matters: the category id must be read before intTitleCount picks titles, and
		// the titles must be loaded before the tab row is built from them.
		getIntentData();
		intTitleCount();
		initBlogTitleColumn();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Dropping the popup here makes showFilterPop build a new one. The key is still passed to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 验证用户登录状态
	 */
	private boolean isLogin() {
		boolean retFlag = false;
		User user = mUserTableManager.selectUserByIsLogin(1);
		if (user != null && user.getWanjiaToken() != null
				&& !user.getWanjiaToken().equals("null")) {
			retFlag = true;
		}
		return retFlag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Requests page 0 and replaces the rows. mCurrentPage is not touched, so a later load-more
		// still numbers its page from the last reply.
		case R.id.ll_all_city:
			// 请求服务器 local：第一页，回来的数据替换列表
			isRequestNearby=false;
			isFilter=true;
			mWebHourseManager.requestHourseLocal(mContext, App.getInstance().mCity, mHourseFilter,
					"updateTime:0",mLocation, mUser.getWanjiaToken(),
					String.valueOf(mCategoryId), 0, 10);
			break;
		case R.id.ll_all_near:
			// 请求服务器附近
			isRequestNearby=true;
			// The nearby request sorts by "price:1" and passes 100 and the "longitude,latitude"
			// location string. Its reply replaces the city-wide rows, as a filter's does.
			isFilter=true;
			mWebHourseManager.requestHourseNearBy(mContext,
					mUser.getWanjiaToken(), mHourseFilter,String.valueOf(mCategoryId), 100, "price:1",
					mLocation, 0, 10);
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_right:
			// When the user is not logged in, confirming the dialog (what == 1) finishes with
			// result code 1100 and the extra add_account set to 1100.
			if (isLogin) {
				RedirectUtils.redirectRealeaseBlog(mContext, mParentId,mCategoryId);
			} else {
				CommonDialog.getInstance(mContext).showDialog(
						mContext,
						mContext.getString(R.string.is_exist_buiness),
						1,
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.what == 1) {
									Intent intent = new Intent();
									intent.putExtra("add_account", 1100);
									HourseActivity.this.setResult(1100, intent);
									HourseActivity.this.finish();
								}
								super.handleMessage(msg);
							}
						});
			}
			break;
		default:
			break;
		}
	}

	private void showTitilePopWindows(View v, int position) {
		showFilterPop(v, position);
	}

	@Override
	public void getFloatView(View view) {
	}

	@Override
	public void setNotificationState(boolean flag) {
	}

	/**
	 * isFilter false makes the reply append. This path always sends the city-wide request,
	 * whatever isRequestNearby says.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		isFilter=false;
		//加载更多
		preExecuteRequest();
		mWebHourseManager.requestHourseLocal(mContext,App.getInstance().mCity, mHourseFilter,
				"updateTime:0", mLocation, mUser.getWanjiaToken(),
				String.valueOf(mCategoryId), mCurrentPage, 10);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 下拉刷新：按当前筛选从第一页请求，回来的数据替换列表
		mCurrentPage=0;
		requestWebService();
	}
	
	/**
	 * 预请求参数 和界面参数
	 */
	private void preExecuteRequest() {
		// Page number for the next list request: the page after the one the server last reported.
		// Example: with no response yet, -1 becomes 0. After a response that reported page 2, it
		// becomes 3.
		mCurrentPage++;
		if(mCurrentHourseComponment!=null){
			// The server's page text is parsed here; a non-numeric page makes Integer.valueOf
			// throw NumberFormatException.
			mCurrentPage=Integer.valueOf(mCurrentHourseComponment.getPage())+1;
		}
		
		if(mLoadMoreListView!=null){
			mLoadMoreListView.setFooterDividersEnabled(false);
		}

	}

	private PopWindowShare menuWindow;
	private String mShareUrl;

	/**
	 * The URL is kept until onClickAppShare, which ignores the chosen position and always shares
	 * mShareUrl through RedirectUtils.
	 */
	@Override
	public void onShare(String url) {
		mShareUrl = url;
		showWindows();
	}

	private void showWindows() {
		menuWindow = new PopWindowShare(HourseActivity.this, this);
		menuWindow.showAtLocation(HourseActivity.this
				.findViewById(R.id.rl_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onClickAppShare(int position) {
		RedirectUtils.redirectShare(mContext, mShareUrl);
		switch (position) {
		default:
			break;
		}
	}


	/**
	 * size为0时显示空数据
	 */
	private View mNotDataView;
	/**
	 * The no-data view is created and added to the pull view only once. After that, each call just
	 * switches between it and the list and finishes the footer with size.
	 */
	public void initDataView(int size) {
		if (mNotDataView == null) {
			mNotDataView = LayoutInflater.from(mContext).inflate(
					R.layout.comment_no_data_layout, null);
			TextView tvNotDataTxt = (TextView) mNotDataView
					.findViewById(R.id.tvNotDataTxt);
			tvNotDataTxt.setText(mContext.getString(R.string.no_data_load));
			ImageView ivNotDataImg = (ImageView) mNotDataView
					.findViewById(R.id.ivNotDataDefaultImg);
			ivNotDataImg.setImageResource(mNotDataImgResId);
			// 添加到mPullToRefreshView中去
			mPullToRefreshView.addView(mNotDataView,
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
		}
		if (size > 0) {
			mNotDataView.setVisibility(View.GONE);
			mLoadMoreListView.setVisibility(View.VISIBLE);
		} else {
			mNotDataView.setVisibility(View.VISIBLE);
			mLoadMoreListView.setVisibility(View.GONE);
		}
		mPullToRefreshView.onFooterRefreshComplete(size);
	}

	@Override
	public void getHourseByLocal(HourseComponment data) {
		// Kept so the next load-more can number its page from this reply's page.
		mCurrentHourseComponment=data;
		int size=0;
		if(data!=null&&data.getData()!=null){
			size=data.getData().size();
		}
		//判断放回的数据条数
		if (mPullToRefreshView != null) {
			mPullToRefreshView.onFooterRefreshComplete(size);
		}

		// A non-empty reply keeps load-more enabled. An empty one turns it off, so pulling the
		// footer cannot request past the end.
		if (size>0) {
			if (size >= 0) {
				if (mPullToRefreshView != null) {
					mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
				}
			} else  {
				if (mLoadMoreListView != null) {
					mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
				}
			}
			if (mNotDataView != null) {
				mNotDataView.setVisibility(View.GONE);
			} 
			if (mLoadMoreListView != null) {
				mLoadMoreListView.setVisibility(View.VISIBLE);
			}

		} else {
			if (mPullToRefreshView != null) {
				mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
			}
		}
		if (mPullToRefreshView != null) {
			mPullToRefreshView.onHeaderRefreshComplete();
		}
		// 判断是添加还是修改
		if (isFilter) {
			mHourseAdapter.notifyDataSet(data!=null?data.getData():null);
		} else {
			mHourseAdapter.addHourseDataSet(data!=null?data.getData():null,true);
		}
		// Only an empty list, not a null one, swaps the list for the no-data panel.
		if(mHourseAdapter.getmHourseList()!=null&&mHourseAdapter.getmHourseList().size()==0){
			mLLNonData.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.GONE);
		}else{
			mLLNonData.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
		}
		isFilter=false;
	}

	@Override
	public void getHourseByNearBy(List<HourseInfoBean> beanList) {
		// The nearby reply is the list alone: it shows as a city-wide reply, with no page of its own.
		HourseComponment data=new HourseComponment();
		// Page "0" makes the next load-more ask for page 1: preExecuteRequest sets mCurrentPage to
		// 0 + 1.
		data.setPage("0");
		data.setData(beanList);
		getHourseByLocal(data);
	}

	// 选择子标题之后的运行
	@Override
	public void onSubFilterItemClick(FilterBean bean) {
		String subFilter = bean.getDetail();
		// The sub-region is appended to the region chosen in the main list, and the combined text
		// becomes the region filter.
		mFilterRegion += subFilter;
		mHourseFilter.setRegion(mFilterRegion);
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		// 处理请求
		mCurrentPage=1;
		requestWebService();
	}

	/**
	 * Every call sets isFilter, so the reply replaces the rows. Nearby requests always ask for
	 * page 1 with 100 and "price:1"; city-wide requests use mCurrentPage.
	 */
	private void requestWebService() {
		isFilter=true;
		if(isRequestNearby){
			mWebHourseManager.requestHourseNearBy(mContext,
					mUser.getWanjiaToken(), mHourseFilter,String.valueOf(mCategoryId), 100, "price:1",
					mLocation, 1, 10);
			
		}else{
			mWebHourseManager.requestHourseLocal(mContext,App.getInstance().mCity, mHourseFilter,
					"updateTime:0", mLocation, mUser.getWanjiaToken(),String.valueOf(mCategoryId), mCurrentPage, 10);
		}
	}

	private String mFilterRegion;

	@Override
	public void getHourseView(HourseInfoComponment infoComponment) {
		
	}

	@Override
	public void getHourseCollection(List<HourseInfoBean> beanList) {
		
	}

	@Override
	public void getHourseHome(List<HourseInfoBean> bean) {
		
	}

	//删除成功　通知界面
	@Override
	public void deleteSuccess() {
		// Runs when the manager reports the delete request succeeded; the adapter decides which
		// row it drops.
		mHourseAdapter.notifyHourseDeleteDataSet();
	}
	
	//删除这条信息
	@Override
	public void deleteHourse(final HourseInfoBean hourseInfoBean) {
		deleteHourse(mContext, mUser, hourseInfoBean);
	}

	// Asks, then deletes; HourseMoreActivity's rows delete through it too.
	static void deleteHourse(final Context context, final User user, final HourseInfoBean hourseInfoBean) {
		 // Only the confirm button (what == 1) sends the delete, keyed by the post's status id
		 // with the user's token.
		 CommonDialog.getInstance(context).showDialog(context,context.getString(R.string.confire_delete), 1,new Handler(){
    	        @Override
    	        public void handleMessage(Message msg) {
    	        	if(msg.what==1){
    	        		//开始请求
    	        		WebHourseManager.getInstance(context).requestDelete(context, hourseInfoBean.getStatus().getId(), user.getWanjiaToken());
    	        	}
    	        	super.handleMessage(msg);
    	        }
    		});
	}
	
	

	@Override
	public void startNetWorkRequest(String message) {
		// The loading panel shows only when there are no rows, so a refresh over existing rows
		// leaves them visible.
		if(mHourseAdapter.getmHourseList()==null||mHourseAdapter.getmHourseList().size()==0){
			mLLProgress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void endNetWorkRequest(String message) {
		mLLProgress.setVisibility(View.GONE);
	}

	@Override
	public void netWorkError(String message) {
		// Hides the list and reuses the no-data panel with the network-error image and text.
		mPullToRefreshView.setVisibility(View.GONE);
		mLLNonData.setVisibility(View.VISIBLE);
		mIvNonData.setImageResource(R.drawable.ic_net_work_error);
		mTvNonData.setText(mContext.getString(R.string.network_error));
		mLLProgress.setVisibility(View.GONE);
	}

	@Override
	public void getFansList(FansComponment list) {
		
	}

	@Override
	public void getBlackList(FansComponment list) {
		
	}

	@Override
	public void getAttentionList(AttentionList list) {
		// The attention list itself is not read; its arrival starts a header refresh, which
		// requests the first page again.
		if(mHourseAdapter!=null){
			mPullToRefreshView.headerRefreshing();
		}
	}

	@Override
	public void getFriendTop(NearAccountComponment bean) {
		
	}

	@Override
	public void getCommandFriendsList(NearAccountComponment bean) {}

	@Override
	public void getNewStatusNumber(ResultBean bean) {
	}

	@Override
	public void praiseHourse(HourseInfoBean hourseInfoBean,boolean isPraise) {
		// The row is remembered for praiseSuccess and cancelPraiseSuccess, which arrive later.
		mHourseCurrentBean=hourseInfoBean;
		praiseHourse(mContext, mUser, mAccountId, hourseInfoBean, isPraise);
	}

	// Sends the praise or its cancel; HourseMoreActivity's rows send theirs through it too.
	static void praiseHourse(Context context, User user, String accountId, HourseInfoBean hourseInfoBean, boolean isPraise) {
		HourseStatus status = hourseInfoBean.getStatus();
		// isPraise true means the row is already praised, so the cancel is sent. Both requests
		// carry the post id, token, viewer account, post owner account and user id.
		if(isPraise){
			WebHourseManager.getInstance(context).requestCancelPraise(context, status.getId(), user.getWanjiaToken(), accountId, status.getAccountId(), user.getId());
		}else{
			WebHourseManager.getInstance(context).requestPraise(context, status.getId(), user.getWanjiaToken(), accountId, status.getAccountId(), user.getId());
		}
	}

	@Override
	public void attentionHourse(HourseInfoBean hourseInfoBean,boolean isAttention) {
		// The row is remembered for attentionSuccess and cancelAttentionSuccess.
		mHourseCurrentBean=hourseInfoBean;
		attentionHourse(mContext, mUser, mAccountId, mCategoryId, hourseInfoBean, isAttention);
	}

	// Removes the collection or follows; HourseMoreActivity's rows take it too.
	static void attentionHourse(Context context, User user, String accountId, int categoryId, HourseInfoBean hourseInfoBean, boolean isAttention) {
		AccountInfoBean accountBean = hourseInfoBean.getAccount();
		HourseStatus status = hourseInfoBean.getStatus();
		// isAttention true deletes the collection by post id and category. Otherwise a follow is
		// sent with the post's title, id and this screen's category.
		if(isAttention){
			WebHourseManager.getInstance(context).requestDelCollect(context, accountId,status.getId(),status.getCategoryId(), user.getWanjiaToken());
		}else{
			WebFriendsManager.getInstance(context).addNotificationFriends(context, accountId, status.getUserId(), accountBean.getId(), user.getWanjiaToken(),status.getTitle(),status.getId(),categoryId);
		}
	}

	@Override
	public void praiseSuccess() {
			// The local praise row is written before the redraw, so the adapter sees the new state
			// when it rebinds.
			savePraise(mContext, mHourseCurrentBean, mCategoryId);
			mHourseAdapter.notifyDataSetChanged();
	}

	// A local praise row keyed by post id and category records the state the adapter reads
	// when it redraws; HourseMoreActivity records its praises through it too.
	static void savePraise(Context context, HourseInfoBean hourseInfoBean, int categoryId) {
		PraiseBean bean = new PraiseBean();
		bean.setAccountId(hourseInfoBean.getStatus().getAccountId());
		bean.setNoteId(hourseInfoBean.getStatus().getId());
		bean.setType(categoryId);
		bean.setUserId(hourseInfoBean.getStatus().getUserId());
		PraiseDAO.getInstance(context).insertPrasie(bean);
	}

	@Override
	public void attentionSuccess(ResultBean resultBean) {
		// The collection row is keyed by post id and this screen's category.
		// cancelAttentionSuccess deletes by post id alone, while cancelPraiseSuccess also passes
		// the category.
		CollectionBean bean=new CollectionBean();
		bean.setAccountId(mHourseCurrentBean.getStatus().getAccountId());
		bean.setNoteId(mHourseCurrentBean.getStatus().getId());
		bean.setType(mCategoryId);
		bean.setUserId(mHourseCurrentBean.getStatus().getUserId());
		mCollectionDAO.insertCollection(bean);
		mHourseAdapter.notifyDataSetChanged();
	}

	@Override
	public void cancelPraiseSuccess() {
		mPraiseDAO.deletePraise(mHourseCurrentBean.getStatus().getId(), mCategoryId);
		mHourseAdapter.notifyDataSetChanged();
	}

	@Override
	public void cancelAttentionSuccess() {
		mCollectionDAO.deleteCollection(mHourseCurrentBean.getStatus().getId());
		mHourseAdapter.notifyDataSetChanged();
	}

	@Override
	public void delCollectSuccess(ResultNonBean resultBean) {
	}
}
