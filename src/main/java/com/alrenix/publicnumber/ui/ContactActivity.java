/*
 * Shows the accounts the logged-in user follows as an alphabetical contact list with a letter side
 * bar, plus two header rows that open AttentionPeopleActivity and BlackListActivity. onCreate
 * loads the user and the first stored account id, adds a floating letter overlay to the window and
 * builds the list; onResume registers as the WebFriendsManager callback and requests the attention
 * list, which arrives in getAttentionList. WebManager's network callbacks switch the loading and
 * error views. alphaIndexer and sections are filled by the adapter's initAlphaSection and read by
 * the side bar listener to jump to a letter and flash it in the overlay.
 */
package com.alrenix.publicnumber.ui;

import android.content.Context;
import android.content.Intent;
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
import com.alrenix.publicnumber.adapter.ContactAdapter;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.AccountInfoBean;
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

public class ContactActivity extends BaseActivity implements View.OnClickListener, IFriendsManager, IListenerNetWorkStatus {
    private static final String TAG = "ContactActivity";
    private LayoutInflater mInflater;
    private LayoutInflater mLayoutInflater;
    private ListView mLvContact;
    private ImageView mIvReleaseBlog;
    private LinearLayout mLlContact;
    private LetterListView mLetterLv;
    private HashMap<String, Integer> alphaIndexer;//存放存在的汉语拼音首字母和与之对应的列表位置
    private Handler handler;
    private OverlayThread overlayThread;
    private TextView mTvOverlay;
    /**
     * Id of the first stored account; stays null when no account is stored and is then sent as
     * null in the attention request.
     */
    private String mCurrentAccountId;
    private ContactAdapter mContactAdapter;
    private AccountDAO mAccountTableManager;
    private List<AccountInfoBean> mAccountList;
    private UserDAO mUserTableManager;
    /**
     * The logged-in user; onResume reads its id and token for the request, so a user row with
     * login flag 1 is expected.
     */
    private User mUser;
    private String[] sections;//存放存在的汉语拼音首字母
    private View mViewTitileAttention;
    private View mViewTitleBlackList;
    private LinearLayout mLLNonData;
    private ImageView mIvNonData;
    private TextView mTvNonData;
    private LinearLayout mLLLoading;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        App.getInstance().addActivity(this);
        handler = new Handler();
        // Registers for start, end and error network callbacks before any request is made in
        // onResume.
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        mAccountTableManager = AccountDAO.getInstance(mContext);
        mUserTableManager = UserDAO.getInstance(mContext);
        mUser = mUserTableManager.selectUserByIsLogin(1);
        initNearAccountData();
        initOverlay();
        initView();
        setTitle();
        // Must follow initView, because it uses the list and the two header views created there.
        initBaseListData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebFriendsManager.getInstance(mContext).setmIFrendManager(this);
        // Requested on every resume, so coming back from the attention or blacklist screens
        // reloads the list.
        WebFriendsManager.getInstance(mContext).requestAttentionList(mContext, mUser.getId(), mCurrentAccountId, mUser.getWanjiaToken());
    }

    @Override
    protected void onDestroy() {
        // 浮层加在窗口管理器上，界面销毁时移除
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(mTvOverlay);
        super.onDestroy();
    }

    /*首次获取数据库所关注的附近列表，一般是取第一条表为当前关注*/
    private void initNearAccountData() {
        mAccountList = mAccountTableManager.selectAccountByUserId();
        if (mAccountList != null && mAccountList.size() > 0) {
            // Only the first stored account is used as the current one.
            AccountInfoBean bean = mAccountList.get(0);
            mCurrentAccountId = bean.getId();
        }
    }

    private void initOverlay() {
        mInflater = LayoutInflater.from(this);
        // Inflated without a parent because it is added to the window manager, not to this layout.
        mTvOverlay = (TextView) mInflater.inflate(R.layout.overlay, null);
        mTvOverlay.setVisibility(View.INVISIBLE);
        overlayThread = new OverlayThread();
        // A wrap-content application window that is neither touchable nor focusable, so touches
        // and key input still reach the list beneath it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(mTvOverlay, lp);
    }

    private void initBaseListData() {
        mContactAdapter = new ContactAdapter(mContext);
        // The attention and blacklist headers must be added before setAdapter, as ListView on older
        // platforms rejects headers added later. Because of them, list positions are offset by two.
        mLvContact.addHeaderView(mViewTitileAttention);
        mLvContact.addHeaderView(mViewTitleBlackList);
        mLvContact.setAdapter(mContactAdapter);
        mViewTitileAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AttentionPeopleActivity.class);
                startActivity(intent);
            }
        });
        mViewTitleBlackList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BlackListActivity.class);
                startActivity(intent);
            }
        });
    }

    private void notifyContactDataSetChanage(AttentionList list) {
        // A null list clears the index and sets sections to null, so side-bar touches are ignored
        // until data arrives.
        if (list == null){
            alphaIndexer = new HashMap<String, Integer>();
            sections = null;
            mContactAdapter.initAlphaSection(list, mUser, alphaIndexer, sections,mOptionsStyle);
            mContactAdapter.notifyContactDataSetChange(list);
        }else {

            // A new map on each load drops letters left over from the previous list.
            alphaIndexer = new HashMap<String, Integer>();
            if (list != null && list.getData() != null) {
                // One slot per entry, since sections is indexed by the same positions as
                // alphaIndexer; if data is null the previous array is kept.
                sections = new String[list.getData().size()];
            }
            mContactAdapter.initAlphaSection(list, mUser, alphaIndexer, sections,mOptionsStyle);
            mContactAdapter.notifyContactDataSetChange(list);
        }
    }


    private void initView() {
        mTvNonData = (TextView) findViewById(R.id.tv_non_data);
        mIvNonData = (ImageView) findViewById(R.id.iv_non_data);
        mLLNonData = (LinearLayout) findViewById(R.id.ll_non_data);
        mLLLoading = (LinearLayout) findViewById(R.id.ll_loading);

        mLayoutInflater = LayoutInflater.from(mContext);
        // Headers are inflated without a parent; the ListView gives them layout parameters when
        // added.
        mViewTitileAttention = mLayoutInflater.inflate(R.layout.include_contact_attention, null);
        mViewTitleBlackList = mLayoutInflater.inflate(R.layout.include_contact_blacklist, null);
        mLetterLv = (LetterListView) findViewById(R.id.letter);
        mLlContact = (LinearLayout) findViewById(R.id.ll_contact);
        mIvReleaseBlog = (ImageView) findViewById(R.id.iv_right);
        mLvContact = (ListView) findViewById(R.id.lv_contact);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mIvReleaseBlog.setOnClickListener(this);
        mIvReleaseBlog.setVisibility(View.INVISIBLE);
        mLlContact.setOnClickListener(this);
        mLetterLv.setOnTouchingLetterChangedListener(new LetterListViewListener());
    }

    private void setTitle() {
        mTvTitle.setText(mContext.getString(R.string.contact));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /*显示*/
    private class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            // Letters with no entry, or any letter before the list has arrived, are ignored. Each
            // touch restarts the 1-second hide timer, so the overlay stays up while the finger keeps
            // moving.
            if (alphaIndexer != null && alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                // Example: a letter mapped to adapter position 5 selects list row 7, skipping the
                // two headers.
                mLvContact.setSelection(position + mLvContact.getHeaderViewsCount());
                mTvOverlay.setText(sections[position]);
                mTvOverlay.setVisibility(View.VISIBLE);
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1000);
            }
        }
    }

    //设置overlay不可见
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            // Hides the overlay once the hide timer fires.
            mTvOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * This screen shows only the attention list, so the other IFriendsManager callbacks do
     * nothing.
     */
    @Override
    public void getFansList(FansComponment list) {

    }

    @Override
    public void getBlackList(FansComponment list) {

    }

    @Override
    public void getAttentionList(AttentionList list) {
        // 加载成功：收起之前网络错误时的提示，显示列表
        mLvContact.setVisibility(View.VISIBLE);
        mLLNonData.setVisibility(View.GONE);
        notifyContactDataSetChanage(list);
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
    public void attentionSuccess(ResultBean bean) {

    }

    @Override
    public void cancelAttentionSuccess() {

    }

    @Override
    public void startNetWorkRequest(String message) {
        // The loading view appears only while the list is empty, so a refresh does not cover rows
        // already shown.
        if (mContactAdapter.getmContactList() == null || mContactAdapter.getmContactList().size() == 0) {
            mLLLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void endNetWorkRequest(String message) {
        // Hidden on every request end, success or failure.
        mLLLoading.setVisibility(View.GONE);
    }

    @Override
    public void netWorkError(String message) {
        // The list is hidden here until a later successful load shows it again.
        mLvContact.setVisibility(View.GONE);
        mLLNonData.setVisibility(View.VISIBLE);
        mLLLoading.setVisibility(View.GONE);
        // The shared empty-state view is switched to the network error image and text.
        mIvNonData.setImageResource(R.drawable.ic_net_work_error);
        mTvNonData.setText(mContext.getString(R.string.network_error));
    }
}
