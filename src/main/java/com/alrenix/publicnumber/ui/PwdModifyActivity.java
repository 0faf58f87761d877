/*
 * Lets the logged-in user change their password. onCreate loads the local user whose login flag is
 * 1, onResume makes this activity the listener of the shared WebAccountManager, and onPause sets
 * that listener to null, so account replies reach this screen only while it is in the foreground.
 * Tapping OK checks both fields in turn and, if the new password is 4 to 16 characters long, sends
 * the user's token with the old and new passwords. pwdModifySuccess then closes the screen, and
 * the other IAccountManger callbacks do nothing here.
 */
package com.alrenix.publicnumber.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.AccountComponment;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.bean.UserComponment;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.impl.IAccountManger;
import com.alrenix.publicnumber.webmamager.WebAccountManager;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

/**
 * 密码修改Activity
 *
 */
public class PwdModifyActivity extends BaseActivity implements View.OnClickListener, IAccountManger {

    private LinearLayout mLLBack, mLLRight;
    private LinearLayout mLLOk;
    private TextView mTvMainInfo;
    private TextView mTvOk;
    private EditText mEtOldPwd;
    private EditText mEtNewPwd;
    private WebAccountManager mWebAccountManager;
    private User mUser;
    private String mAccountId;
    private ImageView mIvRight;
    private UserDAO mUserDAO;

    private void getIntentData() {
        // Stays null when the starting intent supplies no "account_id" extra.
        mAccountId = getIntent().getStringExtra("account_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_modify);
        initView();
        getIntentData();
        mUserDAO = UserDAO.getInstance(mContext);
        // The row flagged as logged in (value 1) supplies the token that is sent with the change
        // request.
        mUser = mUserDAO.selectUserByIsLogin(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on every resume because onPause sets it to null, and another
        // screen may have set its own in between.
        mWebAccountManager = WebAccountManager.getInstance(mContext);
        mWebAccountManager.setmIAccountManger(PwdModifyActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebAccountManager = WebAccountManager.getInstance(mContext);
        // Sets the listener to null, so this paused activity is no longer the registered receiver
        // of account replies.
        mWebAccountManager.setmIAccountManger(null);
    }


    private void initView(){
        mLLOk=(LinearLayout)findViewById(R.id.ll_ok);
        mTvOk=(TextView)findViewById(R.id.tv_release);
        mTvMainInfo=(TextView)findViewById(R.id.tv_main_title_info);
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mEtOldPwd=(EditText)findViewById(R.id.et_pwd);
        mIvRight=(ImageView)findViewById(R.id.iv_right);
        mEtNewPwd=(EditText)findViewById(R.id.et_confire_pwd);
        mIvRight.setVisibility(View.GONE);
        mLLBack.setVisibility(View.VISIBLE);
        mTvMainInfo.setText(mContext.getString(R.string.pwd_modify));
        mTvOk.setText(mContext.getString(R.string.ok));
        mLLBack.setOnClickListener(this);
        mLLOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_ok:
                // Checks run in order (empty old password, empty new password, then length), and
                // only the first failing check shows its toast.
                if(TextUtils.isEmpty(mEtOldPwd.getText().toString())){
                    WindowsToast.makeText(mContext,mContext.getString(R.string.org_pwd_empty)).show();
                }else if(TextUtils.isEmpty(mEtNewPwd.getText().toString())){
                    WindowsToast.makeText(mContext,mContext.getString(R.string.new_pwd_empty)).show();
                }else{
                    // Both bounds are inclusive: a new password of 4 or 16 characters is sent,
                    // while 3 or 17 characters show the pwd_simple toast. The text is not trimmed,
                    // so spaces count toward the length.
                    if(mEtNewPwd.getText().toString().length()<=16&&mEtNewPwd.getText().toString().length()>=4) {
                        // mWebAccountManager is the instance fetched in onResume, which runs
                        // before any click can reach this handler.
                        mWebAccountManager.editPwdword(mContext, mUser.getWanjiaToken(), mEtOldPwd.getText().toString(),
                                mEtNewPwd.getText().toString());
                    }else{
                        WindowsToast.makeText(mContext,mContext.getText(R.string.pwd_simple)).show();
                    }
                }
                break;
        }
    }

    @Override
    public void loginAction(UserComponment userComponment) {

    }

    @Override
    public void editorAccountInfoSuccess(ResultBean bean) {

    }

    @Override
    public void registerSuccess(UserComponment userComponment) {

    }

    @Override
    public void loginOutSuccess() {

    }

    @Override
    public void pwdModifySuccess() {
        // Reached through the listener set in onResume once the change succeeds; finishing returns
        // to the screen that started this one.
        finish();
    }

    @Override
    public void modifyPhotoSuccess() {

    }

    @Override
    public void touristSuccess() {

    }

    @Override
    public void requestAccountList(AccountComponment accountComponment) {

    }

    @Override
    public void findPwdWordSuccess() {

    }

    @Override
    public void editorAccountPhotoSuccess(ResultBean bean) {

    }

    @Override
    public void isExitUserName(ResultBean bean) {

    }

    @Override
    public UserInfo viewAcount(AccountComponment accountComponment) {
        // This screen shows no account, so there is no user info to return.
        return null;
    }

    @Override
    public void uploadHead(ResultBean bean) {

    }
}
