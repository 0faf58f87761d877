/*
 * Shows one screen of house listings, either the viewer's collected listings or one account's home
 * listings, in a pull-to-refresh list. The activity registers itself with WebHourseManager and
 * WebManager. The list header's refresh then starts a request through freshData, and
 * getHourseCollection or getHourseHome append the answer to HourseBrowserAdapter and switch
 * between the list, the no-data layout and the loading layout. Paging state lives in two fields: a
 * page counter sent to the collection request, and the last received row, whose status id is the
 * cursor for the home request. Row actions from the adapter go to HourseActivity's static helpers,
 * and their success callbacks update the stored praise and redraw the list.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.adapter.HourseBrowserAdapter;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.AttentionList;
import com.alrenix.publicnumber.bean.FansComponment;
import com.alrenix.publicnumber.bean.HourseComponment;
import com.alrenix.publicnumber.bean.HourseInfoBean;
import com.alrenix.publicnumber.bean.HourseInfoComponment;
import com.alrenix.publicnumber.bean.NearAccountComponment;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.ResultNonBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.PraiseDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.impl.IFriendsManager;
import com.alrenix.publicnumber.impl.IHourseWebListener;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.impl.IShare;
import com.alrenix.publicnumber.utils.RedirectUtils;
import com.alrenix.publicnumber.webmamager.WebHourseManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.widget.wanjiaview.PopWindowShare;
import com.alrenix.publicnumber.widget.wanjiaview.PullToRefreshView;

import java.util.List;

public class HourseMoreActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, IShare
        , PopWindowShare.IAppShare , IHourseWebListener , IFriendsManager , IListenerNetWorkStatus
        , HourseBrowserAdapter.IHourseAction {
    private ImageView mIvRight;
    private LinearLayout mLLBack;
    private TextView mTvTitle;
    private PullToRefreshView mPullToRefreshView;
    private ListView mLoadMoreListView = null;
    private HourseBrowserAdapter mBlogBrowserAdapter;
    private AccountInfoBean mAccount;
    private User mUser;
    /**
     * Account used as the viewer: the first stored account, or an empty one when none is stored.
     * Its id goes to the adapter and to the collection, praise and attention requests.
     */
    private AccountInfoBean mCurrentAccountBean;
    /**
     * Incremented by preExecuteRequest before every request, so after a reset to 0 the first
     * request sends page "1". The result callbacks recognise the first page by the value 1.
     */
    private int mCurrentPage = 0;
    private int mCategoryId; //传进来的分类标识
    private int mIsAccountCenter;
    private int mIsFavorite;
    private View mNotDataView;
    /**
     * Chooses the data source. 0 loads the viewer's collected listings page by page. Any other
     * value, including the default -1 when the extra is missing, loads the home listings of
     * mAccount by cursor.
     */
    private int mFlag;
    private LinearLayout mLLLoading;//正在加载
    private ImageView mIvNonData;//暂无数据画面
    private TextView mTvNonData;//暂无数据信息
    private LinearLayout mLLNonData;//暂无数据的布局
    /**
     * Last row of the most recent non-empty answer. Its status id is sent as the max id of the
     * next home request, and null makes the request start without a max id.
     */
    private HourseInfoBean mMaxIdHouserInfoBean;
    // The row whose praise is being sent, for its answer.
    private HourseInfoBean mHourseCurrentBean;
    /**
     * Url of the row whose share button was pressed, kept until the share popup reports a choice.
     */
    private String mShareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        // Listeners are registered before the list is built, because building it starts the first
        // request and its answers come back through these callbacks.
        WebHourseManager.getInstance(mContext).setmIHourseWebListener(this);
        // Every request reads its token from this logged-in user.
        mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
        initView();
        // Intent extras and the viewer account must be read before initPullAndFreshListView, which
        // hands mCurrentAccountBean's id, the favorite and account-center flags and the category
        // id to the adapter.
        getIntentData();
        initAccountId();
         WebManager.getInstance(mContext).setmListenerNetWork(this);
        // The adapter starts with a null list. The no-data checks in the result callbacks treat a
        // null list the same as an empty one. Its header requests the first page through
        // onHeaderRefresh.
        initPullAndFreshListView(null);
    }

    private void initView() {
        mTvNonData = (TextView) findViewById(R.id.tv_non_data);
        mIvNonData = (ImageView) findViewById(R.id.iv_non_data);
        mLLNonData = (LinearLayout) findViewById(R.id.ll_non_data);
        mLLLoading = (LinearLayout) findViewById(R.id.ll_loading);
        mLLNonData = (LinearLayout) findViewById(R.id.ll_non_data);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mLoadMoreListView = (ListView) findViewById(R.id.lv_more);
        mTvTitle.setText(mContext.getString(R.string.more));
        mIvRight.setVisibility(View.GONE);
        mLLBack.setVisibility(View.VISIBLE);
        mLLBack.setOnClickListener(this);
    }

    private void initAccountId() {
        List<AccountInfoBean> accountInfoBeanList = AccountDAO.getInstance(mContext).selectAccountByUserId();
        // With no stored accounts, an account without an id stands in, as the list screen's null
        // account id does: no row is the viewer's own.
        if (accountInfoBeanList == null || accountInfoBeanList.size() == 0) {
            mCurrentAccountBean = new AccountInfoBean();
            return;
        }
        // Only the first stored account is used as the viewer.
        mCurrentAccountBean = accountInfoBeanList.get(0);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Missing extras fall back to defaults: flag -1 (home listings), favorite 0, category -1
        // and account-center 0. The account stays null when absent and is read only on the home
        // path.
        mFlag = intent.getIntExtra("flag", -1);
        mIsFavorite = intent.getIntExtra("favorite", 0);   //判断是否已收藏----0 没有收藏 1 已收藏
        mAccount = (AccountInfoBean) intent.getSerializableExtra("account");//发布数据的对象
        mCategoryId = intent.getIntExtra("category_id", -1);  //分类标识
        mIsAccountCenter = intent.getIntExtra("isAcountCenter",0);
    }


    /**
     * Builds the adapter with the viewer account id, style options and user, and gives it this
     * activity for share and row actions. headerRefreshing is called last, so the first load
     * starts only after the adapter is attached to the list.
     */
    private void initPullAndFreshListView(List<HourseInfoBean> list) {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        mLoadMoreListView = (ListView) findViewById(R.id.lv_more);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mBlogBrowserAdapter = new HourseBrowserAdapter(mContext, list, mCurrentAccountBean.getId(), mOptionsStyle, mUser);
        mBlogBrowserAdapter.setmIsAccountCenter(mIsAccountCenter);
        mBlogBrowserAdapter.setmIsFavorite(mIsFavorite);
        mBlogBrowserAdapter.setmShare(this);
        mBlogBrowserAdapter.setmIHourseAction(this);
        mBlogBrowserAdapter.setmCategoryId(mCategoryId);
        mLoadMoreListView.setAdapter(mBlogBrowserAdapter);
        // The adapter itself handles row clicks.
        mLoadMoreListView.setOnItemClickListener(mBlogBrowserAdapter);
        mPullToRefreshView.headerRefreshing();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 1990){//如果删除成功了，就对该listview中的数组进行移除该条数据，在刷新页面
            int id = data.getIntExtra("id", -1);
            mBlogBrowserAdapter.notifyDataSetById(id);
        }
        if(resultCode == 1199 || resultCode == 1200){//如果修改了，重新刷新
            // Registers this screen again as the house listener before reloading, so the reload's
            // answers reach these callbacks.
            WebHourseManager.getInstance(mContext).setmIHourseWebListener(this);
            // Same reset as a pull-down refresh: page 0, no cursor, an emptied list, then a new
            // first request.
            mCurrentPage = 0;
            mMaxIdHouserInfoBean = null;
            mBlogBrowserAdapter.notifyDataSet(null);
            freshData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                Intent intent =  new Intent();
                // 1200 is also one of the codes this screen reloads on when a child screen returns
                // it.
                setResult(1200,intent);
                finish();
                break;
        }
    }

    @Override
    public void onClickAppShare(int position) {
        // The chosen position is not used; the url stored by onShare is shared.
        RedirectUtils.redirectShare(mContext, mShareUrl);
    }

    @Override
    public void onShare(String url) {
        mShareUrl = url;
        // The popup reports the user's choice back through onClickAppShare.
        new PopWindowShare(this, this).showAtLocation(mPullToRefreshView,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // 下拉刷新：页号和游标归零，清空列表后从第一页重新请求
        mCurrentPage = 0;
        mMaxIdHouserInfoBean = null;
        mBlogBrowserAdapter.notifyDataSet(null);
        freshData();
    }

    /**
     * Loads the next page. The collection path sends the incremented page number with a page size
     * of 10; for example, after the first page it asks for page 2. The home path sends the last
     * row's status id as the max id.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        preExecuteRequest();
        if(mFlag == 0){
            WebHourseManager.getInstance(mContext).requestHourseCollect(mContext,mUser.getWanjiaToken(),mUser.getId(),mCurrentAccountBean.getId(),
                    String.valueOf(mCurrentPage),"10");
        }else{   //我的房源
            WebHourseManager.getInstance(mContext).requestHourseHome(mContext,mUser.getWanjiaToken(),mAccount.getUserId(),mAccount.getId(),
                    String.valueOf(mMaxIdHouserInfoBean.getStatus().getId()),null);
        }
    }
    /**
     * Runs before every request. After a refresh resets the counter to 0, this makes it 1, and
     * each footer load raises it by one. It also rises on the home path, where the number is not
     * sent.
     */
    private void preExecuteRequest(){
        mCurrentPage++;
        if(mLoadMoreListView != null){
            mLoadMoreListView.setFooterDividersEnabled(false);
        }
    }

    /**
     * 请求网络数据
     */
    private void freshData(){
        preExecuteRequest();
        if(mFlag == 0){
            WebHourseManager.getInstance(mContext).requestHourseCollect(mContext,mUser.getWanjiaToken(),mUser.getId(),mCurrentAccountBean.getId(),
                    String.valueOf(mCurrentPage),"10");
        }else{
            // A null cursor means a fresh load, so the home request goes out without a max id.
            // After an answer whose last row has status id 500, the next request sends "500".
            if(mMaxIdHouserInfoBean == null) {
                //参数3 mUser的id 参数4 account_id 参数5 是max_id  just_id
                WebHourseManager.getInstance(mContext).requestHourseHome(mContext, mUser.getWanjiaToken(), mAccount.getUserId(), mAccount.getId(),
                        null, null);
            }else{
                WebHourseManager.getInstance(mContext).requestHourseHome(mContext,mUser.getWanjiaToken(),mAccount.getUserId(),mAccount.getId(),
                        String.valueOf(mMaxIdHouserInfoBean.getStatus().getId()),null);
            }
        }
    }
    @Override
    public void getHourseByLocal(HourseComponment data) {

    }

    @Override
    public void getHourseByNearBy(List<HourseInfoBean> data) {

    }

    @Override
    public void getHourseView(HourseInfoComponment component) {

    }

    @Override
    public void getHourseCollection(List<HourseInfoBean> data) {  //收藏好的房源
        // Size stays 0 for a null or empty answer. Otherwise the last row becomes the cursor for
        // the next home request.
        int size = 0;
        if (data != null && !data.isEmpty()) {
            size = data.size();
            mMaxIdHouserInfoBean = data.get(size - 1);
        }
        if (mPullToRefreshView != null) {
            mPullToRefreshView.onFooterRefreshComplete(size);
        }

        // A non-empty answer keeps loading more enabled and shows the list. An empty one turns off
        // pulling up for more, and that is how the end of the data is marked.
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

        if (mCurrentPage == 1 && mPullToRefreshView != null) {
            mPullToRefreshView.onHeaderRefreshComplete();
        }

        if (mPullToRefreshView != null) {
            mPullToRefreshView.onHeaderRefreshComplete();
        }

        // Rows are appended with the adapter's second argument set to true. The no-data check runs
        // after this on the adapter's whole list, so an empty later page leaves the earlier rows
        // on screen.
        mBlogBrowserAdapter.addHourseDataSet(data, true);
        if(mBlogBrowserAdapter.getmHourseList() == null){//如果此还没有数据的话，那么就显示没有数据的情况
            mLLNonData.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
        }else if(mBlogBrowserAdapter.getmHourseList() != null && mBlogBrowserAdapter.getmHourseList().size() == 0){
            mLLNonData.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
        }else{
            mLLNonData.setVisibility(View.GONE);
            mPullToRefreshView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the home listing answer with the same steps as getHourseCollection: cursor update,
     * footer and header completion, the load-more switch, the append, then the no-data check.
     */
    @Override
    public void getHourseHome(List<HourseInfoBean> data) {
        int size = 0;
        if (data != null && !data.isEmpty()) {
            size = data.size();
            mMaxIdHouserInfoBean = data.get(size - 1);
        }
        if (mPullToRefreshView != null) {
            mPullToRefreshView.onFooterRefreshComplete(size);
        }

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

        if (mCurrentPage == 1 && mPullToRefreshView != null) {
            mPullToRefreshView.onHeaderRefreshComplete();
        }

        if (mPullToRefreshView != null) {
            mPullToRefreshView.onHeaderRefreshComplete();
        }

        mBlogBrowserAdapter.addHourseDataSet(data, true);
        if(mBlogBrowserAdapter.getmHourseList() == null){//如果此还没有数据的话，那么就显示没有数据的情况
            mLLNonData.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
        }else if(mBlogBrowserAdapter.getmHourseList() != null && mBlogBrowserAdapter.getmHourseList().size() == 0){
            mLLNonData.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
        }else{
            mLLNonData.setVisibility(View.GONE);
            mPullToRefreshView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void deleteHourse(HourseInfoBean hourseInfoBean) {
        // HourseActivity's helper sends the deletion; its answer comes back through deleteSuccess.
        HourseActivity.deleteHourse(mContext, mUser, hourseInfoBean);
    }

    @Override
    public void praiseHourse(HourseInfoBean hourseInfoBean, boolean isPraise) {
        mHourseCurrentBean = hourseInfoBean;
        // The viewer account id is sent with the praise. praiseSuccess or cancelPraiseSuccess
        // later reads mHourseCurrentBean to know which row to update.
        HourseActivity.praiseHourse(mContext, mUser, mCurrentAccountBean.getId(), hourseInfoBean, isPraise);
    }

    @Override
    public void attentionHourse(HourseInfoBean hourseInfoBean, boolean isAttention) {
        // Attention requests also carry the category id; their success callbacks do nothing on
        // this screen.
        HourseActivity.attentionHourse(mContext, mUser, mCurrentAccountBean.getId(), mCategoryId, hourseInfoBean, isAttention);
    }

    @Override
    public void deleteSuccess() {
        // The adapter removes the row itself; this screen keeps no record of which row was
        // deleted.
        mBlogBrowserAdapter.notifyHourseDeleteDataSet();
    }

    @Override
    public void praiseSuccess() {
        // Saves the praise locally for the current row and category, then redraws so the row shows
        // its new state.
        HourseActivity.savePraise(mContext, mHourseCurrentBean, mCategoryId);
        mBlogBrowserAdapter.notifyDataSetChanged();
    }

    @Override
    public void attentionSuccess(ResultBean bean) {

    }

    @Override
    public void cancelPraiseSuccess() {
        // Removes the stored praise by the row's status id and the category id, then redraws the
        // list.
        PraiseDAO.getInstance(mContext).deletePraise(mHourseCurrentBean.getStatus().getId(), mCategoryId);
        mBlogBrowserAdapter.notifyDataSetChanged();
    }

    @Override
    public void cancelAttentionSuccess() {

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

    @Override
    public void delCollectSuccess(ResultNonBean resultBean) {

    }

    @Override
    public void startNetWorkRequest(String message) {
        // The loading layout appears only while the list is empty, so loading further pages leaves
        // the rows visible.
        if(mBlogBrowserAdapter.getmHourseList() == null || mBlogBrowserAdapter.getmHourseList().size() == 0){
            mLLLoading.setVisibility(View.VISIBLE);//显示加载动画
        }
    }

    @Override
    public void endNetWorkRequest(String message) {
        mLLLoading.setVisibility(View.GONE);//关掉加载动画
    }

    @Override
    public void netWorkError(String message) {
        // A failed request hides the list and reuses the no-data layout with the network-error
        // image and text.
        mLoadMoreListView.setVisibility(View.GONE);
        mLLNonData.setVisibility(View.VISIBLE);
        mLLLoading.setVisibility(View.GONE);
        mIvNonData.setImageResource(R.drawable.ic_net_work_error);
        mTvNonData.setText(mContext.getString(R.string.network_error));
    }
}
