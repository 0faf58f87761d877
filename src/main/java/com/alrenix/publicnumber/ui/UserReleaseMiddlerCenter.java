/*
 * Shows the logged-in user's own releases by merging entries returned by the server with drafts
 * kept in the local database. onCreate binds the views, reads the nickname and id bounds from the
 * intent, takes the first stored account and the logged-in user, and converts the stored house,
 * furniture and travel drafts into the bean types the server list uses. It then registers this
 * screen with the web managers and requests the business home data. The reply arrives in
 * nativePersionHome, which appends the drafts and builds a fresh NativeMiddleAdapter, and a result
 * for request code 110 repeats the request. Account and drafts must be loaded before the request,
 * because draft conversion reads the current account's head and nickname.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.adapter.NativeMiddleAdapter;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.FuritureInfoBean;
import com.alrenix.publicnumber.bean.FurnitureStatusBean;
import com.alrenix.publicnumber.bean.HourseInfoBean;
import com.alrenix.publicnumber.bean.HourseStatus;
import com.alrenix.publicnumber.bean.NativeMiddleBean;
import com.alrenix.publicnumber.bean.ReleaseFunitureBean;
import com.alrenix.publicnumber.bean.ReleaseHourseBean;
import com.alrenix.publicnumber.bean.ReleaseTouristBean;
import com.alrenix.publicnumber.bean.TouristStatus;
import com.alrenix.publicnumber.bean.TravelInfoBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.FunitureDAO;
import com.alrenix.publicnumber.db.HourseDAO;
import com.alrenix.publicnumber.db.TouristDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.impl.INativeMiddle;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.webmamager.WebMiddleHomeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心我的发布
 *
 */
public class UserReleaseMiddlerCenter extends BaseActivity implements View.OnClickListener, INativeMiddle, IListenerNetWorkStatus {

    private LinearLayout mLLBack;
    private TextView mTvTitle;
    private ImageView mIvRight;
    private NativeMiddleAdapter mReleaseMiddleAdapter;
    private ListView mLvFavorite;
    private LinearLayout mLLLoading;
    private HourseDAO mHourseDAO;
    private FunitureDAO mFunitureDAO;
    private TouristDAO mTouristDAO;
    /**
     * First account returned by AccountDAO; it supplies the author head and nickname for drafts
     * and the account id sent with each request.
     */
    private AccountInfoBean mCurrentAccountBean;
    /**
     * Section labels passed to the adapter, rebuilt from scratch on every reply.
     */
    private List<String> mTypeList = new ArrayList<>();
    private TextView mTvNonData;
    private LinearLayout mLLNonData;
    private ImageView mIvNonData;
    private TextView mTvMainTitle;
    private UserDAO mUserDAO;
    /**
     * The id bounds come straight from the intent extras and are passed unchanged to every
     * requestBusinessHome call, so they stay null when no extras were sent.
     */
    private String mMaxId;
    private String mMinId;
    private User mUser;
    private String mUserName;
    /**
     * The converted drafts are filled once in onCreate and are not cleared afterwards, so each
     * reply bean receives the same draft objects.
     */
    private List<FuritureInfoBean> mFuritureInListCaoGao = new ArrayList<>();
    private List<TravelInfoBean> mTouristInListCaoGao = new ArrayList<>();
    private List<HourseInfoBean> mHourseInListCaoGao = new ArrayList<>();

    /**
     * 初始化数据
     *
     * @param bean
     */
    private void initUserInfoData(NativeMiddleBean bean) {
        // Clearing first keeps a second reply, such as the one after returning with code 110, from
        // adding the labels twice.
        mTypeList.clear();
        // Because && binds tighter than ||, a section appears when the server list is non-empty or
        // drafts of that kind exist. For example, two server houses, a null furniture list and one
        // travel draft give the labels 房产 and 旅游.
        if (bean.getHouseList() != null && bean.getHouseList().size() != 0
                || mHourseInListCaoGao.size() > 0) {
            mTypeList.add("房产");
        }
        if (bean.getFurnitureList() != null && bean.getFurnitureList().size() != 0
                || mFuritureInListCaoGao.size() > 0) {
            mTypeList.add("家具");
        }
        if (bean.getTravelList() != null && bean.getTravelList().size() != 0
                || mTouristInListCaoGao.size() > 0) {
            mTypeList.add("旅游");
        }
        // Drafts are appended after the server entries, so they show at the end of each section.
        // A list the server left out is taken as empty, as the checks above take it.
        if (bean.getFurnitureList() == null) {
            bean.setFurnitureList(new ArrayList<FuritureInfoBean>());
        }
        if (bean.getHouseList() == null) {
            bean.setHouseList(new ArrayList<HourseInfoBean>());
        }
        if (bean.getTravelList() == null) {
            bean.setTravelList(new ArrayList<TravelInfoBean>());
        }
        // addAll changes the reply bean's own lists, which the adapter then receives directly.
        bean.getFurnitureList().addAll(mFuritureInListCaoGao);
        bean.getHouseList().addAll(mHourseInListCaoGao);
        bean.getTravelList().addAll(mTouristInListCaoGao);
        // A new adapter is built for each reply and replaces the previous one on the list view.
        mReleaseMiddleAdapter = new NativeMiddleAdapter(mContext, bean, mCurrentAccountBean, mOptionsStyle, mTypeList);
        mReleaseMiddleAdapter.setmForward(1);
        mReleaseMiddleAdapter.setmAccount(mCurrentAccountBean);
        // The same account is given as both the shown account and the login account, since every
        // entry here belongs to the current user.
        mReleaseMiddleAdapter.setmLoginAccount(mCurrentAccountBean);
        mReleaseMiddleAdapter.setmUser(mUser);
        mLvFavorite.setAdapter(mReleaseMiddleAdapter);
    }


