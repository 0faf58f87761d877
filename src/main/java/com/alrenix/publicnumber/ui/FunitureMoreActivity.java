/*
 * Pages through furniture posts in one of two modes, chosen by the "flag" extra. Flag 0 asks for
 * the viewer's collection by page number, ten per page. Any other flag asks for an account's home
 * posts, using the status id of the last post received as a cursor. Requests go through the
 * WebFurnitureManager and WebManager singletons, which call back into this activity for each page
 * and for network status. mCurrentPage and mMaxIdFuritureBean carry paging state between requests:
 * a header refresh or a returning child screen resets both and clears the adapter, and a footer
 * refresh moves them on. Row actions are delegated to FunitureActivity's static helpers, and their
 * success callbacks refresh the adapter and the local praise table.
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
import com.alrenix.publicnumber.adapter.FuntureBrowserAdapter;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.FuritureComponment;
import com.alrenix.publicnumber.bean.FuritureComponmentList;
import com.alrenix.publicnumber.bean.FuritureInfoBean;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.ResultNonBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.PraiseDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.impl.IFuntureManager;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.utils.RedirectUtils;
import com.alrenix.publicnumber.webmamager.WebFurnitureManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.widget.wanjiaview.PopWindowShare;
import com.alrenix.publicnumber.widget.wanjiaview.PullToRefreshView;

import java.util.List;

/**
 * 家具列表（更多）
 */
