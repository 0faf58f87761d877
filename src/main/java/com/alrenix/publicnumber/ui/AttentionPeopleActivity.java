/*
 * Requests the fans list for the logged-in user's first public account and shows it grouped by
 * initial letter, with a side letter bar. onCreate loads the user and account from local tables
 * and adds a floating overlay window. It then registers this activity with WebManager for network
 * status and with WebFriendsManager for friend results, and sends the request. The reply arrives
 * in getFansList, which binds it to a FansAdapter. Touching a letter scrolls the list to that
 * letter's position and flashes the letter in the overlay for one second.
 */
package com.alrenix.publicnumber.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.adapter.FansAdapter;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.Attention;
import com.alrenix.publicnumber.bean.AttentionList;
import com.alrenix.publicnumber.bean.FansComponment;
import com.alrenix.publicnumber.bean.NearAccountComponment;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.impl.IFriendsManager;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.webmamager.WebFriendsManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.widget.wanjiaview.LetterListView;

import java.util.HashMap;
import java.util.List;

/*
    关注的人
 */
public class AttentionPeopleActivity extends BaseActivity implements IFriendsManager, View.OnClickListener, IListenerNetWorkStatus {
    private List<Attention> mContactItemList;
    private ListView mLvContact;
    private FansAdapter mContactAdapter;
    private LetterListView mLetterLv;
    private TextView mTvOverlay;
    private LayoutInflater mInflater;
    private User mCurrentUser;
    /**
     * Maps a letter to a list position. initData rebuilds it empty on every response, and the
     * letter listener reads it.
     */
    private HashMap<String, Integer> alphaIndexer;
    /**
     * Indexed by list position, not by letter. Its length is the number of data entries, and it is
     * null after a null response.
     */
    private String[] sections;
    /**
     * Created in onCreate on the main thread, so overlayThread runs there when posted.
     */
    private Handler handler;
    /**
     * A Runnable posted on handler to hide the overlay, not a separate thread.
     */
    private OverlayThread overlayThread;
    private ImageView mIvRight;
    private ImageView mIvNonData;
    private TextView mTvNonData;
    private LinearLayout mLLProgress;
    private LinearLayout mLLNonData;
    private LinearLayout mLLBack;
    private TextView mTvTitle;
    private LayoutInflater mLayoutInflater;
    private AccountDAO mAccountDAO;
    private String mAccountId;
    private List<AccountInfoBean> mAccountList;
    private UserDAO mUserTableManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The user and account must be loaded, the views bound and the adapter created before the
        // request goes out. The request sends the user id, account id and token, and its callback
        // uses the adapter and the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attion_people);
        handler = new Handler();
        overlayThread = new OverlayThread();
        mUserTableManager = UserDAO.getInstance(mContext);
        mCurrentUser = mUserTableManager.selectUserByIsLogin(1);
        initBuinessAccount();
        initOverlay();
        initView();
        mContactAdapter = new FansAdapter(mContext);
        // Both listeners are set before the request, so its progress, error and result callbacks
        // can reach this activity.
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        WebFriendsManager.getInstance(mContext).setmIFrendManager(this);
        WebFriendsManager.getInstance(mContext)
                .getNotificationFansList(mContext, mCurrentUser.getId(), mAccountId, mCurrentUser.getWanjiaToken());
    }

    /**
     * 获取当前登录用户下的所有公众号
     */
    private void initBuinessAccount() {
        // Only the first account is used. If none is found, mAccountId stays null and the request
        // is sent with null.
        mAccountDAO = AccountDAO.getInstance(mContext);
        mAccountList = mAccountDAO.selectAccountByUserId();
        if (mAccountList != null && mAccountList.size() != 0) {
            mAccountId = mAccountList.get(0).getId();
        }
    }

    private void initOverlay() {
        mInflater = LayoutInflater.from(this);
        mTvOverlay = (TextView) mInflater.inflate(
                R.layout.overlay, null);
        mTvOverlay.setVisibility(View.INVISIBLE);
        // The overlay is its own application window, sized to its content, translucent, and
        // neither touchable nor focusable, so touches pass to the views beneath it. It starts
        // invisible and stays attached until onDestroy.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(mTvOverlay, lp);
    }

    private void initView() {
        mIvNonData = (ImageView) findViewById(R.id.iv_non_data);
        mTvNonData = (TextView) findViewById(R.id.tv_non_data);
        mLLProgress = (LinearLayout) findViewById(R.id.ll_loading);
        mLLNonData = (LinearLayout) findViewById(R.id.ll_non_data);
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mLetterLv = (LetterListView) findViewById(R.id.letter);
        mLvContact = (ListView) findViewById(R.id.lv_contact);
        mIvRight.setVisibility(View.INVISIBLE);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mLayoutInflater = LayoutInflater.from(mContext);
        mTvTitle.setText(mContext.getString(R.string.attention));
        mLetterLv.setOnTouchingLetterChangedListener(new LetterListViewListener());
        mLLBack.setVisibility(View.VISIBLE);
        mLLBack.setOnClickListener(this);
    }

    private void initData(FansComponment fansComponment) {
        // The adapter is rebound on every response.
        mLvContact.setAdapter(mContactAdapter);
        if (fansComponment == null) {
            // On a null response, sections becomes null and the adapter receives the null
            // component.
            alphaIndexer = new HashMap<>();
            sections = null;
            mContactAdapter.initAlphaSection(fansComponment, mCurrentUser, alphaIndexer, sections, mOptionsStyle);
            mContactAdapter.notifyContactDataSetChange(fansComponment);
        } else {
            alphaIndexer = new HashMap<>();
            if (fansComponment != null && fansComponment.getData() != null) {
                // Sized to the entry count; for example, 12 fans give String[12]. If getData() is
                // null, sections keeps whatever the previous call left.
                sections = new String[fansComponment.getData().size()];
            }
            mContactAdapter.initAlphaSection(fansComponment, mCurrentUser, alphaIndexer, sections, mOptionsStyle);
            mContactAdapter.notifyContactDataSetChange(fansComponment);
        }
    }

    /*
        获取关注成功
     */
    @Override
    public void getFansList(FansComponment fansComponment) {
        // The only friend-manager callback this screen acts on. A null result still goes through
        // initData.
        initData(fansComponment);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                // Clears the network listener before finishing; onDestroy clears it again, so both
                // exit paths drop this activity from WebManager.
                WebManager.getInstance(mContext).setmListenerNetWork(null);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops this activity as the WebManager status listener before the overlay is removed and
        // the activity is torn down.
        WebManager.getInstance(mContext).setmListenerNetWork(null);
        // 浮层加在窗口管理器上，界面销毁时移除
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(mTvOverlay);
        super.onDestroy();
    }

    @Override
    public void attentionSuccess(ResultBean resultBean) {

    }

    @Override
    public void cancelAttentionSuccess() {

    }

    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            mTvOverlay.setVisibility(View.GONE);
        }

    }

    private class LetterListViewListener implements
            LetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // Acts only for letters present in alphaIndexer. Any other letter leaves the list and
            // the overlay unchanged.
            if (alphaIndexer != null && alphaIndexer.get(s) != null) {
                final int position = alphaIndexer.get(s);
                mLvContact.setSelection(position);
                // Reads sections at the stored list position, so every position in alphaIndexer
                // must be below the length of sections.
                mTvOverlay.setText(sections[position]);
                mTvOverlay.setVisibility(View.VISIBLE);
                // Cancelling the pending hide before reposting restarts the one-second timer. With
                // touches at 0 ms and 600 ms, the overlay hides at 1600 ms, not at 1000 ms.
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1000L);
            }
        }
    }

    @Override
    public void startNetWorkRequest(String message) {
        // The spinner is shown when WebManager reports a request start, and hidden on end or on
        // error.
        mLLProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void endNetWorkRequest(String message) {
        mLLProgress.setVisibility(View.GONE);
    }

    @Override
    public void netWorkError(String message) {
        // Shows the empty-state panel with the network-error image and text, and hides the
        // spinner, since the request has stopped.
        mLLNonData.setVisibility(View.VISIBLE);
        mIvNonData.setImageResource(R.drawable.ic_net_work_error);
        mTvNonData.setText(mContext.getString(R.string.network_error));
        mLLProgress.setVisibility(View.GONE);
    }
}
