/*
 * Shows the text decoded from a scanned QR code and, when that text looks like a user card, opens
 * that user's profile. The "result" extra is split on commas. If it has at least two non-empty
 * fields and the second parses as a long, that number is passed to WebAccountManager.viewAccount
 * with an anonymous listener. When the reply holds at least one account, the listener starts
 * UserNativeCenterActivity with the first one and closes this screen; otherwise the raw text stays
 * on display.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.AccountComponment;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.UserComponment;
import com.alrenix.publicnumber.impl.IAccountManger;
import com.alrenix.publicnumber.webmamager.WebAccountManager;

import io.rong.imlib.model.UserInfo;

/**
 * 二维码扫描结果
 */
public class QRCodeResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvContent;
    private TextView mTvTitle;
    private String mResultInfo;
    private LinearLayout mLLBack;
    private ImageView mIvReleaseBlog;
    private String mResultArray[];
    /**
     * 初始化部件
     */
    private void initView(){
        mTvContent = (TextView) findViewById(R.id.tv_qrcode_result);
        mTvTitle=(TextView)findViewById(R.id.tv_main_title_info);
        mLLBack=(LinearLayout)findViewById(R.id.ll_back);
        mIvReleaseBlog=(ImageView)findViewById(R.id.iv_right);
        mIvReleaseBlog.setVisibility(View.GONE);
        mLLBack.setVisibility(View.VISIBLE);
        mTvTitle.setText(mContext.getString(R.string.qr_code));
        mLLBack.setOnClickListener(this);
    }
    /**
     * 获取数据
     */
    private void getIntentData(){
        mResultInfo = getIntent().getStringExtra("result");
        // Example: "a,1024" splits into ["a", "1024"] and asks for user 1024, while "hello" yields
        // one field and is only shown. String.split drops trailing empty strings, so "a," yields
        // just ["a"].
        mResultArray=mResultInfo.split(",");
        // The whole scanned string is shown unchanged, even when it is later recognised as a card.
        mTvContent.setText(mResultInfo);
    }

    private void intentActivity(){
        // The first field only has to be non-empty; its content is never compared, and any fields
        // after the second are ignored.
        if(mResultArray.length>=2&&mResultArray[0]!=null&&!mResultArray[0].equals("")
                &&mResultArray[1]!=null&&!mResultArray[1].equals("")) {
            // A second field that is not a plain number is no card: only its text is shown.
            long userId;
            try {
                userId = Long.valueOf(mResultArray[1]);
            } catch (NumberFormatException e) {
                return;
            }
            // The listener is handed to this call directly; this activity does not implement
            // IAccountManger itself, so only viewAcount below acts on the reply and every other
            // callback is empty.
            WebAccountManager.getInstance(mContext).viewAccount(mContext,
                    userId, new IAccountManger() {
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

                        }

                        @Override
                        public void editorAccountPhotoSuccess(ResultBean bean) {

                        }

                        @Override
                        public void isExitUserName(ResultBean bean) {

                        }

                        @Override
                        public void uploadHead(ResultBean bean) {

                        }

                        @Override
                        public UserInfo viewAcount(AccountComponment accountComponment) {
                            // A number that is no user's finds no account: only the text is shown.
                            if (accountComponment.getData() == null || accountComponment.getData().isEmpty()) {
                                return null;
                            }
                            Intent intent = new Intent(mContext, UserNativeCenterActivity.class);
                            // Only the first entry of the response list is passed on.
                            intent.putExtra("account",
                                    accountComponment.getData().get(0));
                            mContext.startActivity(intent);
                            // Finishing right after the start means Back from the profile skips
                            // this result screen.
                            finish();
                            return null;
                        }

                    });
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_result_activity);
        // initView must run first because getIntentData writes into mTvContent, and getIntentData
        // must run before intentActivity because it fills mResultArray.
        initView();
        getIntentData();
        intentActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
