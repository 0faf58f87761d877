/*
 * Handles sign-up by phone number. A register tap trims and checks the phone number and then the
 * password pair, and only then asks WebAccountManager whether the number is already taken. The
 * reply comes back through isExitUserName, which opens InputValidCodeActivity with a RegistBean
 * built from the saved phone number and password. The shared WebManager and WebAccountManager
 * singletons are pointed at this screen on every resume, so their callbacks reach it again after
 * another screen has registered itself.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.AccountComponment;
import com.alrenix.publicnumber.bean.RegistBean;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.UserComponment;
import com.alrenix.publicnumber.impl.IAccountManger;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.utils.FormatUtils;
import com.alrenix.publicnumber.webmamager.WebAccountManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

/**
 * 注册：填写手机号和密码，手机号未注册时进入验证码输入（InputValidCodeActivity），
 * 之后依次是个人信息设置和身份选择。"type"为2时标题为绑定手机，为1时为绑定邮箱。
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        IAccountManger, IListenerNetWorkStatus {

    private LinearLayout mLLBack;
    private LinearLayout mLLReg;
    private TextView mTvTitle;
    private EditText mEtMobile;
    private EditText mEtPwd;
    private EditText mEtConfirePwd;
    /**
     * Filled only on a register tap. isExitUserName reads these saved values, not the fields, when
     * it builds the RegistBean after the asynchronous reply.
     */
    private String mMobile;
    private String mPwd;
    /**
     * Taken from the "type" extra. It only picks the title text: 2 and 1 give the two binding
     * titles, and anything else gives the plain registration title.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // 注册完成时身份选择界面调用App.exit()关闭本页
        App.getInstance().addActivity(this);
        // With no "type" extra this is 0, which shows the registration title.
        mType = getIntent().getIntExtra("type", 0);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume rather than once in onCreate, because other screens, such as
        // ReleaseNearActivity, point the same singletons at themselves.
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        WebAccountManager.getInstance(mContext).setmIAccountManger(this);
    }

    private void initView() {
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mLLReg = (LinearLayout) findViewById(R.id.ll_reg);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mEtMobile = (EditText) findViewById(R.id.et_mobile);
        mEtPwd = (EditText) findViewById(R.id.et_user_pwd);
        mEtConfirePwd = (EditText) findViewById(R.id.et_confire_pwd);
        mLLBack.setOnClickListener(this);
        mLLReg.setOnClickListener(this);
        if (mType == 2) {
            mTvTitle.setText(mContext.getString(R.string.mobile_bind));
        } else if (mType == 1) {
            mTvTitle.setText(mContext.getString(R.string.mail_bind));
        } else {
            mTvTitle.setText(mContext.getString(R.string.reg));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_reg:
                // Both values are trimmed, so a number typed with surrounding spaces still passes
                // the format check.
                mMobile = mEtMobile.getText().toString().trim();
                mPwd = mEtPwd.getText().toString().trim();
                String confirePwd = mEtConfirePwd.getText().toString().trim();
                // The phone number is checked first, so a bad number and a bad password together
                // show only the phone-number toast.
                if (!FormatUtils.isMobileNO(mMobile)) {
                    WindowsToast.makeText(mContext, mContext.getString(R.string.mobile_invalid)).show();
                } else if (checkPwdValid(mPwd, confirePwd)) {
                    // 先查手机号是否已注册，结果在isExitUserName中
                    WebAccountManager.getInstance(mContext).isExitUserName(mContext, mMobile);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 与重置密码相同的规则：不能为空、两次一致、长度4到16
     */
    private boolean checkPwdValid(String pwd, String confirePwd) {
        // The checks run in order and only the first failure shows a toast. For example,
        // "abc"/"abc" passes the empty and match checks but fails on length 3. A 16-character
        // password passes and a 17-character one fails. The length is measured on the text trimmed
        // in onClick.
        boolean ret = true;
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirePwd)) {
            WindowsToast.makeText(mContext, mContext.getText(R.string.pwd_empty)).show();
            ret = false;
        } else if (!pwd.equals(confirePwd)) {
            WindowsToast.makeText(mContext, mContext.getText(R.string.pwd_isaline)).show();
            ret = false;
        } else if (pwd.length() > 16 || pwd.length() < 4) {
            WindowsToast.makeText(mContext, mContext.getText(R.string.pwd_simple)).show();
            ret = false;
        }
        return ret;
    }

    /**
     * 106为已注册；0为未注册，带着注册对象进入验证码输入
     */
    @Override
    public void isExitUserName(ResultBean bean) {
        // Any ret code other than 106 or 0 shows no toast and opens no screen.
        if (bean.getRet() == 106) {
            WindowsToast.makeText(mContext, mContext.getString(R.string.mobile_register)).show();
        } else if (bean.getRet() == 0) {
            // Built from mMobile and mPwd saved at the tap, and passed to the code-entry screen
            // together with the bare phone number under "mobile".
            RegistBean registBean = new RegistBean();
            registBean.setMobile(mMobile);
            registBean.setPassword(mPwd);
            Intent intent = new Intent(mContext, InputValidCodeActivity.class);
            intent.putExtra("mobile", mMobile);
            intent.putExtra("register", registBean);
            startActivity(intent);
        }
    }

    /**
     * This screen does nothing in the IAccountManger callbacks below; only isExitUserName has an
     * effect here.
     */
    @Override
    public void loginAction(UserComponment bean) {

    }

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
    public void uploadHead(ResultBean resultBean) {

    }

    /**
     * The start and end network hooks are empty, so no progress dialog is shown during the
     * registration check.
     */
    @Override
    public void startNetWorkRequest(String message) {

    }

    @Override
    public void endNetWorkRequest(String message) {

    }

    @Override
    public void netWorkError(String message) {
        // Only network failures give feedback here; the message passed in is not shown.
        WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
    }
}
