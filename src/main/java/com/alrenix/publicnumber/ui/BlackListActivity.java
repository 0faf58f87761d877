/*
 * Shows the blacklist of the logged-in user's first public account, grouped by initial letter,
 * with a side letter bar. onCreate adds a floating letter overlay window, binds the views, and
 * loads the user and account from local tables. It then registers as WebFriendsManager's listener
 * and requests the blacklist. The reply arrives in getBlackList, which passes it to a FansAdapter.
 * Touching a letter scrolls to its position and shows the letter in the overlay until one second
 * after the last touch. No network-status listener is registered, so this screen has no progress
 * or error state.
 */
package com.alrenix.publicnumber.ui;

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
import com.alrenix.publicnumber.webmamager.WebFriendsManager;
import com.alrenix.publicnumber.widget.wanjiaview.LetterListView;

import java.util.HashMap;
import java.util.List;

/*
    黑名单
 */
public class BlackListActivity extends BaseActivity implements IFriendsManager, View.OnClickListener {
    private User mUser;
    private List<Attention> mContactItemList;
    private ListView mLvContact;
    private FansAdapter mContactAdapter;
    private LetterListView mLetterLv;
    private TextView mTvOverlay;
    private LayoutInflater mInflater;
    /**
     * Maps a letter to a list position. It is rebuilt empty on each response, and the letter
     * listener reads it.
     */
    private HashMap<String, Integer> alphaIndexer;
    /**
     * Indexed by list position. Its length equals the entry count, and it is null after a null
     * response.
     */
    private String[] sections;
    private Handler handler;
    /**
     * A Runnable run on handler, on the main thread, that hides the overlay.
     */
    private OverlayThread overlayThread;
    private ImageView mIvRight;
    private LinearLayout mLLBack;
    private TextView mTvTitle;
    private LayoutInflater mLayoutInflater;
    private UserDAO mUserDAO;
    private AccountDAO mAccountDAO;
    private List<AccountInfoBean> mAccountList;
    private String mCurrentAccountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overlay window is added before anything else and removed in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        // 字母浮层，触摸字母条时显示所选字母
        handler = new Handler();
        overlayThread = new OverlayThread();
        mInflater = LayoutInflater.from(this);
        mTvOverlay = (TextView) mInflater.inflate(R.layout.overlay, null);
        // Starts invisible. It is added as its own translucent window that is neither touchable
        // nor focusable, so touches reach the letter bar and the list beneath it.
        mTvOverlay.setVisibility(View.INVISIBLE);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(mTvOverlay, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT));
        // Views, user, account and adapter are all ready before the request is sent. The request
        // carries the user id, account id and token, and getBlackList uses the adapter and the
        // list.
        initView();
        mUserDAO = UserDAO.getInstance(mContext);
        mUser = mUserDAO.selectUserByIsLogin(1);
        initBuinessAccount();
        mContactAdapter = new FansAdapter(mContext);
        WebFriendsManager.getInstance(mContext).setmIFrendManager(this);
        WebFriendsManager.getInstance(mContext)
                .requestBlackList(mContext, mUser.getId(), mCurrentAccountId, mUser.getWanjiaToken());
    }

    /**
     * 获取当前登录用户下的所有公众号
     */
    private void initBuinessAccount() {
        mAccountDAO = AccountDAO.getInstance(mContext);
        mAccountList = mAccountDAO.selectAccountByUserId();
        // Only the first account is used. With none found, mCurrentAccountId stays null and the
        // request is sent with null.
        if (mAccountList != null && mAccountList.size() != 0) {
            mCurrentAccountId = mAccountList.get(0).getId();
        }
    }

    private void initView() {
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mLLBack.setVisibility(View.VISIBLE);
        mLLBack.setOnClickListener(this);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mIvRight.setVisibility(View.INVISIBLE);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mLayoutInflater = LayoutInflater.from(mContext);
        mLvContact = (ListView) findViewById(R.id.lv_contact);
        mLetterLv = (LetterListView) findViewById(R.id.letter);
        mTvTitle.setText(mContext.getString(R.string.black_list));
        mLetterLv.setOnTouchingLetterChangedListener(new LetterListViewListener());
    }

    private void initData(FansComponment fansComponment) {
        // Rebinds the adapter and starts a fresh alphaIndexer on every response.
        mLvContact.setAdapter(mContactAdapter);
        if (fansComponment == null) {
            alphaIndexer = new HashMap<String, Integer>();
            // A null response leaves sections null and passes the null component on to the
            // adapter.
            sections = null;
            mContactAdapter.initAlphaSection(fansComponment, mUser, alphaIndexer, sections, mOptionsStyle);
            mContactAdapter.notifyContactDataSetChange(fansComponment);
        } else {
            alphaIndexer = new HashMap<String, Integer>();

            if (fansComponment != null && fansComponment.getData() != null) {
                // Sized to the entry count; for example, 8 blocked users give String[8]. With a
                // null getData(), the previous sections array is kept.
                sections = new String[fansComponment.getData().size()];

            }
            mContactAdapter.initAlphaSection(fansComponment, mUser, alphaIndexer, sections, mOptionsStyle);
            mContactAdapter.notifyContactDataSetChange(fansComponment);
        }
    }

    @Override
    public void getFansList(FansComponment fansComponment) {

    }

    /*
        获取黑名单列表
     */
    @Override
    public void getBlackList(FansComponment fansComponment) {
        // The only friend-manager callback this screen acts on; the other results are ignored
        // here.
        initData(fansComponment);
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
                // Back only finishes the activity; the overlay window is removed in onDestroy.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // 浮层加在窗口管理器上，界面销毁时移除
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(mTvOverlay);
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
            // Letters missing from alphaIndexer are ignored.
            if (alphaIndexer != null && alphaIndexer.get(s) != null) {
                final int position = alphaIndexer.get(s);
                mLvContact.setSelection(position);
                // The stored position indexes sections directly, so it must be below the array's
                // length.
                mTvOverlay.setText(sections[position]);
                mTvOverlay.setVisibility(View.VISIBLE);
                // Removing the pending hide first restarts the delay. A touch at 0 ms and another
                // at 300 ms leave the overlay visible until 1300 ms.
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1000L);
            }
        }
    }
}
