/*
 * Home tab screen shown inside TabManagerActivity. On creation it asks for the category list and,
 * on first launch, registers a tourist account; otherwise it takes the first stored account. It
 * also starts a network-based AMap location fix that sets the shown city from the open-city list,
 * checks for an app update and reconnects to RongCloud with the saved token. The web managers call
 * back through the listener interfaces this class implements, so it registers itself with each
 * one. Unread chat counts go to the parent's mRedirectHandler, and conversation partner ids are
 * gathered on a worker thread and passed to mHandler, which fetches their chat profiles.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.adapter.HomeTypeAdapter;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.AccountComponment;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.CityBean;
import com.alrenix.publicnumber.bean.MarketComponment;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.bean.UserComponment;
import com.alrenix.publicnumber.bean.VersionBean;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.imcloudy.RongCloudEvent;
import com.alrenix.publicnumber.impl.IAccountManger;
import com.alrenix.publicnumber.impl.ICheckVersion;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.impl.INativeManager;
import com.alrenix.publicnumber.logmanager.Logger;
import com.alrenix.publicnumber.sharepefence.SharePerfenceUtil;
import com.alrenix.publicnumber.utils.PckManager;
import com.alrenix.publicnumber.webmamager.WebAccountManager;
import com.alrenix.publicnumber.webmamager.WebCheckVersionManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.webmamager.WebNativeLife;
import com.alrenix.publicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class NativeActivity extends BaseActivity implements View.OnClickListener,ICheckVersion,INativeManager,IListenerNetWorkStatus,AMapLocationListener,IAccountManger{


    /**
     * Header row inflated from item_home_lift that holds the collection and release buttons; it is
     * added to the list only when category data arrives in initData.
     */
    private View mHeaderView;
    private TextView mTvLocationCity;
    private ImageView mIvRelease,mIvCollection,mIvRight;
    private LinearLayout mLLlocation;
    private ListView mLvHomeContent;
    private TextView mTvTitle,mTvReleaseInfo;
    private HomeTypeAdapter mHomeTypeAdapter;
    private LocationManagerProxy mLocationManagerProxy;
    private User mUser;
    /**
     * Set from getParent() in onCreate, so this activity must run inside a TabManagerActivity; its
     * mRedirectHandler receives the unread count (what 2) and the added-account notice (what 0).
     */
    private TabManagerActivity mParentActivity = null;

    /**
     * Request URL for the category list, passed to requestNativeLifeType in onCreate; the answer
     * comes back through getNativeType.
     */
    private String mNativeUrlType="http://api.example/category/list?pid=0";
    /**
     * Written by the worker thread in requestUserInfoList and read on the main thread by mHandler
     * after message 0 is posted.
     */
    private List<Conversation> mConversationList;
    /**
     * First row returned by AccountDAO.selectAccountByUserId; it stays null when that query
     * returns null or an empty list.
     */
    private AccountInfoBean mCurrentAccountBean;
    /**
     * Open cities in resource order; onLocationChanged keeps a located city only if it matches one
     * of them, and falls back to entry 0.
     */
    private List<CityBean> mCityBeanList = new ArrayList<CityBean>();


    /**
     * Reads the RongCloud conversation list on a new thread so the call stays off the UI thread,
     * then posts message 0 so mHandler builds the id list on the main thread. Nothing is posted
     * when RongIM or its client is not ready.
     */
    private void requestUserInfoList(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                if(RongIM.getInstance()!=null &&RongIM.getInstance().getRongIMClient()!=null) {
                    mConversationList = RongIM.getInstance().getRongIMClient().getConversationList();
                    mHandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Counts as logged in only when a user row flagged isLogin=1 exists and its wanjia token is
     * neither null nor the literal string "null".
     */
    private  boolean isLogin(){
        boolean ret = false;
        User user = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
        if(user!=null &&user.getWanjiaToken()!=null&&!user.getWanjiaToken().equals("null")){
            ret = true;
        }
        return ret;
    }

    /**
     * Runs only after first launch (touristSuccess sets first_launcher to false) and only when a
     * logged-in user row exists. It restores App.mCurrentUserId from preferences, defaulting to 0,
     * and connects to RongCloud when the stored token is not null or "null".
     */
    private void initCurrentUserId(){
        boolean isFirstLauncher = (Boolean) SharePerfenceUtil.getParam(mContext,"first_launcher",true);
        if (!isFirstLauncher) {
            User user = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
            if(user!=null) {
                App.mCurrentUserId = (Long) SharePerfenceUtil.getParam(mContext, "current_user_id", (long)0);
                if(user.getToken()!=null &&!user.getToken().equals("null")){
                    connectRongCloudy(user.getToken());
                }
            }
        }
    }

    /**
     * On success the token is saved under "token" and RongCloudEvent's extra listeners are
     * installed; errors and a rejected token are only logged, and any exception thrown by connect
     * is caught and printed.
     */
    private void connectRongCloudy(final String token){
        try {
            //连接融云服务器
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userId) {
                    Logger.e("devtag","#####################onSuccess user id : "+userId);
                    SharePerfenceUtil.setParam(mContext,"token",token);
                    RongCloudEvent.getInstance().setOtherListener();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Logger.e("devtag","#####################errorCode user id : ");
                }

                @Override
                public void onTokenIncorrect() {
                    Logger.e("devtag","#####################onTokenIncorrect user id : ");
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Cast of the hosting activity; the later sendMessage calls on mRedirectHandler depend on
        // it.
        mParentActivity =(TabManagerActivity) getParent();
        App.getInstance().addActivity(this);
        // On first launch this may have no logged-in row yet; touristSuccess reloads mUser once
        // the tourist account exists.
        mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
        initView();
        setTitle();

        // The listeners are registered before the category request is sent, so getNativeType and
        // netWorkError come back to this activity.
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        WebNativeLife.getInstance(mContext).setmNativeManager(this);
        WebNativeLife.getInstance(mContext).requestNativeLifeType(mContext,mNativeUrlType);

        // first_launcher defaults to true when never stored, so the tourist request repeats on
        // each start until touristSuccess records false.
        boolean isFirstLauncher = (Boolean) SharePerfenceUtil.getParam(mContext,"first_launcher",true);
        if(isFirstLauncher){
            WebAccountManager.getInstance(mContext).setmIAccountManger(this);
            WebAccountManager.getInstance(mContext).requestTouristData(mContext);
        }else{
            getNearAccountId();
        }
        initLocation();
        // Fixed default city shown until onLocationChanged replaces it with the located or
        // fallback city.
        App.getInstance().mCity = "深圳市";
        // Update check; its result reaches checkVersion through the listener set on the next line.
        WebCheckVersionManager.getInstance(mContext).checkVersion(mContext,0);
        WebCheckVersionManager.getInstance(mContext).setmICheckVersion(this);

        // Fills mCityBeanList, which onLocationChanged matches the located city against.
        initOpenCityList();
        initCurrentUserId();
        // Sends the total unread count to the parent as message what=2 with the value under
        // "count" in its data bundle.
        if(RongIM.getInstance()!=null &&RongIM.getInstance().getRongIMClient()!=null) {
            int messageCount = RongIM.getInstance().getRongIMClient().getTotalUnreadCount();
            Message msg = new Message();
            msg.what = 2;
            Bundle bundle = new Bundle();
            bundle.putInt("count", messageCount);
            msg.setData(bundle);
            mParentActivity.mRedirectHandler.sendMessage(msg);
        }
        requestUserInfoList();
    }

    /**
     * Takes the first account row as the current one; a null or empty result leaves
     * mCurrentAccountBean as it was.
     */
    private void getNearAccountId(){
        List<AccountInfoBean> accountInfoBeanList = AccountDAO.getInstance(mContext).selectAccountByUserId();
        if(accountInfoBeanList!=null && accountInfoBeanList.size()!=0){
            mCurrentAccountBean = accountInfoBeanList.get(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * The collection and release buttons live in the separately inflated header view, yet their
     * clicks still reach onClick because this activity is set as their listener too.
     */
    private void initView(){
        mTvLocationCity = (TextView) findViewById(R.id.tv_location);
        mTvReleaseInfo = (TextView)findViewById(R.id.tv_release_info);
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.item_home_lift,null);
        mIvCollection = (ImageView)mHeaderView.findViewById(R.id.iv_my_collection);
        mIvRelease = (ImageView)mHeaderView.findViewById(R.id.iv_my_release);
        mLLlocation = (LinearLayout)findViewById(R.id.ll_location);
        mTvTitle =(TextView)findViewById(R.id.tv_main_title_info);
        mIvRight = (ImageView)findViewById(R.id.iv_right);
        mLvHomeContent = (ListView)findViewById(R.id.lv_home_content);
        mIvRight.setOnClickListener(this);
        mIvRight.setVisibility(View.VISIBLE);
        mLLlocation.setOnClickListener(this);
        mLLlocation.setVisibility(View.VISIBLE);
        mIvCollection.setOnClickListener(this);
        mIvRelease.setOnClickListener(this);
        mTvReleaseInfo.setVisibility(View.VISIBLE);
    }

    /**
     * The header is added before setAdapter because ListView on older Android versions rejects
     * headers added after an adapter is set.
     */
    private void initData(MarketComponment marketComponment){
        mHomeTypeAdapter = new HomeTypeAdapter(mContext,marketComponment.getMarketBeanList(),mOptionsStyle,this);
        mLvHomeContent.addHeaderView(mHeaderView);
        mLvHomeContent.setAdapter(mHomeTypeAdapter);
    }

    private void setTitle(){
        mTvTitle.setText(mContext.getString(R.string.home));
    }

    /**
     * Result code 1101 carries the chosen city in the "city" extra, which becomes App.mCity and
     * the label text. Otherwise an "add_account" extra equal to 1100 sends message what=0 to the
     * parent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 1101){
            App.getInstance().mCity = data.getStringExtra("city");
            mTvLocationCity.setText(App.getInstance().mCity);
        }else if(data!=null){
            int add_account = data.getIntExtra("add_account",-1);
            if(add_account == 1100){
                Message msg = new Message();
                msg.what = 0;
                mParentActivity.mRedirectHandler.sendMessage(msg);
            }
        }
    }

    /**
     * The location row opens the city picker with request code 1101. The other three buttons open
     * their screens only when isLogin passes, and otherwise show the un_login toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_location:
                Intent intent = new Intent(mContext,LocationCityActivity.class);
                startActivityForResult(intent,1101);
                break;
            case R.id.iv_right:
                if(isLogin()){
                    Intent releaseSelecIntent = new Intent(mContext, ReleaseSelectActivity.class);
                    startActivity(releaseSelecIntent);
                }else{
                    WindowsToast.makeText(mContext,mContext.getString(R.string.un_login)).show();
                }
                break;
            case R.id.iv_my_collection:
                if(isLogin()){
                    Intent collectionIntent = new Intent(mContext,FavoriteActivity.class);
                    startActivity(collectionIntent);
                }else{
                    WindowsToast.makeText(mContext,mContext.getString(R.string.un_login)).show();
                }
                break;
            case R.id.iv_my_release:
                if(isLogin()){
                    Intent releaseIntent = new Intent(mContext,UserReleaseMiddlerCenter.class);
                    startActivity(releaseIntent);
                }else{
                    WindowsToast.makeText(mContext,mContext.getString(R.string.un_login)).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Category list response from WebNativeLife; builds the adapter and attaches it together with
     * the header.
     */
    @Override
    public void getNativeType(MarketComponment marketComponment) {
        initData(marketComponment);
    }

    @Override
    public void getNativeDataByType(MarketComponment marketComponment) {

    }

    @Override
    public void startNetWorkRequest(String message) {
    }

    @Override
    public void endNetWorkRequest(String message) {
    }

    /**
     * Closes any shared CommonDialog that is still showing and tells the user the network failed.
     */
    @Override
    public void netWorkError(String message) {
        CommonDialog.getInstance(mContext).dismissDialog();
        WindowsToast.makeText(mContext,mContext.getString(R.string.net_error)).show();
    }

    @Override
    public void loginAction(UserComponment userComponment) {

    }

    @Override
    public void editorAccountPhotoSuccess(ResultBean resultBean) {

    }

    @Override
    public void editorAccountInfoSuccess(ResultBean resultBean) {

    }

    @Override
    public void registerSuccess(UserComponment data) {

    }

    @Override
    public void loginOutSuccess() {

    }

    @Override
    public void pwdModifySuccess() {

    }

    @Override
    public void modifyPhotoSuccess() {

    }

    /**
     * Called once the tourist account is created. It stores first_launcher=false so later starts
     * skip the tourist request and run initCurrentUserId, then reloads the logged-in user and the
     * current account.
     */
    @Override
    public void touristSuccess() {
        SharePerfenceUtil.setParam(mContext, "first_launcher", false);
        mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
        getNearAccountId();
    }

    @Override
    public void requestAccountList(AccountComponment accountComponment) {

    }

    @Override
    public void findPwdWordSuccess() {

    }

    @Override
    public void isExitUserName(ResultBean resultBean) {

    }

    /**
     * Plain Android LocationListener callbacks do nothing here; location handling happens in the
     * AMapLocation overload below.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Uses the "lbs" network provider with GPS off and asks for updates at least 60*1000 = 60000
     * ms and 15 metres apart; onLocationChanged stops them after the first successful fix.
     */
    private void initLocation(){
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.setGpsEnable(false);
        mLocationManagerProxy.requestLocationData(
                "lbs", 60*1000, 15, this);
    }

    /**
     * Appends one CityBean per R.array.open_city entry, in array order, so a second call would add
     * duplicates.
     */
    private void initOpenCityList(){
        String[] openCityList = getResources().getStringArray(R.array.open_city);
        for(int i=0;i<openCityList.length;i++){
            CityBean cityBean = new CityBean();
            cityBean.setName(openCityList[i]);
            mCityBeanList.add(cityBean);
        }
    }

    /**
     * An error code of 0 counts as a fix. The fix's location fields are copied into App, and
     * updates are removed and the proxy destroyed, so only one fix is used. The city is kept only
     * if it starts with an open city's name. For example, with open cities "A" and "B", a located
     * "Bx" stays while "Cx" becomes "A". A failed fix logs its code and resets the city to the
     * fixed default, and both outcomes update the label.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if(amapLocation!=null && amapLocation.getAMapException().getErrorCode()==0){
            Logger.d("onLocationChanged", "####################onLocationChanged");
            App.getInstance().mLatitude = amapLocation.getLatitude();
            App.getInstance().mLongitude = amapLocation.getLongitude();
            App.getInstance().mCity = amapLocation.getCity();
            App.getInstance().mRegion = amapLocation.getDistrict();
            App.getInstance().mProvince = amapLocation.getProvince();
            App.getInstance().mCityCode = amapLocation.getCityCode();
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
            boolean isExist = false;
            for(int i=0;i< mCityBeanList.size();i++) {
                boolean flag = App.getInstance().mCity.startsWith(mCityBeanList.get(i).getName());
                if(flag){
                    isExist = true;
                }
            }
            if(!isExist){
                App.getInstance().mCity = mCityBeanList.get(0).getName();
            }
        }else{
            if(amapLocation!=null) {
                Logger.e("devtag", "###########################amapLocation.getAMapException().getErrorCode() : "+amapLocation.getAMapException().getErrorCode());
            }
            App.getInstance().mCity = "深圳市";
        }

        mTvLocationCity.setText(App.getInstance().mCity);
    }

    /**
     * Created on the main thread, so handleMessage runs there. It joins the conversation target
     * ids and the current user's id, for example targets 7 and 9 with user 3 give "7,9,3", and
     * requests their accounts; an empty or null list sends nothing.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String userIds = "";
            if(mConversationList!=null &&mConversationList.size()!=0) {
                for (int i = 0; i < mConversationList.size(); i++) {
                    userIds = userIds + mConversationList.get(i).getTargetId() + ",";
                }
                // Cuts off the trailing comma left by the loop, turning "7,9," into "7,9".
                userIds = userIds.substring(0, userIds.lastIndexOf(","));
                userIds = userIds + ","+mUser.getId();
                WebAccountManager.getInstance(mContext).viewAccountList(mContext, userIds, new IAccountManger() {
                    @Override
                    public void registerSuccess(UserComponment userComponment) {

                    }

                    @Override
                    public void loginAction(UserComponment userComponment) {

                    }

                    @Override
                    public void editorAccountPhotoSuccess(ResultBean resultBean) {

                    }

                    @Override
                    public void editorAccountInfoSuccess(ResultBean resultBean) {

                    }

                    @Override
                    public void loginOutSuccess() {

                    }

                    @Override
                    public void pwdModifySuccess() {

                    }

                    @Override
                    public void modifyPhotoSuccess() {

                    }

                    // Each fetched account is kept in App.mUserInfos as its user's chat info (nickname,
                    // head), which RongCloudEvent names chat users from; null is returned in both branches.
                    @Override
                    public UserInfo viewAcount(AccountComponment accountComponment) {

                        // A null data list leaves mUserInfos untouched; a non-null one replaces
                        // the whole list, because it is cleared first.
                        if(accountComponment.getData()!=null){
                            List<AccountInfoBean> accountlist = accountComponment.getData();
                            App.getInstance().mUserInfos.clear();
                            for(int i=0;i<accountlist.size();i++){
                                AccountInfoBean bean = accountlist.get(i);
                                App.getInstance().mUserInfos.add(new UserInfo(String.valueOf(bean.getUserId()), bean.getNickname(),
                                        bean.getHead() == null ? null : Uri.parse("http://images.example/" + bean.getHead())));
                                Log.e("devtag","######################requestUserInfoList : "+App.getInstance().mUserInfos.size());
                            }
                            return null;
                        }
                        return null;
                    }

                    @Override
                    public void requestAccountList(AccountComponment accountComponment) {

                    }

                    @Override
                    public void touristSuccess() {

                    }

                    @Override
                    public void findPwdWordSuccess() {

                    }

                    @Override
                    public void isExitUserName(ResultBean resultBean) {

                    }

                    @Override
                    public void uploadHead(ResultBean resultBean) {

                    }
                });
            }
        }
    };

    /**
     * This activity's own IAccountManger callback does nothing; the chat-profile fetch in mHandler
     * uses its own anonymous listener instead.
     */
    @Override
    public UserInfo viewAcount(AccountComponment accountComponment) {
        return null;
    }

    /**
     * Latest download byte counts, written by onProgress and read by mProgressHandler when it
     * updates the progress bar.
     */
    private int mBytesWritten = 0;
    private int mTotalSize = 0;
    /**
     * Message what=0 (from startDownload) opens the downloading dialog (type 3). Any other message
     * redraws the bar from mBytesWritten and mTotalSize rather than from the message's arguments.
     */
    private Handler mProgressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0) {
                CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.downloading), 3, mProgressHandler);
            }else{
                CommonDialog.getInstance(mContext).updateProgressBar(mBytesWritten, mTotalSize);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void uploadHead(ResultBean resultBean) {

    }

    /**
     * An update is offered only when ret is 0 and the installed version code is lower than the
     * server's parsed versionCode. For example, installed 5 against "6" shows the dialog, while 6
     * against "6" does not. In the dialog's handler, message 1 starts the download of the given
     * URL and closes the dialog. Message 0 exits all activities, disconnects RongCloud and kills
     * the process.
     */
    @Override
    public void checkVersion(final VersionBean bean) {
        int versionCode = PckManager.getVersion(mContext);
        if(bean.getRet() == 0 && versionCode<Integer.valueOf(bean.getData().getVersionCode())){
            CommonDialog.getInstance(mContext).showDialog(mContext,mContext.getString(R.string.check_version),4,new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    if(msg.what ==1){
                        try {
                            WebCheckVersionManager.getInstance(mContext).downloadFile(bean.getData().getDownloadUrl());
                            CommonDialog.getInstance(mContext).dismissDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if(msg.what ==0){
                        App.getInstance().exit();
                        if(RongIM.getInstance()!=null) {
                            //断开融云连接
                            RongIM.getInstance().disconnect(false);
                        }
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    super.handleMessage(msg);
                }
            });

            // Version name and update notes are filled in after the dialog is shown.
            CommonDialog.getInstance(mContext).updateVersionInfoData(bean.getData().getVersionName(),bean.getData().getUpdateInfo());
        }
    }
    /**
     * Stores the counts in fields and posts what=1 so the progress bar is redrawn on the handler's
     * thread.
     */
    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        mBytesWritten = bytesWritten;
        mTotalSize = totalSize;
        Message msg = new Message();
        msg.arg1 = mBytesWritten;
        msg.arg2 = mTotalSize;
        msg.what = 1;
        mProgressHandler.sendMessage(msg);
    }

    @Override
    public void downloadComplete() {
        CommonDialog.getInstance(mContext).dismissDialog();
    }

    /**
     * Posts what=0 so mProgressHandler opens the downloading dialog.
     */
    @Override
    public void startDownload() {
        Message msg = new Message();
        msg.what = 0;
        mProgressHandler.sendMessage(msg);
    }
}
