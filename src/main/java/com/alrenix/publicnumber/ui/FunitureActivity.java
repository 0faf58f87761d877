/*
 * Shows a paged, filterable list of furniture posts for one category taken from the launching
 * intent, and lets the user filter by region, type and price, publish, share, delete, praise and
 * follow. onCreate builds the views, reads the logged-in user and first account, builds the filter
 * header and starts a header refresh. onHeaderRefresh and onFooterRefresh call requestWebService,
 * which asks WebFurnitureManager for either a city-wide or a nearby page, depending on
 * isRequestLocal. Responses come back through the manager callbacks, which are registered in
 * onResume and cleared in onPause; listnerFuntureLocal then replaces or appends adapter rows based
 * on mCurrentPage and isFilter. Praise and follow actions store their row in mFunitureCurrentBean
 * so the later success callback can record it in the local praise or collection table.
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
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.adapter.FuntureBrowserAdapter;
import com.alrenix.publicnumber.adapter.FuntureBrowserAdapter.IFunitureAction;
import com.alrenix.publicnumber.adapter.FuntureBrowserAdapter.IShare;
import com.alrenix.publicnumber.adapter.MainFilterAdapter;
import com.alrenix.publicnumber.adapter.SubFilterAdapter;
import com.alrenix.publicnumber.adapter.SubFilterAdapter.ISubFilterOnItemClick;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.AttentionList;
import com.alrenix.publicnumber.bean.CollectionBean;
import com.alrenix.publicnumber.bean.FansComponment;
import com.alrenix.publicnumber.bean.FilterBean;
import com.alrenix.publicnumber.bean.FuritureComponment;
import com.alrenix.publicnumber.bean.FuritureComponmentList;
import com.alrenix.publicnumber.bean.FuritureInfoBean;
import com.alrenix.publicnumber.bean.FurnitureStatusBean;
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
import com.alrenix.publicnumber.filter.FunitureFilter;
import com.alrenix.publicnumber.impl.IFloatViewListener;
import com.alrenix.publicnumber.impl.IFriendsManager;
import com.alrenix.publicnumber.impl.IFuntureManager;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.logmanager.Logger;
import com.alrenix.publicnumber.utils.InitStringArray;
import com.alrenix.publicnumber.utils.RedirectUtils;
import com.alrenix.publicnumber.utils.WindowsTools;
import com.alrenix.publicnumber.webmamager.WebFriendsManager;
import com.alrenix.publicnumber.webmamager.WebFurnitureManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.publicnumber.widget.wanjiaview.PopWindowShare;
import com.alrenix.publicnumber.widget.wanjiaview.PopWindowShare.IAppShare;
import com.alrenix.publicnumber.widget.wanjiaview.PullToRefreshView;
import com.alrenix.publicnumber.widget.wanjiaview.PullToRefreshView.OnFooterRefreshListener;
import com.alrenix.publicnumber.widget.wanjiaview.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 家具列表Activity
 *
 */
