/*
 * Shows a list of private messages with pull-to-refresh. Each header or footer refresh first reads
 * the next stored page of ten through MessageDAO. Only when that page is empty does it ask
 * WebMessageManager for messages. getMessage takes a fetched list, updates the adapter and refresh
 * state, and saves non-empty results to the database. Both refresh paths share the page counter
 * mDatabasePage and maxId, the id of the last message loaded.
 */
package com.alrenix.publicnumber.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.adapter.MessageAdapter;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.MessageComponment;
import com.alrenix.publicnumber.bean.MessageList;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.MessageDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.impl.IMessageListener;
import com.alrenix.publicnumber.webmamager.WebMessageManager;
import com.alrenix.publicnumber.widget.wanjiaview.PullToRefreshView;

import java.util.List;

/*私信列表*/
public class MessageListActivity extends BaseActivity implements View.OnClickListener, IMessageListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    /**
     * 下拉刷新view
     **/
    private PullToRefreshView mPullToRefreshView = null;
    /**
     * 需要加载的listview对象
     **/
    private ListView mLoadMoreListView = null;
    /**
     * 没有数据提示布局
     **/
    private View mNotDataView;
    /**
     * Image shown in the empty-state view that initDataView builds.
     */
    private int mNotDataImgResId = R.drawable.ic_launcher;
    /**
     * Index of the last stored page read; it starts at -1 so the first loadDatabaseData call reads
     * page 0. It is only ever incremented, so header and footer refreshes share one advancing
     * cursor.
     */
    private int mDatabasePage = -1;

    /**
     * Id of the last message in the latest page, from the database or the network; each network
     * request sends it as maxId.
     */
    private String maxId;
    private String minId;


    private LinearLayout mLLBack;
    private ImageView mIvReleaseBlog;

    private ListView mLvMessage;
    private TextView mTvTitle;
    /**
     * Set by initAccountId; its id goes into each network request.
     */
    private AccountInfoBean mLoginAccout;
    private MessageDAO mMessageDAO;

    /**
     * The user whose login flag is 1; its token is sent with each network request, or null when no
     * such user is found.
     */
    private User mUser;
    private MessageAdapter mMessageAdapter;

    private void initView() {
        mLvMessage = (ListView) findViewById(R.id.lv_message);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mIvReleaseBlog = (ImageView) findViewById(R.id.iv_right);
        mIvReleaseBlog.setVisibility(View.GONE);
        mLLBack.setVisibility(View.VISIBLE);
        mTvTitle.setText(mContext.getString(R.string.message_list));
        mLLBack.setOnClickListener(this);
    }


    private void initData() {

    }

    /**
     * Takes the first account returned as the logged-in account; when none exist mLoginAccout
     * stays null and the network request goes without an account id.
     */
    private void initAccountId() {
        AccountDAO accountDAO = AccountDAO.getInstance(mContext);
        List<AccountInfoBean> accountList = accountDAO.selectAccountByUserId();
        if (accountList == null || accountList.size() == 0) {

        } else {
            mLoginAccout = accountList.get(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        // mUser and mMessageDAO are set before the list is built and refreshing starts, because
        // the refresh handlers read both.
        mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
        mMessageDAO = MessageDAO.getInstance(mContext);
        setContentView(R.layout.activity_message_list);
        initView();
        initData();
        initAccountId();
        initPullAndFreshListView();
        // Hands this activity, as IMessageListener, to the shared WebMessageManager; getMessage
        // below handles a fetched MessageList.
        WebMessageManager.getInstance(mContext).setmIMessageManager(this);
    }

    /*初始化下拉和刷新视图*/
    private void initPullAndFreshListView() {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.lv_pull_refresh_view);
        // This looks up the same lv_message id as mLvMessage in initView, so both fields hold one
        // ListView, and the adapter and click listener set on each go to that view.
        mLoadMoreListView = (ListView) findViewById(R.id.lv_message);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        // The adapter starts with no data and also handles item clicks.
        mMessageAdapter = new MessageAdapter(mContext, null, mOptionsStyle);
        mLvMessage.setAdapter(mMessageAdapter);
        mLvMessage.setOnItemClickListener(mMessageAdapter);
        mLoadMoreListView.setAdapter(mMessageAdapter);
        mLoadMoreListView.setOnItemClickListener(mMessageAdapter);
        // Puts the container into its header-refreshing state as the screen opens.
        mPullToRefreshView.headerRefreshing();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void getNewStatusNumber(ResultBean bean) {

    }

    @Override
    public void getNewMsgNumber(ResultBean bean) {

    }

    /**
     * 根据数据大小切换列表和没有数据的提示
     *
     * @param dataSize 获取到的总数据大小
     */
    public void initDataView(int dataSize) {
        // The empty-state view is inflated and added to the refresh container only on the first
        // call; later calls just toggle visibility.
        if (null == mNotDataView) {
            mNotDataView = LayoutInflater.from(mContext).inflate(R.layout.comment_no_data_layout, null);
            TextView tvNotDataTxt = (TextView) mNotDataView.findViewById(R.id.tvNotDataTxt);
            tvNotDataTxt.setText(mContext.getString(R.string.no_data_load));
            ImageView ivNotDataImg = (ImageView) mNotDataView.findViewById(R.id.ivNotDataDefaultImg);
            ivNotDataImg.setImageResource(mNotDataImgResId);
            //加载数据和没有数据的提示显示互斥
            mPullToRefreshView.addView(mNotDataView, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                    android.view.ViewGroup.LayoutParams.FILL_PARENT));
        }

        // For example, dataSize 0 shows the empty view and hides the list, and dataSize 3 does the
        // reverse.
        if (dataSize > 0) {
            mNotDataView.setVisibility(View.GONE);
            mLoadMoreListView.setVisibility(View.VISIBLE);
        } else {
            mNotDataView.setVisibility(View.VISIBLE);
            mLoadMoreListView.setVisibility(View.GONE);
        }
        //完成更新
        mPullToRefreshView.onFooterRefreshComplete(dataSize);
    }

    @Override
    public void getMessage(MessageList messageList) {
        // dataSize stays 0 for a null list, null data or an empty list. Otherwise maxId becomes
        // the last item's id; ten messages whose last id is 57 give maxId "57".
        int dataSize = 0;
        if (messageList != null && messageList.getData() != null && !messageList.getData().isEmpty()) {
            dataSize = messageList.getData().size();
            maxId = String.valueOf(messageList.getData().get(dataSize - 1).getMsg().getId());
        }
        if (null != mPullToRefreshView) {
            mPullToRefreshView.onFooterRefreshComplete(dataSize);
        }
        //自动刷新的结果
        if (dataSize > 0) {
            if (dataSize >= 0) {
                //设置下拉刷新支持打开状态
                if (null != mPullToRefreshView) {
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                }
            } else {
                //设置下拉刷新支持关闭状态
                if (null != mLoadMoreListView) {
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
                }
            }
            // A non-empty result hides the empty-state view if initDataView has already created
            // it, and shows the list.
            if (null != mNotDataView) {
                mNotDataView.setVisibility(View.GONE);
            }
            if (null != mLoadMoreListView) {
                mLoadMoreListView.setVisibility(View.VISIBLE);
            }
        } else {
            //设置下拉刷新支持关闭状态
            if (null != mPullToRefreshView) {
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
            }
        }
        if (null != mPullToRefreshView) {
            // Ends the header refresh whether or not the result had data.
            mPullToRefreshView.onHeaderRefreshComplete();
        }
        // A null list leaves the adapter untouched. A non-null list goes to the adapter even when
        // its data is empty, but only a non-empty list is written to the database.
        if (messageList != null) {
            mMessageAdapter.notifyMessageDataSetChanage(messageList.getData());
            if (messageList.getData() != null && messageList.getData().size() > 0) {
                mMessageDAO.insertMessage(messageList.getData());
            }
        }

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The network request runs only when the next stored page is empty. It sends the account
        // id and token, each null when missing, with maxId, minId and a count of 10.
        if (!loadDatabaseData()) {
            WebMessageManager.getInstance(mContext).getMessage(mLoginAccout == null ? null : mLoginAccout.getId(),
                    mUser == null ? null : mUser.getWanjiaToken(), maxId, minId, 10);
        }
    }


    /**
     * Returns true when the next stored page has rows, after showing them, updating maxId and
     * ending both refresh states. Returns false so the caller makes the network request. The
     * counter advances even for an empty page: if pages 0 and 1 hold rows and page 2 is empty, the
     * call after that reads page 3.
     */
    private boolean loadDatabaseData() {
        mDatabasePage++;
        // Reads the next stored page of ten, so each call goes one page further.
        List<MessageComponment> messageList = mMessageDAO.selectMessage(10, mDatabasePage);
        if (messageList.size() != 0) {
            MessageComponment lastMessage = messageList.get(messageList.size() - 1);
            maxId = String.valueOf(lastMessage.getMsg().getId());
            mMessageAdapter.notifyMessageDataSetChanage(messageList);
            // 数据来自本地，刷新到此结束
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.onFooterRefreshComplete(messageList.size());
            return true;
        }
        return false;
    }

    /**
     * The body matches onFooterRefresh, so a pull-down also moves mDatabasePage forward rather
     * than rereading page 0.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        //如果数据库不为空就加载数据库，反之则调用网络
         if (!loadDatabaseData()) {
            // Uses the same request as the footer; a pull-down reaches the network only when the
            // next stored page is empty.
            WebMessageManager.getInstance(mContext).getMessage(mLoginAccout == null ? null : mLoginAccout.getId(),
                    mUser == null ? null : mUser.getWanjiaToken(), maxId, minId, 10);
        }

    }


}
