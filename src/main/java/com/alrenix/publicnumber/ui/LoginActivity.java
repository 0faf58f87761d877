/*
 * Logs a user in with mobile number and password through the shared WebAccountManager, whose reply
 * comes back on loginAction. On success it records the user id in App and in preferences, then
 * writes the token, user, login status and any accounts to the local database. It then either
 * returns to a caller that started it for a result, or closes the pages tracked by App and opens
 * the main tab screen. The network callbacks show and hide a progress dialog around the request,
 * and of the IAccountManger callbacks only loginAction acts.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.AccountComponment;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.UserComponment;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.impl.IAccountManger;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.sharepefence.SharePerfenceUtil;
import com.alrenix.publicnumber.utils.FormatUtils;
import com.alrenix.publicnumber.webmamager.WebAccountManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

/**
 * 登录：手机号和密码登录，成功后保存用户、帐户并置为登录状态。
 * 由“我的”以请求码10000打开时返回结果码10000，否则进入主界面。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        IAccountManger, IListenerNetWorkStatus {

    private LinearLayout mLLBack;
    private LinearLayout mLLLogin;
    private TextView mTvTitle;
    private TextView mTvForgetPwd;
    private TextView mTvReg;
    private EditText mEtUserName;
    private EditText mEtUserPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registering with App lets App.exit() close this page, together with the welcome page,
        // once login succeeds.
        App.getInstance().addActivity(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到前台重新注册，其他界面会替换共用的回调
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        WebAccountManager.getInstance(mContext).setmIAccountManger(this);
    }

    private void initView() {
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mLLLogin = (LinearLayout) findViewById(R.id.ll_login);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mTvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
        mTvReg = (TextView) findViewById(R.id.tv_reg);
        mEtUserName = (EditText) findViewById(R.id.et_user_name);
        mEtUserPwd = (EditText) findViewById(R.id.et_user_pwd);
        mLLBack.setOnClickListener(this);
        mLLLogin.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
        mTvReg.setOnClickListener(this);
        mTvTitle.setText(mContext.getString(R.string.login));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_login:
                String mobile = mEtUserName.getText().toString().trim();
                String pwd = mEtUserPwd.getText().toString().trim();
                // Checks run in order and stop at the first failure, so a bad number is reported
                // even when the password is also empty.
                if (!FormatUtils.isMobileNO(mobile)) {
                    WindowsToast.makeText(mContext, mContext.getString(R.string.mobile_invalid)).show();
                } else if (TextUtils.isEmpty(pwd)) {
                    WindowsToast.makeText(mContext, mContext.getString(R.string.pwd_empty)).show();
                } else {
                    // Nothing is returned here; the reply is handled in loginAction.
                    WebAccountManager.getInstance(mContext).login(mContext, mobile, pwd);
                }
                break;
            case R.id.tv_forget_pwd:
                startActivity(new Intent(mContext, ForgetPwdActivity.class));
                break;
            case R.id.tv_reg:
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 没有用户即登录失败，显示服务器的提示
     */
    @Override
    public void loginAction(UserComponment userComponment) {
        // Nothing is saved on failure, so the previously current user id stays in place.
        if (userComponment.getUser() == null) {
            WindowsToast.makeText(mContext, userComponment.getMsg()).show();
            return;
        }
        App.mCurrentUserId = userComponment.getUser().getId();
        // The id is kept both in App for this process and in preferences under "current_user_id".
        SharePerfenceUtil.setParam(mContext, "current_user_id", userComponment.getUser().getId());
        // 已有本地帐户，首页不再申请游客帐户
        SharePerfenceUtil.setParam(mContext, "first_launcher", false);
        // The token and user row are written first; updateLoginStatus then records this user's
        // login state.
        UserDAO.getInstance(mContext).editorUserTable(userComponment.getWanjiaToken(), userComponment.getUser());
        UserDAO.getInstance(mContext).updateLoginStatus(userComponment.getUser());
        // A null or empty account list skips the insert, leaving the account table as it was.
        if (userComponment.getmAccountInfoList() != null && userComponment.getmAccountInfoList().size() > 0) {
            AccountDAO.getInstance(mContext).insertAccountTable(userComponment.getmAccountInfoList());
        }
        // getCallingActivity is null after a plain startActivity, so only a screen waiting for a
        // result gets one; every other entry starts the main screen afresh.
        if (getCallingActivity() != null) {
            setResult(10000);
            finish();
        } else {
            // exit runs first so pages such as the welcome page are closed before the main screen
            // starts; CLEAR_TOP removes anything above an existing TabManagerActivity in that
            // task.
            App.getInstance().exit();
            Intent intent = new Intent(mContext, TabManagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * This and the following IAccountManger callbacks are not part of the login flow and do
     * nothing here.
     */
    @Override
    public void pwdModifySuccess() {

    }

    @Override
    public void findPwdWordSuccess() {

    }

    @Override
    public void registerSuccess(UserComponment bean) {

    }

    @Override
    public void requestAccountList(AccountComponment accountComponment) {

    }

    @Override
    public void modifyPhotoSuccess() {

    }

    @Override
    public void touristSuccess() {

    }

    @Override
    public void loginOutSuccess() {

    }

    @Override
    public void editorAccountInfoSuccess(ResultBean bean) {

    }

    @Override
    public void editorAccountPhotoSuccess(ResultBean bean) {

    }

    @Override
    public UserInfo viewAcount(AccountComponment bean) {
        return null;
    }

    @Override
    public void isExitUserName(ResultBean bean) {

    }

    @Override
    public void uploadHead(ResultBean resultBean) {

    }

    @Override
    public void startNetWorkRequest(String message) {
        // The Handler given to the dialog only calls super in handleMessage, so no message from
        // the dialog triggers anything on this screen.
        CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.logining), 2, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        });
    }

    @Override
    public void endNetWorkRequest(String message) {
        CommonDialog.getInstance(mContext).dismissDialog();
    }

    @Override
    public void netWorkError(String message) {
        // Dismissing here as well keeps the progress dialog from staying on screen after a network
        // error.
        CommonDialog.getInstance(mContext).dismissDialog();
        WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
    }
}