    /**
     * Takes the first stored account. If none is stored, the field stays null, and onCreate
     * depends on one existing because draft conversion and the request read fields from it.
     */
    private void initAccountId() {
        List<AccountInfoBean> accountInfoBeanList = AccountDAO.getInstance(mContext).selectAccountByUserId();
        if (accountInfoBeanList != null && accountInfoBeanList.size() != 0) {
            mCurrentAccountBean = accountInfoBeanList.get(0);
        }
    }

    /**
     * Hides the right-hand icon and makes the back area visible and clickable. Its click is
     * handled in onClick.
     */
    private void initView() {
        mTvNonData = (TextView) findViewById(R.id.tv_non_data);
        mIvNonData = (ImageView) findViewById(R.id.iv_non_data);
        mLLNonData = (LinearLayout) findViewById(R.id.ll_non_data);
        mLLLoading = (LinearLayout) findViewById(R.id.ll_loading);
        mLvFavorite = (ListView) findViewById(R.id.lv_favorite);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvMainTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mIvRight.setVisibility(View.GONE);
        mLLBack.setVisibility(View.VISIBLE);
        mLLBack.setOnClickListener(this);

    }

    /**
     * Runs after getIntentData and looks up the same view id, so the my_release string replaces
     * the nickname set there.
     */
    private void initTitlleData() {
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mTvTitle.setText(mContext.getText(R.string.my_release));
    }

    /**
     * 查询本地保存的草稿数据
     */
    private void selectCaoGaoData() {
        // Each converter fills only its own list, so the order of the three calls does not change
        // the result.
        List<ReleaseFunitureBean> listFuniture = mFunitureDAO.selectFuniture();
        List<ReleaseHourseBean> listHourse = mHourseDAO.selectHourse();
        List<ReleaseTouristBean> listTourist = mTouristDAO.selectTourist();
        generationFuniture(listFuniture);
        generationTravel(listTourist);
        generationHourse(listHourse);

    }

    /**
     * 生成存本地的草稿数据 房产
     *
     * @param listHourse
     */
    private void generationHourse(List<ReleaseHourseBean> listHourse) {
        // Each house draft becomes a HourseInfoBean that carries the draft's local row id through
        // setmCaoGao. The author's head and nickname come from the current account, while the user
        // id and coordinates come from the draft.
        for (int i = 0; i < listHourse.size(); i++) {
            ReleaseHourseBean releaseBean = listHourse.get(i);
            HourseInfoBean bean = new HourseInfoBean();
            AccountInfoBean account = new AccountInfoBean();
            bean.setmCaoGao(releaseBean.getId());
            account.setUserId(releaseBean.getUserId());
            account.setHead(mCurrentAccountBean.getHead());
            account.setNickname(mCurrentAccountBean.getNickname());
            account.setLatitude(releaseBean.getLatitude());
            account.setLongitude(releaseBean.getLongitude());
            HourseStatus status = new HourseStatus();
            status.setAccountId(releaseBean.getAccountId());
            status.setCategoryId(releaseBean.getCategoryId());
            // The cast narrows the price to int. If the stored price is a floating value, the
            // fraction is dropped, so 1999.9 is stored as 1999.
            status.setPrice((int) releaseBean.getPrice());
            status.setProvince(releaseBean.getProvince());
            status.setDescription(releaseBean.getDescription());
            status.setCity(releaseBean.getCity());
            status.setDistrict(releaseBean.getDistrict());
            status.setAddress(releaseBean.getAddress());
            status.setTitle(releaseBean.getTitle());
            status.setCompany(releaseBean.getCompany());
            status.setRoom(releaseBean.getRoom());
            status.setHall(releaseBean.getHall());
            status.setFloor(releaseBean.getFloor());
            status.setTotalFloor(releaseBean.getTotalFloor());
            status.setArea(releaseBean.getArea());
            status.setDecoration(releaseBean.getDecoration());
            status.setProperty(releaseBean.getProperty());
            status.setAspect(releaseBean.getAspect());
            status.setUseType(releaseBean.getUseType());
            status.setUrl(releaseBean.getUrl());
            status.setVideo(releaseBean.getVideo());
            status.setVideoThumb(releaseBean.getVideoThumb());
            status.setUpdateTime(releaseBean.getUpdateTime());
            status.setCreateTime(releaseBean.getCreateTime());
            status.setContact(releaseBean.getContact());
            status.setPhone(releaseBean.getPhone());
            bean.setAccount(account);
            bean.setStatus(status);
            bean.setmType(0);
            bean.setAccount(account);
            bean.setStatus(status);
            // The final type set is 1, the same value the furniture and travel converters use.
            bean.setmType(1);
            mHourseInListCaoGao.add(bean);
        }
    }