public class FunitureActivity extends BaseActivity implements OnClickListener,
        IFloatViewListener, OnHeaderRefreshListener, OnFooterRefreshListener,
        IAppShare, IFuntureManager, IShare, ISubFilterOnItemClick,
        IListenerNetWorkStatus, IFriendsManager, IFunitureAction {

    /**
     * Root of the filter popup. initPopuWindow inflates it on the first showFilterPop, and its
     * touch listener dismisses the popup.
     */
    private View mFilterView = null;
    /**
     * Set first in initView from the display metrics, then overwritten in initBlogTitleColumn
     * through WindowsTools; the height later sizes both filter lists.
     */
    public int mScreenWidth = 0;
    public int mScreenHeight = 0;
    private PullToRefreshView mPullToRefreshView = null;
    private ListView mLoadMoreListView = null;
    private String mCategoryName;
    /**
     * Comes from the "category_id" extra and is -1 when that extra is absent. It is sent as a
     * string with every list request, picks the title data and tags local praise and collection
     * rows.
     */
    private int mCategoryId;
    private FuntureBrowserAdapter mFurnitureAdapter;
    /**
     * Screen width split evenly over the main titles. Example: 3 titles on a 1080 px screen give
     * 360 px per header cell.
     */
    private int mItemWidth = 0;
    private LayoutInflater mLayoutInflater;
    private LinearLayout mLLBlogTypeTitle;
    private TitleBean mTitleBean = new TitleBean();
    private List<String> mTitleMainList = new ArrayList<String>();
    private PopupWindow mPopupWindow = null;
    private LinearLayout mLlMainFilter = null;
    private LinearLayout mLLSubFilter = null;
    private MainFilterAdapter mMainFilterAdapter = null;
    private ListView mLvTitleMain = null;
    private SubFilterAdapter mSubFilterAdapter = null;
    private ListView mLvTitleSub = null;
    /**
     * Index of the header column whose popup was opened last. The option click handler reads it to
     * pick the header cell to relabel and to choose between the region, type and price branches.
     */
    private int mCurrentPosition;
    /**
     * Maps a header column index to the option list shown in the popup's main list. showFilterPop
     * reads it by the clicked column.
     */
    private HashMap<Integer, List<FilterBean>> mHashMapSubTitle = new HashMap<Integer, List<FilterBean>>();
    private TranslateAnimation mTranslaterAnimation;
    private LinearLayout mLLBack;
    private ImageView mIvRelease;
    private TextView mTvReleaseInfo;
    private TextView mTvTitile;
    private String mFilterRegion;
    private LinearLayout mLLAllCity;
    private LinearLayout mLLAllNear;
    private LinearLayout mLLTypeTitle;
    private ImageView mIvNonData;

    private LinearLayout mLLNonData;
    private TextView mTvNonData;
    private LinearLayout mLLProgress;
    private UserDAO mUserTableManager;
    private AccountDAO mAccountTableManager;

    private boolean isLogin;
    private PopWindowShare menuWindow;
    /**
     * Shows the sub-filter list and fills it with the sub-areas of the region named under the
     * bundle key "mainRegion". Each RegionBean from AreaDAO becomes a FilterBean that carries only
     * its sub-region text, so an empty area list leaves the sub list empty but visible.
     */
    private Handler mhandlerSubFilter = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            mLLSubFilter.setVisibility(View.VISIBLE);
            String mainRegion = msg.getData().getString("mainRegion");

            List<RegionBean> list = AreaDAO.getInstance(mContext).selectSubArea(
                    mainRegion);

            List<FilterBean> listBean = new ArrayList<FilterBean>();
            for (int i = 0; i < list.size(); i++) {
                FilterBean bean = new FilterBean();
                bean.setDetail(list.get(i).getSubRegion());
                listBean.add(bean);
            }
            mSubFilterAdapter.setDatas(listBean);
            mSubFilterAdapter.notifyDataSetChanged();
            mMainFilterAdapter.notifyDataSetChanged();
        }

    };
    private WebFurnitureManager mWebFurnitureManager;
    /**
     * Shared filter state (region, ctype, price) handed to every request, so footer pages keep the
     * filters that are currently chosen.
     */
    private FunitureFilter mFunitureFilter;
    private List<AccountInfoBean> mAccountList;

    private CollectionDAO mCollectionDAO;
    private PraiseDAO mPraiseDAO;
    private User mUser;
    /**
     * Id of the first account AccountDAO returns for the user, or null when there is none; it is
     * sent with praise and follow requests.
     */
    private String mAccountId;
    private double mLongitude;
    private double mLatitude;
    /**
     * Built once in initData as "longitude,latitude" from App's values and sent with both request
     * kinds.
     */
    private String mLocation;
    /**
     * Image for the no-data view that initDataView inflates.
     */
    private int mNotDataImgResId = R.drawable.ic_launcher;
    /**
     * Set by a filter choice so that the next response replaces the rows whatever the page.
     * onFooterRefresh clears it, and so does the end of each response.
     */
    private boolean isFilter;
    /**
     * Zero-based page number sent with each request. When it is 0, the response replaces the rows;
     * any other value appends them unless isFilter is set.
     */
    private int mCurrentPage = 0;
    /**
     * Last list response. preExecuteRequest reads the page number it reported to pick the next
     * page.
     */
    private FuritureComponmentList mCurrentFuritureComponment;
    /**
     * Link from a row's share action, passed on when an app is picked in the share window.
     */
    private String mUrl;
    /**
     * Comes from the "parent_id" extra, -1 when absent, and is passed to the publish screen.
     */
    private int mParentId;

    @SuppressWarnings("deprecation")
    private void initPullAndFreshListView(List<FuritureInfoBean> furnitureList) {

        this.mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        this.mLoadMoreListView = (ListView) this.findViewById(R.id.lv_blog);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mFurnitureAdapter = new FuntureBrowserAdapter(mContext, furnitureList,
                mAccountId, mOptionsStyle, mUser);
        mFurnitureAdapter.setmCategory(mCategoryId);
        mLoadMoreListView.setAdapter(mFurnitureAdapter);
        mLoadMoreListView.setOnItemClickListener(mFurnitureAdapter);
        mFurnitureAdapter.setmIFunitureAction(this);
        mFurnitureAdapter.setmShare(this);

    }

    /**
     * Loads this category's header titles and the option list for each column. It must run before
     * initBlogTitleColumn, which divides the screen width by the title count.
     */
    private void intTitleCount() {
        mTitleBean = InitStringArray.getFunitureTitleData(mContext,
                mCategoryId);
        mHashMapSubTitle = mTitleBean.getmHashMapSubTitle();
        mTitleMainList = mTitleBean.getmMainTitleList();
    }

    /**
     * Rebuilds the header with one equal-width cell per main title. The title list must not be
     * empty, since the width division by its size would throw ArithmeticException.
     */
    private void initBlogTitleColumn() {

        mLayoutInflater = LayoutInflater.from(mContext);
        mScreenWidth = WindowsTools.getWindowsWidth(this);
        mScreenHeight = WindowsTools.getWindowsHeight(this);
        mItemWidth = mScreenWidth / mTitleMainList.size();
        mLLBlogTypeTitle.removeAllViews();
        int count = mTitleMainList.size();
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
                    mItemWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            lParam.gravity = Gravity.CENTER;
            View view = mLayoutInflater.inflate(R.layout.item_filter, null);

            TextView tv = (TextView) view.findViewById(R.id.tv_filter);
            // Each cell's view id is its column index.
            view.setId(i);
            tv.setTextSize(15f);
            tv.setTextColor(mContext.getResources().getColor(
                    R.color.tab_color_nomal));
            tv.setText(mTitleMainList.get(i));
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the clicked cell's triangle box gets checked. The loop index equals the
                    // column because cells were added at positions 0 to count-1, so it can be
                    // passed on as the popup's position.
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

                            // The popup is anchored under the whole type title bar, not under the
                            // clicked cell.
                            showTitilePopWindows(mLLTypeTitle, i);
                        }
                    }
                }
            });
            mLLBlogTypeTitle.addView(view, i, lParam);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: setContentView must run before initView's lookups, initView before
        // getIntentData (which writes the title view), initData before the refresh (it builds the
        // adapter), and intTitleCount before initBlogTitleColumn.
        super.onCreate(savedInstanceState);
        initTitleWindows();
        mFunitureFilter = new FunitureFilter();

        mPraiseDAO = PraiseDAO.getInstance(mContext);
        mCollectionDAO = CollectionDAO.getInstance(mContext);
        mWebFurnitureManager = WebFurnitureManager.getInstance(mContext);
        initView();
        getIntentData();
        initData();
        intTitleCount();
        initBlogTitleColumn();

        // mFurnitureAdapter is always created in initData, so the first page 0 request always
        // starts here, sent by onHeaderRefresh.
        if (mFurnitureAdapter != null) {
            mPullToRefreshView.headerRefreshing();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1200 from a started screen forces a full reload; other codes are ignored.
        if (resultCode == 1200) {
            // Starts from -1, with the previous response dropped, so that preExecuteRequest's
            // increment brings it back to 0.
            mCurrentPage = -1;
            mCurrentFuritureComponment = null;
            preExecuteRequest();
            // Clearing the rows first lets the loading panel appear, because startNetWorkRequest
            // shows it only when the adapter list is null or empty.
            mFurnitureAdapter.notifyFunitureDataSet(null);
            requestWebService(mCurrentPage);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes this activity the listener of the three shared manager singletons while it is in
        // front; onPause sets them back to null.
        mWebFurnitureManager.setmFuntureManager(this);
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        WebFriendsManager.getInstance(mContext).setmIFrendManager(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebFurnitureManager.setmFuntureManager(null);
        WebManager.getInstance(mContext).setmListenerNetWork(null);
        WebFriendsManager.getInstance(mContext).setmIFrendManager(null);
    }

    private void initData() {

        mAccountTableManager = AccountDAO.getInstance(mContext);
        mUserTableManager = UserDAO.getInstance(mContext);
        // Reads the user row flagged as logged in (flag 1).
        mUser = mUserTableManager.selectUserByIsLogin(1);
        // With no user logged in, a user without a token stands in, so the screen takes its
        // logged-out path (isLogin, the rows' un_login toast).
        if (mUser == null) {
            mUser = new User();
        }
        // Only the first account is used when the user has several.
        mAccountList = mAccountTableManager.selectAccountByUserId();
        if (mAccountList != null && mAccountList.size() != 0) {
            mAccountId = mAccountList.get(0).getId();
        }
        isLogin = isLogin();
        // mLocation is set only here, so it keeps the coordinates App held when the screen was
        // created.
        mLocation = App.getInstance().mLongitude + "," + App.getInstance().mLatitude;
        initPullAndFreshListView(null);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mCategoryName = intent.getStringExtra("name");
        // Both ids default to -1 when the extra is missing.
        mCategoryId = intent.getIntExtra("category_id", -1);
        mParentId = intent.getIntExtra("parent_id", -1);
        mTvTitile.setText(mCategoryName);
    }

    /**
     * 初始化弹出镜面
     */
    public void initPopuWindow() {
        // Builds the popup once. Both filter lists get 6/10 of the screen height; for example,
        // 1920 px gives 1152 px each.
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
        lpMainFilter.height = mScreenHeight * 6 / 10;
        lpSubFilter.height = mScreenHeight * 6 / 10;

        mLlMainFilter.setLayoutParams(lpMainFilter);
        mLLSubFilter.setLayoutParams(lpSubFilter);

        mPopupWindow = new PopupWindow(mFilterView);

        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A full-screen popup over a translucent black background. Being focusable lets it take
        // the back key, and outside touches dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);

        // Touches that reach the root, meaning no child list consumed them, dismiss the popup.
        // Returning false lets the event go on.
        mFilterView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPopupWindow.dismiss();
                return false;
            }
        });
        mFilterView.setFocusableInTouchMode(true);
    }

    private void initTitleWindows() {

        setContentView(R.layout.activity_blog_browser);

    }

    private void initView() {

        mIvNonData = (ImageView) findViewById(R.id.iv_non_data);
        mTvNonData = (TextView) findViewById(R.id.tv_non_data);
        mLLProgress = (LinearLayout) findViewById(R.id.ll_loading);
        mLLNonData = (LinearLayout) findViewById(R.id.ll_non_data);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        mTvReleaseInfo = (TextView) findViewById(R.id.tv_release_info);
        mLLTypeTitle = (LinearLayout) findViewById(R.id.ll_type_title);

        mLLAllCity = (LinearLayout) findViewById(R.id.ll_all_city);

        mLLAllNear = (LinearLayout) findViewById(R.id.ll_all_near);

        mLLAllCity.setOnClickListener(this);
        mLLAllNear.setOnClickListener(this);
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mLLBlogTypeTitle = (LinearLayout) findViewById(R.id.ll_blog_type);

        mLLBack.setVisibility(View.VISIBLE);

        mLLBack.setOnClickListener(this);
        mIvRelease = (ImageView) findViewById(R.id.iv_right);
        mTvTitile = (TextView) findViewById(R.id.tv_main_title_info);

        mIvRelease.setOnClickListener(this);
        mTvReleaseInfo.setVisibility(View.VISIBLE);
    }

    private void showTitilePopWindows(View v, int position) {
        // Acts as a toggle: if any column's popup is showing, a click closes it instead of opening
        // a new one.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();

        } else {
            showFilterPop(v, position);
        }
    }

    private void showFilterPop(View view, final int position) {
        // Stores the column first, because the option click handler reads mCurrentPosition rather
        // than the final parameter.
        mCurrentPosition = position;
        if (mPopupWindow == null) {
            initPopuWindow();
        }
        mLLSubFilter.setVisibility(View.GONE);
        // Options for the clicked column; a column with no entry in the map yields null.
        final List<FilterBean> filterList = mHashMapSubTitle.get(position);
        mMainFilterAdapter = new MainFilterAdapter(mContext, filterList);
        mLvTitleMain.setAdapter(mMainFilterAdapter);

        int location[] = new int[2];
        view.getLocationOnScreen(location);

        // The slide starts 700 px above and ends at an offset equal to location[0], the anchor's
        // on-screen x, over 500 ms.
        mTranslaterAnimation = new TranslateAnimation(
                android.view.animation.Animation.ABSOLUTE, 0,
                android.view.animation.Animation.ABSOLUTE, 0,
                android.view.animation.Animation.ABSOLUTE, -700,
                android.view.animation.Animation.ABSOLUTE, location[0]);
        mTranslaterAnimation.setDuration(500);
        mFilterView.setAnimation(mTranslaterAnimation);
        mFilterView.startAnimation(mTranslaterAnimation);
        mPopupWindow.showAsDropDown(view);

        mLvTitleMain.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // filterList is the list captured when this popup opened, so the clicked position
                // indexes the same options the adapter shows.
                FilterBean bean = filterList.get(position);
                // The header cell of the open column now shows the chosen option's text.
                TextView tv = (TextView) mLLBlogTypeTitle.getChildAt(
                        mCurrentPosition).findViewById(R.id.tv_filter);
                tv.setText(bean.getDetail());
                Logger.e("devlog", "#################### position ; " + position);

                switch (mCurrentPosition) {
                    // 区域菜单
                    case 0:
                        // Option 0 means all regions. It clears the region with an empty string
                        // and leaves isFilter as it was; the rows are still replaced because the
                        // page is set to 0.
                        if (position == 0) {
                            mFilterRegion = bean.getDetail();
                            mFunitureFilter.setRegion("");

                            mCurrentPage = 0;
                            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                                mPopupWindow.dismiss();
                            }
                            mFurnitureAdapter.notifyFunitureDataSet(null);
                            requestWebService(mCurrentPage);
                        } else {

                            // The region name gets the suffix "区" appended before it is sent; it
                            // is also kept in mFilterRegion, which onSubFilterItemClick extends.
                            mFilterRegion = bean.getDetail() + "区";
                            mFunitureFilter.setRegion(mFilterRegion);
                            mCurrentPage = 0;
                            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                                mPopupWindow.dismiss();
                            }
                            isFilter = true;
                            mFurnitureAdapter.notifyFunitureDataSet(null);
                            requestWebService(mCurrentPage);

                        }

                        break;

                    // 类型菜单
                    case 1:
                        // The type filter takes the option's id as a string. Option 0 clears it
                        // with null and, unlike the other choices, leaves the old rows in place
                        // until the response replaces them.
                        if (position != 0) {
                            mFunitureFilter.setCtype(String.valueOf(bean.getId()));
                            if (mPopupWindow != null) {
                                mPopupWindow.dismiss();
                            }
                            isFilter = true;
                            mFurnitureAdapter.notifyFunitureDataSet(null);
                            mCurrentPage = 0;
                            requestWebService(0);

                        } else {
                            mFunitureFilter.setCtype(null);
                            isFilter = true;
                            if (mPopupWindow != null) {
                                mPopupWindow.dismiss();
                            }
                            mCurrentPage = 0;
                            requestWebService(0);

                        }

                        break;
                    // 价格
                    case 2:

                        // Price ranges are sent as "min,max". The last one uses Integer.MAX_VALUE
                        // as an open top, giving "10000,2147483647". A position above 5 keeps the
                        // previous price but still reloads page 0.
                        if (position == 0) {
                            mFunitureFilter.setPrice(null);
                        } else if (position == 1) {
                            mFunitureFilter.setPrice("0,1000");
                        } else if (position == 2) {
                            mFunitureFilter.setPrice("1000,2000");
                        } else if (position == 3) {
                            mFunitureFilter.setPrice("2000,5000");
                        } else if (position == 4) {
                            mFunitureFilter.setPrice("5000,10000");
                        } else if (position == 5) {
                            mFunitureFilter.setPrice("10000," + Integer.MAX_VALUE);
                        }

                        if (mPopupWindow != null) {
                            mPopupWindow.dismiss();
                        }
                        isFilter = true;
                        mFurnitureAdapter.notifyFunitureDataSet(null);
                        mCurrentPage = 0;
                        requestWebService(0);

                        break;

                    default:

                        break;
                }
            }

        });

        // Returns true for every key on the main list, so it consumes them all; only back, while
        // the popup is showing, dismisses it.
        mLvTitleMain.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && mPopupWindow != null
                        && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the popup open dismisses it and drops the reference, so the next showFilterPop
        // rebuilds it through initPopuWindow. The key still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && mPopupWindow != null
                && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();

            mPopupWindow = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isLogin() {

        boolean retFlag = false;

        // The user counts as logged in only when the stored row has a token that is neither null
        // nor the literal text "null".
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
            case R.id.ll_all_city: {
                // These two buttons set the mode that later paging in requestWebService reuses,
                // then fetch page 0 right away, whose rows replace the list.
                isRequestLocal = true;
                mCurrentPage = 0;
                // The city-wide request sends the city and region from App, the sort text
                // "updateTime:0", page 0 and a page size of 10. The nearby branch sends radius 100
                // and "distance:1" instead.
                mWebFurnitureManager.requestFurnitureLocal(mContext,
                        App.getInstance().mCity, App.getInstance().mRegion,
                        mFunitureFilter, "updateTime:0",
                        mLocation, mUser.getWanjiaToken(),
                        String.valueOf(mCategoryId), 0, 10);
            }
            break;

            case R.id.ll_all_near:
                isRequestLocal = false;
                mCurrentPage = 0;
                mWebFurnitureManager.requestFurnitureNearBy(mContext,
                        mUser.getWanjiaToken(), mFunitureFilter,
                        String.valueOf(mCategoryId), 100, "distance:1",
                        mLocation, 0, 10);

                break;
            case R.id.ll_back:
                FunitureActivity.this.finish();
                break;
            // 发布
            case R.id.iv_right:
                // isLogin is computed once in initData, so a login made after the screen was
                // created is not seen here.
                if (isLogin) {
                    RedirectUtils.redirectRealeaseBlog(mContext, mParentId, mCategoryId);
                } else {
                    // For logged-out users a dialog opens instead; confirming it (what 1) returns
                    // result 1100 with extra add_account=1100 and closes this screen.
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
                                        setResult(1100, intent);
                                        finish();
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

    @Override
    public void getFloatView(View view) {

    }

    @Override
    public void setNotificationState(boolean flag) {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Clearing isFilter makes the next page append, unless the page resolves to 0.
        isFilter = false;
        preExecuteRequest();
        requestWebService(mCurrentPage);

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // 下拉刷新：按当前筛选从第一页请求，回来的数据替换列表
        mCurrentPage = 0;
        requestWebService(mCurrentPage);
    }

    /**
     * Starts true, so the first load and header refreshes use the city-wide request until the
     * nearby button sets it to false.
     */
    private boolean isRequestLocal = true;

    /**
     * Page size is fixed at 10. Both branches send the shared filter, the category id, the token
     * and mLocation.
     */
    private void requestWebService(int currentPage) {

        if (isRequestLocal) {
            mWebFurnitureManager.requestFurnitureLocal(mContext,
                    App.getInstance().mCity, App.getInstance().mRegion,
                    mFunitureFilter, "updateTime:0",
                    mLocation, mUser.getWanjiaToken(),
                    String.valueOf(mCategoryId), currentPage, 10);
        } else {
            mWebFurnitureManager.requestFurnitureNearBy(mContext,
                    mUser.getWanjiaToken(), mFunitureFilter,
                    String.valueOf(mCategoryId), 100, "distance:1",
                    mLocation, currentPage,
                    10);
        }

    }

    /**
     * 下拉刷新，上拉加载更多预处理方法
     */
    private void preExecuteRequest() {
        // Paging step for footer load and for the result-code-1200 reload. The next page is one
        // past the page number the last response reported. Example: the response said page 2, so
        // 3 is asked. With no response held, -1 becomes 0.
        mCurrentPage++;
        if (mCurrentFuritureComponment != null) {
            // A held response overrides the plain increment, so the page sent always follows the
            // last page the server reported.
            mCurrentPage = Integer.valueOf(mCurrentFuritureComponment.getPage()) + 1;
        }
        if (mLoadMoreListView != null) {
            // 加载更多功能的时候用到
            mLoadMoreListView.setFooterDividersEnabled(false);
        }

    }

    @Override
    public void onShare(String url) {
        // The URL is stored before the window opens because the app-pick callback receives only a
        // position.
        mUrl = url;
        showWindows();
    }

    /**
     * 显示分享windows
     */
    private void showWindows() {
        // A new share window is created on every call.
        menuWindow = new PopWindowShare(this, this);
        // 显示窗口
        menuWindow
                .showAtLocation(findViewById(R.id.rl_frame), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置布局显示的位置

    }

    @Override
    public void onClickAppShare(int position) {
        // The same share redirect runs with the stored URL whatever position is picked; the switch
        // has only a default branch.
        RedirectUtils.redirectShare(mContext, mUrl);
        switch (position) {
            default:
                break;
        }
    }

    private View mNotDataView;

    /**
     * Adds a no-data view into the pull view once, then shows either it or the list depending on
     * size, and finishes the footer refresh with that size.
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

            mPullToRefreshView.addView(mNotDataView,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT));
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
    public void listerFuntureCollection(
            FuritureComponmentList furitureCommponment) {

    }

    @Override
    public void listerFuntureView(FuritureComponment furiture) {

    }

    @Override
    public void listerFuntureNearBy(FuritureComponmentList furitureCommponment) {
        // Nearby results go through the same handling as city-wide ones.
        listnerFuntureLocal(furitureCommponment);
    }

    @Override
    public void listnerFuntureLocal(FuritureComponmentList furitureCommponment) {

        // The response is kept for paging. A null response or null data counts as size 0.
        mCurrentFuritureComponment = furitureCommponment;
        int size = 0;
        List<FuritureInfoBean> list = furitureCommponment != null ? furitureCommponment.getData() : null;
        if (list != null) {
            size = list.size();
        }
        // 返回数据，应该现刷新footer，或者header的一些信息 在后面刷新list
        if (mPullToRefreshView != null) {
            // The footer is completed with the size before the rows change.
            mPullToRefreshView.onFooterRefreshComplete(size);
        }

        // Any non-empty page turns pull-to-load-more on, and an empty page turns it off, so paging
        // stops after the first empty response.
        if (size > 0) {
            if (size >= 0) {
                if (mPullToRefreshView != null) {
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                }
            } else {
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

        // 有筛选的情况下 他的页数为第一个
        if (isFilter) {
            mFurnitureAdapter.notifyFunitureDataSet(list);

        } else {
            // Example: a header refresh sets the page to 0, so the rows are replaced; a footer
            // load that moved the page to 3 appends them.
            if (mCurrentPage == 0) {
                mFurnitureAdapter.notifyFunitureDataSet(list);

            } else {
                mFurnitureAdapter.addFunitureDataSetList(list, true);

            }
        }

        // An empty adapter list swaps the pull view for the no-data panel. A null list counts as
        // not empty here, so the list stays visible.
        if (mFurnitureAdapter.getmBlogBrowserList() != null
                && mFurnitureAdapter.getmBlogBrowserList().size() == 0) {
            mLLNonData.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
        } else {
            mLLNonData.setVisibility(View.GONE);
            mPullToRefreshView.setVisibility(View.VISIBLE);
        }
        // Reset after each response, so a filter choice affects only the one reply that follows
        // it.
        isFilter = false;
    }

    @Override
    public void deleteSuccess(ResultBean bean) {

    }

    @Override
    public void onSubFilterItemClick(FilterBean bean) {
        String subFilter = bean.getDetail();
        // Only extends the text kept in mFilterRegion; it changes neither mFunitureFilter nor the
        // request. If no region was chosen yet, Java string joining puts "null" in front.
        mFilterRegion = mFilterRegion + subFilter;
    }

    @Override
    public void listerFuntureHome(FuritureComponmentList furitureComponment) {

    }

    @Override
    public void deleteSuccess() {
        // The adapter removes the deleted row itself; no reload is requested.
        mFurnitureAdapter.notifyFunitureDeleteDataSet();
    }

    @Override
    public void startNetWorkRequest(String message) {

        // The loading panel shows only while the list has no rows, so paging requests do not cover
        // existing rows.
        if (mFurnitureAdapter.getmBlogBrowserList() == null || mFurnitureAdapter.getmBlogBrowserList().size() == 0) {
            mLLProgress.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void endNetWorkRequest(String message) {

        mLLProgress.setVisibility(View.GONE);
    }

    @Override
    public void netWorkError(String message) {
        // Replaces the list with the error image and text. Nothing in this class sets the panel's
        // image or text back, so a later empty result shows the same error content.
        mPullToRefreshView.setVisibility(View.GONE);
        mLLNonData.setVisibility(View.VISIBLE);
        mIvNonData.setImageResource(R.drawable.ic_net_work_error);
        mTvNonData.setText(mContext.getString(R.string.network_error));
        mLLProgress.setVisibility(View.GONE);
    }

    @Override
    public void getFansList(final FansComponment list) {
    }

    @Override
    public void getBlackList(FansComponment list) {

    }

    @Override
    public void getAttentionList(AttentionList list) {
        // Hands the followed list to the adapter, then pulls a header refresh, which reloads page
        // 0 with it.
        if (mFurnitureAdapter != null) {
            mFurnitureAdapter.setmAttentionList(list);
            mPullToRefreshView.headerRefreshing();
        }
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

    @Override
    public void deleteFuniture(FuritureInfoBean funitureInfoBean) {
        // Uses the logged-in user's token for the delete.
        deleteFuniture(mContext, mUser, funitureInfoBean);
    }

    // Asks, then deletes; FunitureMoreActivity's rows delete through it too.
    static void deleteFuniture(Context context, User user, FuritureInfoBean funitureInfoBean) {
        // On confirmation (what 1), sends the delete by the post's status id with the user's
        // token; success comes back through deleteSuccess.
        CommonDialog.getInstance(context).showDialog(context,
                context.getString(R.string.confire_delete), 1, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            //开始请求
                            WebFurnitureManager.getInstance(context).requestDelete(context,
                                    funitureInfoBean.getStatus().getId(), user.getWanjiaToken());
                        }
                        super.handleMessage(msg);
                    }
                });
    }

    /**
     * Row of the latest praise or follow action. The success and cancel callbacks read it, so each
     * response is recorded against the most recent action.
     */
    private FuritureInfoBean mFunitureCurrentBean;

    @Override
    public void praiseSuccess() {
        // The local praise table records the praise before the adapter redraws, so the rows can
        // show the new state.
        savePraise(mContext, mFunitureCurrentBean, mCategoryId);
        mFurnitureAdapter.notifyDataSetChanged();

    }

    // FunitureMoreActivity records its praises through it too.
    static void savePraise(Context context, FuritureInfoBean funitureInfoBean, int categoryId) {
        // A praise record keeps the post's account id, its status id as the note id, the category
        // as the type, and the post's user id.
        PraiseBean bean = new PraiseBean();
        bean.setAccountId(funitureInfoBean.getStatus().getAccountId());
        bean.setNoteId(funitureInfoBean.getStatus().getId());
        bean.setType(categoryId);
        bean.setUserId(funitureInfoBean.getStatus().getUserId());
        PraiseDAO.getInstance(context).insertPrasie(bean);
    }

    @Override
    public void attentionSuccess(ResultBean resultBean) {
        // Records the follow in the collection table with the same fields a praise record uses,
        // then redraws the rows.
        CollectionBean bean = new CollectionBean();
        bean.setAccountId(mFunitureCurrentBean.getStatus().getAccountId());
        bean.setNoteId(mFunitureCurrentBean.getStatus().getId());
        bean.setType(mCategoryId);
        bean.setUserId(mFunitureCurrentBean.getStatus().getUserId());
        mCollectionDAO.insertCollection(bean);
        mFurnitureAdapter.notifyDataSetChanged();
    }

    @Override
    public void cancelPraiseSuccess() {
        // A praise is removed by status id and category.
        mPraiseDAO.deletePraise(
                mFunitureCurrentBean.getStatus().getId(), mCategoryId);
        mFurnitureAdapter.notifyDataSetChanged();

    }

    @Override
    public void cancelAttentionSuccess() {
        // A collection is removed by status id alone, without the category.
        mCollectionDAO.deleteCollection(mFunitureCurrentBean.getStatus()
                .getId());
        mFurnitureAdapter.notifyDataSetChanged();
    }

    @Override
    public void praiseFuniture(FuritureInfoBean bean, boolean isPraise) {
        // The row is stored before the request so praiseSuccess or cancelPraiseSuccess can find
        // it.
        mFunitureCurrentBean = bean;
        praiseFuniture(mContext, mUser, mAccountId, bean, isPraise);
    }

    // Sends the praise or its cancel; FunitureMoreActivity's rows send theirs through it too.
    static void praiseFuniture(Context context, User user, String accountId, FuritureInfoBean bean, boolean isPraise) {
        // isPraise true means the row is already praised, so the cancel is sent; false sends a new
        // praise. Both send the status id, token, the viewer's account id, the post's account id
        // and the user id.
        FurnitureStatusBean status = bean.getStatus();
        if (isPraise) {
            WebFurnitureManager.getInstance(context).requestCancelPraise(
                    context, status.getId(),
                    user.getWanjiaToken(), accountId,
                    status.getAccountId(), user.getId());
        } else {

            WebFurnitureManager.getInstance(context).requestPraise(
                    context, status.getId(),
                    user.getWanjiaToken(), accountId,
                    status.getAccountId(), user.getId());

        }

    }

    @Override
    public void attentionFuniture(FuritureInfoBean bean, boolean isAttention) {
        // The row is stored before the request so attentionSuccess or cancelAttentionSuccess can
        // find it.
        mFunitureCurrentBean = bean;
        attentionFuniture(mContext, mUser, mAccountId, mCategoryId, bean, isAttention);
    }

    // Unfollows or follows; FunitureMoreActivity's rows take it too.
    static void attentionFuniture(Context context, User user, String accountId, int categoryId, FuritureInfoBean bean, boolean isAttention) {
        // isAttention true unfollows the post's account; false follows it and also sends the
        // post's title and status id. The category is sent either way.
        AccountInfoBean accountBean = bean.getAccount();
        FurnitureStatusBean status = bean.getStatus();
        if (isAttention) {
            WebFriendsManager.getInstance(context).cancelNotification(
                    context,
                    accountId,
                    user.getId(), accountBean.getId(), user.getWanjiaToken(),
                    categoryId);

        } else {
            WebFriendsManager.getInstance(context).addNotificationFriends(
                    context,
                    accountId,
                    user.getId(), accountBean.getId(), user.getWanjiaToken(),
                    status.getTitle(), status.getId(),
                    categoryId);

        }
    }

    @Override
    public void delCollectSuccess(ResultNonBean resultBean) {

    }

}