public class FunitureMoreActivity extends BaseActivity implements View.OnClickListener, IFuntureManager, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, FuntureBrowserAdapter.IShare, PopWindowShare.IAppShare, IListenerNetWorkStatus,
        FuntureBrowserAdapter.IFunitureAction
{

	private TextView mTvTitle;

	private LinearLayout mLLBack;

	private LinearLayout mLLLoading;

	private LinearLayout		mLLNonData;
	
	private ImageView			mIvNonData;

	private TextView			mTvNonData;
	
	private PullToRefreshView mPullToRefreshView;

	/**
	 * 0 means nothing has been requested since the last reset. preExecuteRequest adds one before
	 * every request, so the first collection request sends "1" and the next footer refresh sends
	 * "2".
	 */
	private int mCurrentPage = 0;
	
	/**
	 * Read from the "flag" extra, default -1. Only 0 selects collection requests; any other value,
	 * a missing extra included, selects home requests, which dereference mAccount.
	 */
	private int mFlag;
	
	private AccountInfoBean mCurrentAccountBean;

	private ImageView mIvRight;

	private FuntureBrowserAdapter mBlogBrowserAdapter;

	private ListView mLoadMoreListView = null;

	/**
	 * Read from the "account" extra. It is used only in home mode, where its user id and id go
	 * into every request.
	 */
	private AccountInfoBean mAccount;
	
	/**
	 * The logged-in user; every request reads its token. A null here fails at the first request
	 * that onCreate starts.
	 */
	private User mUser;
	/**
	 * Set by onShare just before the share popup opens, and read when a share target is tapped.
	 */
	private String mShareUrl;

    private int mCategoryId;

    private int mIsFavorite;

    /**
     * The last item of the most recent non-empty page. An empty page leaves it unchanged, so a
     * further footer refresh sends the same cursor again.
     */
    private FuritureInfoBean mMaxIdFuritureBean;

    // The row whose praise is being sent, for its answer.
    private FuritureInfoBean mFunitureCurrentBean;
    
    private int mIsAccountCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        initView();
        getIntentData();
        // Both managers are shared singletons holding a single listener each. onActivityResult
        // registers this activity again after a child screen returns 1199 or 1200.
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        WebFurnitureManager.getInstance(mContext).setmFuntureManager(this);
        // Loaded before initPullAndFreshListView, because the refresh that method starts reads the
        // user's token and id.
        mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
        // Must run before initPullAndFreshListView, which dereferences mCurrentAccountBean.
        initAccountId();
        // Its header requests the first page through onHeaderRefresh: preExecuteRequest raises
        // mCurrentPage from 0 to 1, so the first favourites request asks for page 1.
        initPullAndFreshListView(null);
    }

    private void initView()
    {
        
    	mTvNonData = (TextView)findViewById(R.id.tv_non_data);
    	mIvNonData = (ImageView)findViewById(R.id.iv_non_data);
        mLLNonData = (LinearLayout)findViewById(R.id.ll_non_data);
    	mLLLoading = (LinearLayout)findViewById(R.id.ll_loading);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mLoadMoreListView = (ListView) findViewById(R.id.lv_more);
        mTvTitle.setText(mContext.getString(R.string.more));
        mIvRight.setVisibility(View.GONE);
        mLLBack.setVisibility(View.VISIBLE);
        mLLBack.setOnClickListener(this);
    }

    private void getIntentData()
    {
        Intent intent = getIntent();
        mFlag = intent.getIntExtra("flag", -1);
        mCategoryId = intent.getIntExtra("category_id", -1);
        mIsFavorite = intent.getIntExtra("favorite", 0);
        mAccount = (AccountInfoBean) intent.getSerializableExtra("account");
        mIsAccountCenter = intent.getIntExtra("isAcountCenter", 0);
    }
    
    private void initPullAndFreshListView(List<FuritureInfoBean> furitureBeanList)
    {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        mLoadMoreListView = (ListView) findViewById(R.id.lv_more);

        // 设置事件监听
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        // The adapter starts with the list passed in, which is null from onCreate, and only the
        // response callbacks fill it afterwards.
        mBlogBrowserAdapter = new FuntureBrowserAdapter(mContext, furitureBeanList, mCurrentAccountBean.getId(),mOptionsStyle, mUser);
        mBlogBrowserAdapter.setmIsFavorite(mIsFavorite);
        mBlogBrowserAdapter.setmCategory(mCategoryId);
        mBlogBrowserAdapter.setmIsAccountCenter(mIsAccountCenter);
        mBlogBrowserAdapter.setmShare(this);
        mBlogBrowserAdapter.setmIFunitureAction(this);
        mLoadMoreListView.setAdapter(mBlogBrowserAdapter);
        // The adapter also handles row clicks.
        mLoadMoreListView.setOnItemClickListener(mBlogBrowserAdapter);
        // Called last, because onHeaderRefresh calls notifyFunitureDataSet on the adapter set
        // above.
        mPullToRefreshView.headerRefreshing();
    }
    
    private void initAccountId()
    {
        List<AccountInfoBean> accountInfoBeanList = AccountDAO.getInstance(mContext).selectAccountByUserId();
        // With no accounts, an account without an id stands in, as the list screen's null account
        // id does: no row is the viewer's own.
        if (accountInfoBeanList != null && accountInfoBeanList.size() != 0)
        {
            mCurrentAccountBean = accountInfoBeanList.get(0);
        }
        else
        {
            mCurrentAccountBean = new AccountInfoBean();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Result 1200 carries the id of a changed row under "id", or -1 if that extra is missing.
        // data is dereferenced here, so a 1200 result must come with an intent.
        if (resultCode == 1200)
        {
            int id  = data.getIntExtra("id", -1);
            mBlogBrowserAdapter.notifyDataSetById(id);
        }
        // For 1199 or 1200 the list reloads from scratch, with the same resets as onHeaderRefresh.
        if (resultCode == 1199 || resultCode == 1200)
        {
            WebFurnitureManager.getInstance(mContext).setmFuntureManager(this);
            mCurrentPage = 0;
            mMaxIdFuritureBean = null;
            mBlogBrowserAdapter.notifyFunitureDataSet(null);
            freshHeaderData();
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_back:
            {
                Intent intent = new Intent();
                // Back reports result 1200 to the caller with an empty intent.
                setResult(1200, intent);
                finish();
                break;
            }
       
            default:
                break;
        }
    }

    @Override
    public void listerFuntureCollection(FuritureComponmentList furitureComponment)
    {
        // A null or empty page leaves size at 0 and keeps the previous cursor. In collection mode
        // the cursor is updated too, but only home requests read it.
        List<FuritureInfoBean> furitureBeanList = furitureComponment.getData();
        int size = 0;
        if (furitureBeanList != null && !furitureBeanList.isEmpty())
        {
            size = furitureBeanList.size();
            mMaxIdFuritureBean = furitureBeanList.get(size - 1);
        }
        if (mPullToRefreshView != null)
        {
            // The pull view is told how many items arrived, 0 for an empty page.
            mPullToRefreshView.onFooterRefreshComplete(size);
        }
        // Any non-empty page, even one shorter than ten items, keeps pull-up loading enabled. Only
        // a page that comes back empty turns it off.
        if (size > 0)
        {
            if (size >= 0)
            {
                if (mPullToRefreshView != null)
                {
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                }
            }
            else
            {
                if (mLoadMoreListView != null)
                {
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
                }
            }
            if (mLoadMoreListView != null)
            {
                mLoadMoreListView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (mPullToRefreshView != null)
            {
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
            }
        }
        if (mCurrentPage == 1 && mPullToRefreshView != null)
        {
            mPullToRefreshView.onHeaderRefreshComplete();
        }
        // This runs for every response, so footer responses also end any header refresh state.
        if (mPullToRefreshView != null)
        {
            mPullToRefreshView.onHeaderRefreshComplete();
        }
        // New items are appended to the adapter's existing rows, which a header refresh has
        // already cleared.
        mBlogBrowserAdapter.addFunitureDataSetList(furitureBeanList, true);
        // Whether the list or the no-data panel shows depends on the rows the adapter holds after
        // appending, not on this page alone. For example, an empty footer page after a full first
        // page keeps the list visible.
        if (mBlogBrowserAdapter.getmBlogBrowserList() == null)
        {
        	mLLNonData.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
        }
        else if (mBlogBrowserAdapter.getmBlogBrowserList() != null && mBlogBrowserAdapter.getmBlogBrowserList().size() == 0)
        {
            mLLNonData.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
        }
        else
        {
            mLLNonData.setVisibility(View.GONE);
            mPullToRefreshView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This screen makes no use of these manager callbacks.
     */
    @Override
    public void listerFuntureView(FuritureComponment furiture)
    {
        
    }

    @Override
    public void listerFuntureNearBy(FuritureComponmentList furitureComponment)
    {

    }

    @Override
    public void listnerFuntureLocal(FuritureComponmentList furitureComponment)
    {

    }

    @Override
    public void deleteSuccess(ResultBean resultBean)
    {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view)
    {
        preExecuteRequest();
        // The collection request sends the page number as a string, with a fixed page size of
        // "10".
        if (mFlag == 0) 
        {
            WebFurnitureManager.getInstance(mContext).requestCollection(mContext, mUser.getWanjiaToken(), 
                                                                        mUser.getId(), mCurrentAccountBean.getId(), 
                                                                        String.valueOf(mCurrentPage), "10");
        }
        else
        {
            // Requires mMaxIdFuritureBean, which is set only after a non-empty page. Like
            // freshHeaderData, it passes the account owner's user id.
            WebFurnitureManager.getInstance(mContext).requestFunitureHome(mContext, mUser.getWanjiaToken(), 
                                                                          mAccount.getUserId(), mAccount.getId(), 
                                                                          String.valueOf(mMaxIdFuritureBean.getStatus().getId()), null);
        }
    }

    /**
     * Every request path calls this first, so mCurrentPage counts requests since the last reset.
     */
    private void preExecuteRequest()
    {
        mCurrentPage++;
        if (mLoadMoreListView != null)
        {
            mLoadMoreListView.setFooterDividersEnabled(false);
        }
    }

    /**
     * 下拉刷新：页号和游标归零，清空列表后从第一页重新请求
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view)
    {
        mCurrentPage = 0;
        mMaxIdFuritureBean = null;
        mBlogBrowserAdapter.notifyFunitureDataSet(null);
        freshHeaderData();
    }
    
    private void freshHeaderData()
    {
        preExecuteRequest();
        // After onHeaderRefresh or onActivityResult, mCurrentPage is 1 here and the cursor is
        // null.
        if (mFlag == 0) 
        {
            WebFurnitureManager.getInstance(mContext).requestCollection(mContext, mUser.getWanjiaToken(), 
                                                                        mUser.getId(), mCurrentAccountBean.getId(), 
                                                                        String.valueOf(mCurrentPage), "10");
        }
        else
        {
            if (mMaxIdFuritureBean == null)
            {
                // A null cursor requests without a since id, for the first page of the account's
                // posts.
                WebFurnitureManager.getInstance(mContext).requestFunitureHome(mContext, mUser.getWanjiaToken(), 
                                                                              mAccount.getUserId(), mAccount.getId(), null, null);
            }
            else
            {
                WebFurnitureManager.getInstance(mContext).requestFunitureHome(mContext, mUser.getWanjiaToken(), 
                                                                              mAccount.getUserId(), mAccount.getId(), 
                                                                              String.valueOf(mMaxIdFuritureBean.getStatus().getId()), null);
            }
        }
    }
    
    @Override
    public void onClickAppShare(int position)
    {
        // Every share target uses the URL stored by the last onShare call.
        RedirectUtils.redirectShare(mContext, mShareUrl);
    }

    @Override
    public void onShare(String content)
    {
        mShareUrl = content;
        // The popup is anchored to the pull view at bottom centre with no offset.
        new PopWindowShare(this, this).showAtLocation(mPullToRefreshView,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void listerFuntureHome(FuritureComponmentList furitureComponment)
    {
        // Handled like listerFuntureCollection, but here the cursor matters. For example, if the
        // last item's status id is 57, the next footer refresh sends "57".
        List<FuritureInfoBean> furitureBeanList = furitureComponment.getData();
        int size = 0;
        if (furitureBeanList != null && !furitureBeanList.isEmpty())
        {
            size = furitureBeanList.size();
            mMaxIdFuritureBean = furitureBeanList.get(size - 1);
        }
        if (mPullToRefreshView != null)
        {
            mPullToRefreshView.onFooterRefreshComplete(size);
        }
        if (size > 0)
        {
            if (size >= 0)
            {
                if (mPullToRefreshView != null)
                {
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                }
            }
            else
            {
                if (mLoadMoreListView != null)
                {
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
                }
            }
            if (mLoadMoreListView != null)
            {
                mLoadMoreListView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (mPullToRefreshView != null)
            {
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
            }
        }
        if (mCurrentPage == 1 && mPullToRefreshView != null)
        {
            mPullToRefreshView.onHeaderRefreshComplete();
        }
        if (mPullToRefreshView != null)
        {
            mPullToRefreshView.onHeaderRefreshComplete();
        }
        mBlogBrowserAdapter.addFunitureDataSetList(furitureBeanList, true);
        if (mBlogBrowserAdapter.getmBlogBrowserList() == null)
        {
            mLLNonData.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
        }
        else if (mBlogBrowserAdapter.getmBlogBrowserList() != null && mBlogBrowserAdapter.getmBlogBrowserList().size() == 0)
        {
            mLLNonData.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
        }
        else
        {
            mLLNonData.setVisibility(View.GONE);
            mPullToRefreshView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void deleteFuniture(FuritureInfoBean furitureInfoBean)
    {
        // When the delete succeeds, deleteSuccess() asks the adapter to drop the row.
        FunitureActivity.deleteFuniture(mContext, mUser, furitureInfoBean);
    }

    @Override
    public void praiseFuniture(FuritureInfoBean furitureInfoBean, boolean isPraise)
    {
        mFunitureCurrentBean = furitureInfoBean;
        // The account id comes from initAccountId, and may be null when no account is stored.
        FunitureActivity.praiseFuniture(mContext, mUser, mCurrentAccountBean.getId(), furitureInfoBean, isPraise);
    }

    @Override
    public void attentionFuniture(FuritureInfoBean furitureInfoBean, boolean isAttention)
    {
        FunitureActivity.attentionFuniture(mContext, mUser, mCurrentAccountBean.getId(), mCategoryId, furitureInfoBean, isAttention);
    }

    @Override
    public void deleteSuccess()
    {
        mBlogBrowserAdapter.notifyFunitureDeleteDataSet();
    }

    @Override
    public void praiseSuccess()
    {
        // The praise is saved locally, keyed with mCategoryId, before the adapter redraws.
        // cancelPraiseSuccess removes it by the row's status id and the same category.
        FunitureActivity.savePraise(mContext, mFunitureCurrentBean, mCategoryId);
        mBlogBrowserAdapter.notifyDataSetChanged();
    }

    @Override
    public void cancelPraiseSuccess()
    {
        PraiseDAO.getInstance(mContext).deletePraise(mFunitureCurrentBean.getStatus().getId(), mCategoryId);
        mBlogBrowserAdapter.notifyDataSetChanged();
    }

    @Override
    public void delCollectSuccess(ResultNonBean resultBean)
    {
        
    }

	@Override
	public void startNetWorkRequest(String message)
	{
        // The loading panel appears only while the adapter holds no rows, so loading another page
        // does not cover rows already shown.
        if (mBlogBrowserAdapter.getmBlogBrowserList() == null || mBlogBrowserAdapter.getmBlogBrowserList().size() == 0)
        {
        	mLLLoading.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public void endNetWorkRequest(String message)
	{
		mLLLoading.setVisibility(View.GONE);
	}

	@Override
	public void netWorkError(String message)
	{
		// This hides the list and shows the no-data panel with the network error image and text. A
		// later non-empty response makes the list and pull view visible again.
		mLoadMoreListView.setVisibility(View.GONE);
		mLLNonData.setVisibility(View.VISIBLE);
		mLLLoading.setVisibility(View.GONE);
		mIvNonData.setImageResource(R.drawable.ic_net_work_error);
		mTvNonData.setText(mContext.getString(R.string.network_error));
	}
}
