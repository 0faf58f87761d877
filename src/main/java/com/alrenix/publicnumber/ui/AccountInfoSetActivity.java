/*
 * Account settings screen. It shows the account id from the "account_id" extra and the nickname of
 * the logged-in user, and offers password change, logout, exit, version check and cache clearing.
 * It registers itself as the callback on the WebAccountManager and WebCheckVersionManager
 * singletons in onResume and passes null in onPause. Logout, exit and cache clearing run only
 * after a CommonDialog confirmation posts what 1. A version check flows from checkVersion to a
 * confirm dialog and downloadFile, then to startDownload, onProgress and downloadComplete, which
 * drive the progress dialog through mProgressHandler.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.AccountComponment;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.bean.UserComponment;
import com.alrenix.publicnumber.bean.VersionBean;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.impl.IAccountManger;
import com.alrenix.publicnumber.impl.ICheckVersion;
import com.alrenix.publicnumber.utils.PckManager;
import com.alrenix.publicnumber.utils.PictureUtil;
import com.alrenix.publicnumber.webmamager.WebAccountManager;
import com.alrenix.publicnumber.webmamager.WebCheckVersionManager;
import com.alrenix.publicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;

/**
 * 个人账号设置
 */
public class AccountInfoSetActivity extends BaseActivity implements
        View.OnClickListener, IAccountManger,ICheckVersion {
    private TextView mTvTitle, mTvAccountId, mTvMobile;
    private String mAccountId;
    private WebAccountManager mWebAccountManager;
    private UserDAO mUserDAO;
    private User mUser;
    private LinearLayout mLLBack, mLLExit, mLLModifyPwd,mLLlogout, mLLCheckVersion, mLLClearCache;
    private ImageView mIvRight;
    /**
     * Progress values that onProgress stores and that mProgressHandler reads when updating the
     * bar; it does not read msg.arg1 and arg2.
     */
    private int mBytesWritten =0;
    private int mTotalSize = 0;

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to
     * that thread's Looper and dialog calls from onProgress and startDownload run there. what 0
     * opens the downloading dialog (type 3) with this handler; any other what updates the bar.
     */
    private android.os.Handler mProgressHandler =new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0) {
                CommonDialog.getInstance(mContext).showDialog(mContext,mContext.getString(R.string.downloading),3,mProgressHandler);
            }else {
                CommonDialog.getInstance(mContext).updateProgressBar(mBytesWritten,mTotalSize);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * initView must run before initData because initData writes into the views, and getIntentData
     * must run before it to fill mAccountId. initData calls mUser.getNickname(), so a user row
     * with login flag 1 must exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_set);
        initView();
        getIntentData();
        mUserDAO = UserDAO.getInstance(mContext);
        mUser = mUserDAO.selectUserByIsLogin(1);
        mWebAccountManager = WebAccountManager.getInstance(mContext);
        initData();

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Makes this screen the receiver of version and account results while it is in the
        // foreground.
        WebCheckVersionManager.getInstance(mContext).setmICheckVersion(this);
        WebAccountManager.getInstance(mContext).setmIAccountManger(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing null here undoes the registration made in onResume.
        WebCheckVersionManager.getInstance(mContext).setmICheckVersion(null);
        WebAccountManager.getInstance(mContext).setmIAccountManger(null);
    }
    /**
     * 初始化数据
     */
    private void initData() {
        mTvAccountId.setText(mAccountId);
        mTvMobile.setText(mUser.getNickname());

    }

    /**
     * 初始化控件
     */
    private void initView() {
        mLLExit = (LinearLayout) findViewById(R.id.ll_exit);
        mLLCheckVersion = (LinearLayout) findViewById(R.id.ll_check_version);
        mLLClearCache = (LinearLayout) findViewById(R.id.ll_clear_cache);
        mTvMobile = (TextView) findViewById(R.id.tv_req_mobile_value);
        mLLlogout= (LinearLayout) findViewById(R.id.ll_logout);
        mTvAccountId = (TextView) findViewById(R.id.tv_account_id);
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mLLModifyPwd = (LinearLayout) findViewById(R.id.ll_accout_pwd_modify);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mIvRight.setVisibility(View.GONE);
        mLLBack.setVisibility(View.VISIBLE);
        mLLModifyPwd.setOnClickListener(this);
        mLLClearCache.setOnClickListener(this);
        mLLBack.setOnClickListener(this);
        mLLExit.setOnClickListener(this);
        mLLlogout.setOnClickListener(this);
        mLLCheckVersion.setOnClickListener(this);
        mTvTitle.setText(mContext.getString(R.string.account_set));
    }

    /**
     * 获取意图
     */
    private void getIntentData() {
        mAccountId = getIntent().getStringExtra("account_id");
    }

    /**
     * Both the photo and the nickname screens are started with request code 4455. Any result for
     * that code closes this screen, whatever resultCode is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 4455) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back: // 返回键
                finish();
                break;
            // The flag extra repeats the request code 4455, which onActivityResult matches to
            // finish this screen.
            case R.id.ll_accout_photo: // 头像
                Intent intentPhoto = new Intent(mContext,CapturePictureActivity.class);
                intentPhoto.putExtra("flag",4455);
                startActivityForResult(intentPhoto,4455);
                break;
            case R.id.ll_accout_name: // 昵称
                Intent intent =new Intent(mContext, EditAccountActivity.class);
                startActivityForResult(intent,4455);
                break;
            case R.id.ll_accout_pwd_modify: // 修改密码
                Intent intentPwd = new Intent(mContext, PwdModifyActivity.class);
                intentPwd.putExtra("account_id", mAccountId);
                startActivity(intentPwd);
                break;

            // On confirm (what 1), it exits through App, disconnects RongIM if an instance exists
            // and finally kills its own process. Nothing placed after killProcess would run.
            case R.id.ll_exit: // 退出
                CommonDialog.getInstance(mContext).showDialog(mContext,mContext.getString(R.string.exit_application),1,new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        if(msg.what == 1) {
                            App.getInstance().exit();
                            if (RongIM.getInstance() != null)
                                RongIM.getInstance().getRongIMClient().disconnect(false);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                        super.handleMessage(msg);
                    }
                });
                break;
            // Only sends the logout request with the user's token. Local cleanup happens later in
            // loginOutSuccess, when WebAccountManager calls back.
            case R.id.ll_logout: // 注销
                CommonDialog.getInstance(mContext).showDialog(mContext,mContext.getString(R.string.is_logout),1,new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        if(msg.what == 1) {
                            mWebAccountManager.logoutAccount(mContext, mUser.getWanjiaToken());
                        }
                        super.handleMessage(msg);
                    }
                });

                break;
            // The result arrives asynchronously through checkVersion(VersionBean), which works
            // only while this screen is registered in onResume.
            case R.id.ll_check_version:
                WebCheckVersionManager.getInstance(mContext).checkVersion(mContext,0);
                break;
            // On confirm, deletes every file under the directory from PictureUtil.getWanjiaDir and
            // then shows a success toast.
            case R.id.ll_clear_cache:
                CommonDialog.getInstance(mContext).showDialog(mContext,mContext.getString(R.string.clear_cache),1,new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        if(msg.what == 1) {
                            File rootFile = PictureUtil.getWanjiaDir(mContext);
                            PictureUtil.deleteAllFiles(rootFile);
                            WindowsToast.makeText(mContext,mContext.getString(R.string.clear_cache_success)).show();
                        }
                        super.handleMessage(msg);
                    }
                });

                break;
        }
    }

    /**
     * No-op. Among IAccountManger callbacks, this screen reacts only to loginOutSuccess;
     * viewAcount returns null.
     */
    @Override
    public void loginAction(UserComponment bean) {
    }

    @Override
    public void editorAccountInfoSuccess(ResultBean bean) {

    }

    @Override
    public void registerSuccess(UserComponment bean) {
    }

    /**
     * Clears the login flag for this user in the database, exits through App, logs out of RongIM
     * if an instance exists, then opens LoginWelcomeActivity and finishes this screen so Back
     * cannot return to it.
     */
    @Override
    public void loginOutSuccess() {
        mUserDAO.setUserLogout(0,mUser.getId());
        App.getInstance().exit();
        if (RongIM.getInstance() != null)
            RongIM.getInstance().logout();
        Intent intent = new Intent(mContext,LoginWelcomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void touristSuccess() {
    }

    @Override
    public void requestAccountList(AccountComponment accountComponment) {
    }

    @Override
    public void modifyPhotoSuccess() {
    }

    @Override
    public void pwdModifySuccess() {
    }

    @Override
    public void findPwdWordSuccess() {
    }

    @Override
    public void checkVersion(final VersionBean bean) {
        // The local version code comes from PckManager and is compared with the server's. If ret
        // is non-zero, or the local code is higher (say 6 against 5), neither branch runs and
        // nothing is shown.
        int versionCode = PckManager.getVersion(mContext);
        // Integer.valueOf throws NumberFormatException if the server's version code is not
        // numeric. Both branches take only an answer with ret 0 and compare the integer version
        // codes; for example, local 5 and server 5 shows "already new", while local 4 and server 5
        // offers the update.
        if(bean.getRet() == 0 && versionCode == Integer.valueOf(bean.getData().getVersionCode())) {
            WindowsToast.makeText(mContext,mContext.getString(R.string.already_new_version)).show();
        }else  if(bean.getRet() == 0 && versionCode < Integer.valueOf(bean.getData().getVersionCode())) {
            // Dialog type 4. Confirming with what 1 starts downloading getDownloadUrl(), and any
            // exception is only printed. The download then reports back through startDownload,
            // onProgress and downloadComplete.
            CommonDialog.getInstance(mContext).showDialog(mContext,mContext.getString(R.string.check_version), 4, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        try {
                            WebCheckVersionManager.getInstance(mContext).downloadFile(bean.getData().getDownloadUrl());
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    super.handleMessage(msg);
                }
            });
            // Fills the dialog with the version name and update text after it is shown.
            CommonDialog.getInstance(mContext).updateVersionInfoData(bean.getData().getVersionName(), bean.getData().getUpdateInfo());
        }


    }

    @Override
    public void editorAccountPhotoSuccess(ResultBean bean) {

    }

    @Override
    public void isExitUserName(ResultBean bean) {

    }

    @Override
    public UserInfo viewAcount(AccountComponment bean) {
        return null;
    }

    /**
     * Stores the counts in the fields and posts what 1, so the bar update runs on the handler's
     * thread. For example, onProgress(512, 2048) makes the handler call updateProgressBar(512,
     * 2048).
     */
    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        mBytesWritten =bytesWritten;
        mTotalSize = totalSize;
        Message msg = new Message();
        msg.arg1 = mBytesWritten;
        msg.arg2 = mTotalSize;
        msg.what =1;
        mProgressHandler.sendMessage(msg);
    }

    /**
     * Dismisses the dialog directly on the calling thread, unlike startDownload and onProgress,
     * which post through mProgressHandler.
     */
    @Override
    public void downloadComplete() {
        CommonDialog.getInstance(mContext).dismissDialog();
    }

    /**
     * Posts what 0 so that mProgressHandler opens the downloading dialog before any progress
     * update needs it.
     */
    @Override
    public void startDownload() {
        Message msg = new Message();
        msg.what =0;
        mProgressHandler.sendMessage(msg);
    }

    @Override
    public void uploadHead(ResultBean resultBean) {

    }
}
