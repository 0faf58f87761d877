/*
 * Sets a new password for the mobile number passed in the "mobile" extra, as the last step of the
 * forgotten-password flow. onCreate registers the activity as the network-status listener of
 * WebManager and as the account listener of WebAccountManager. The first drives a progress dialog
 * around requests, and the second delivers findPwdWordSuccess. Tapping the button trims both
 * fields and checks them with checkPwdValid, then sends the mobile number with the password. On
 * success LoginActivity is brought forward with FLAG_ACTIVITY_CLEAR_TOP and this screen finishes.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.alrenix.publicnumber.impl.IAccountManger;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.webmamager.WebAccountManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

/**
 * 忘记密码
 */
public class ReSetPwdActivity extends BaseActivity
        implements View.OnClickListener , IAccountManger ,IListenerNetWorkStatus{

    private TextView mTvResetPwd;
    private ImageView mIvRight;
    private EditText mEtNewPwdWord;
    private EditText mEtConfirePwdWord;
    private LinearLayout mLLOk;
    private TextView mTvTitle;
    private EditText mEtMobile;
    private LinearLayout mLLBack;
    private String mMobile;
    private User mUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        // Both listeners are registered once, here; PwdModifyActivity, by contrast, sets and
        // clears the same WebAccountManager listener on resume and pause.
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        WebAccountManager.getInstance(mContext).setmIAccountManger(this);
        getIntentData();
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView(){
        mTvResetPwd=(TextView)findViewById(R.id.tv_ok_detail);
        mIvRight=(ImageView)findViewById(R.id.iv_right);
        mEtNewPwdWord=(EditText)findViewById(R.id.et_new_pwd);
        mEtConfirePwdWord=(EditText)findViewById(R.id.et_confire_pwd);
        mLLOk=(LinearLayout)findViewById(R.id.ll_find_pwd);
        mTvTitle=(TextView)findViewById(R.id.tv_main_title_info);
        mLLBack=(LinearLayout)findViewById(R.id.ll_back);
        mLLBack.setOnClickListener(this);
        mLLOk.setOnClickListener(this);
        mLLBack.setVisibility(View.VISIBLE);
        mIvRight.setVisibility(View.GONE);
        mTvTitle.setText(mContext.getString(R.string.reset_pwd));
        mTvResetPwd.setText(mContext.getString(R.string.reset_pwd));
    }

    private void getIntentData(){
        // Sent unchanged as the account to reset; it stays null if the extra is missing.
        mMobile = getIntent().getStringExtra("mobile");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_find_pwd:
                //重置密码
                String newPwd=mEtNewPwdWord.getText().toString().trim();
                String confirePwd=mEtConfirePwdWord.getText().toString().trim();
                if(checkPwdValid(newPwd, confirePwd)){
                    // confirePwd is sent, and it equals newPwd once checkPwdValid has passed.
                    WebAccountManager.getInstance(mContext).findPwdWord(mContext,mMobile,
                            confirePwd);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when both fields are non-empty, equal and 4 to 16 characters long; the
     * first failing rule shows its toast and the later rules are skipped. Example: "abc" typed in
     * both fields passes the empty and equality checks but fails the length check with pwd_simple.
     */
    private boolean checkPwdValid(String newPwd, String confirePwd){
        boolean ret=true;
        if(TextUtils.isEmpty(newPwd)||TextUtils.isEmpty(confirePwd)){
            WindowsToast.makeText(mContext,mContext.getText(R.string.pwd_empty)).show();
            ret = false;
        }else{
            if(!newPwd.equals(confirePwd)){
                WindowsToast.makeText(mContext,mContext.getText(R.string.pwd_isaline)).show();
                ret = false;
            }else{
                // Only newPwd's length is tested, which is enough because both strings are already
                // known to be equal.
                if(newPwd.length()>16||newPwd.length()<4){
                    WindowsToast.makeText(mContext,mContext.getText(R.string.pwd_simple)).show();
                    ret = false;
                }
            }
        }
        return ret;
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
        // Reached after the reset succeeds. If a LoginActivity is already in the task,
        // FLAG_ACTIVITY_CLEAR_TOP closes every activity above it, so the earlier steps of the flow
        // are dropped and the user signs in with the new password.
        Intent  intent=new Intent(mContext,LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void startNetWorkRequest(String message) {
        // Shows the shared "uploading" dialog when a request starts; the message argument is not
        // used, and the handler passed in only calls the default handling.
        CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.uploading), 2, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        });
    }

    @Override
    public void endNetWorkRequest(String message) {
        // This method and netWorkError both dismiss the same shared dialog, so it closes whether
        // the request finishes or fails.
        CommonDialog.getInstance(mContext).dismissDialog();
    }

    @Override
    public void netWorkError(String message) {
        // Shows the fixed network_error string rather than the message passed in.
        WindowsToast.makeText(mContext,mContext.getString(R.string.network_error)).show();
        CommonDialog.getInstance(mContext).dismissDialog();
    }

    @Override
    public void editorAccountPhotoSuccess(ResultBean bean) {

    }

    @Override
    public void isExitUserName(ResultBean bean) {

    }

    @Override
    public UserInfo viewAcount(AccountComponment accountComponment) {
        return null;
    }

    @Override
    public void uploadHead(ResultBean bean) {

    }
}