    /**
     * 生成存本地的草稿数据 旅行
     *
     * @param listTourist
     */
    private void generationTravel(List<ReleaseTouristBean> listTourist) {
        // Travel drafts follow the same mapping as houses, except that the user id is cast to int.
        // They carry brand, travel time, destination type and ctype instead of the room and floor
        // fields.
        for (int i = 0; i < listTourist.size(); i++) {
            ReleaseTouristBean releaseBean = listTourist.get(i);
            TravelInfoBean bean = new TravelInfoBean();
            AccountInfoBean account = new AccountInfoBean();
            bean.setmCaoGao(releaseBean.getId());
            account.setUserId((int) releaseBean.getUserId());
            account.setHead(mCurrentAccountBean.getHead());
            account.setNickname(mCurrentAccountBean.getNickname());
            account.setLatitude(releaseBean.getLatitude());
            account.setLongitude(releaseBean.getLongitude());
            TouristStatus status = new TouristStatus();
            status.setAccountId(releaseBean.getAccountId());
            status.setCategoryId(releaseBean.getCategoryId());
            status.setPrice((int) releaseBean.getPrice());
            status.setProvince(releaseBean.getProvince());
            status.setDescription(releaseBean.getDescription());
            status.setCity(releaseBean.getCity());
            status.setDistrict(releaseBean.getDistrict());
            status.setAddress(releaseBean.getAddress());
            status.setTitle(releaseBean.getTitle());
            status.setCompany(releaseBean.getCompany());
            status.setBrand(releaseBean.getBrand());
            status.setTravelTime(releaseBean.getTravelTime());
            status.setDesType(releaseBean.getDesType());
            status.setSubDesType(releaseBean.getDesType());
            status.setCtype(releaseBean.getCtype());
            status.setUrl(releaseBean.getUrl());
            status.setVideo(releaseBean.getVideo());
            status.setVideoThumb(releaseBean.getVideoThumb());
            status.setUpdateTime(releaseBean.getUpdateTime());
            status.setCreateTime(releaseBean.getCreateTime());
            status.setContact(releaseBean.getContact());
            status.setPhone(releaseBean.getPhone());
            bean.setAccount(account);
            bean.setStatus(status);
            bean.setmType(1);
            mTouristInListCaoGao.add(bean);
        }

    }

    /**
     * 生成存本地的草稿数据 家具
     *
     * @param listFuniture
     */
    private void generationFuniture(List<ReleaseFunitureBean> listFuniture) {
        // Furniture drafts follow the same mapping, with brand, texture and ctype as their
        // specific fields.
        for (int i = 0; i < listFuniture.size(); i++) {
            ReleaseFunitureBean releaseBean = listFuniture.get(i);
            FuritureInfoBean bean = new FuritureInfoBean();
            bean.setmCaoGao(releaseBean.getId());
            AccountInfoBean account = new AccountInfoBean();
            account.setUserId(releaseBean.getUserId());
            account.setHead(mCurrentAccountBean.getHead());
            account.setNickname(mCurrentAccountBean.getNickname());
            account.setLatitude(releaseBean.getLatitude());
            account.setLongitude(releaseBean.getLongitude());
            FurnitureStatusBean status = new FurnitureStatusBean();
            status.setAccountId(releaseBean.getAccountId());
            status.setCategoryId(releaseBean.getCategoryId());
            status.setPrice((int) releaseBean.getPrice());
            status.setProvince(releaseBean.getProvince());
            status.setDescription(releaseBean.getDescription());
            status.setCity(releaseBean.getCity());
            status.setDistrict(releaseBean.getDistrict());
            status.setAddress(releaseBean.getAddress());
            status.setTitle(releaseBean.getTitle());
            status.setCompany(releaseBean.getCompany());
            status.setBrand(releaseBean.getBrand());
            status.setTexture(releaseBean.getTexture());
            status.setCtype(releaseBean.getCtype());
            status.setUrl(releaseBean.getUrl());
            status.setVideo(releaseBean.getVideo());
            status.setVideoThumb(releaseBean.getVideoThumb());
            status.setUpdateTime(releaseBean.getUpdateTime());
            status.setCreateTime(releaseBean.getCreateTime());
            status.setContact(releaseBean.getContact());
            status.setPhone(releaseBean.getPhone());
            bean.setAccount(account);
            bean.setStatus(status);
            bean.setmType(1);
            mFuritureInListCaoGao.add(bean);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buiness_middle);
        // The DAOs must exist before selectCaoGaoData, which reads all three draft tables.
        mUserDAO = UserDAO.getInstance(mContext);
        mHourseDAO = HourseDAO.getInstance(mContext);
        mTouristDAO = TouristDAO.getInstance(mContext);
        mFunitureDAO = FunitureDAO.getInstance(mContext);
        initView();
        // getIntentData writes to mTvMainTitle, so it has to run after initView has bound that
        // view.
        getIntentData();
        initTitlleData();
        initAccountId();
        // The user stored with login flag 1 provides the id and token for every request on this
        // screen.
        mUser = mUserDAO.selectUserByIsLogin(1);
        // The drafts are converted before the request is sent, so they are ready when
        // nativePersionHome receives the reply.
        selectCaoGaoData();
        // Registering with both managers routes loading and error callbacks, and the home reply,
        // back to this activity.
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        WebMiddleHomeManager.getInstance(mContext).setmNativeMiddle(this);
        // The user id is passed twice, once as a string and once as its own value, followed by the
        // token, the account id and the intent's id bounds.
        WebMiddleHomeManager.getInstance(mContext).requestBusinessHome(mContext, String.valueOf(mUser.getId()),
                mUser.getWanjiaToken(), mUser.getId(),
                mCurrentAccountBean.getId(), mMaxId, mMinId);
    }

    /**
     * 获取传过来的数据  昵称  minId  maxId
     */
    private void getIntentData() {
        // A missing extra yields null. The nickname is shown as given, and a null bound is passed
        // on in the request.
        Intent intent = getIntent();
        mUserName = intent.getStringExtra("nick_name");
        mTvMainTitle.setText(mUserName);
        mMaxId = intent.getStringExtra("maxId");
        mMinId = intent.getStringExtra("minId");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data are ignored. Any return with code 110 re-registers this screen
        // and reloads the list.
        if (requestCode == 110) {
            WebMiddleHomeManager.getInstance(mContext).setmNativeMiddle(this);
            WebMiddleHomeManager.getInstance(mContext).requestBusinessHome(mContext, String.valueOf(mUser.getId()),
                    mUser.getWanjiaToken(), mUser.getId(),
                    mCurrentAccountBean.getId(), mMaxId, mMinId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                this.finish();
                break;
            default:
                break;
        }

    }

    /**
     * This screen shows data only through nativePersionHome, so this callback does nothing.
     */
    @Override
    public void favoriteMiddle(NativeMiddleBean bean) {
    }

    @Override
    public void startNetWorkRequest(String message) {
        // The loading layout stays visible until endNetWorkRequest or netWorkError hides it.
        mLLLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void endNetWorkRequest(String message) {
        mLLLoading.setVisibility(View.GONE);
    }

    @Override
    public void netWorkError(String message) {
        // On error the list is hidden and the placeholder shows the network-error image and text
        // in its place.
        mLvFavorite.setVisibility(View.GONE);
        mLLNonData.setVisibility(View.VISIBLE);
        mLLLoading.setVisibility(View.GONE);
        mIvNonData.setImageResource(R.drawable.ic_net_work_error);
        mTvNonData.setText(mContext.getString(R.string.network_error));
    }

    @Override
    public void nativePersionHome(NativeMiddleBean bean) {
        // Each reply rebuilds the type labels and the adapter from the received bean plus the
        // stored drafts.
        initUserInfoData(bean);
    }
}
