/*
 * Entry screen with one button that opens LoginActivity and one that opens RegisterActivity.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.application.App;

/**
 * 登录欢迎页：已有用户但未登录（或刚退出登录）时显示，进入登录或注册
 */
public class LoginWelcomeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLLLogin;
    private LinearLayout mLLRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_welcome);
        // 登录或注册成功后App.exit()关闭本页
        App.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        mLLLogin = (LinearLayout) findViewById(R.id.ll_login);
        mLLRegister = (LinearLayout) findViewById(R.id.ll_register);
        mLLLogin.setOnClickListener(this);
        mLLRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Neither button finishes this page, so Back from login or registration returns here.
            case R.id.ll_login:
                startActivity(new Intent(mContext, LoginActivity.class));
                break;
            case R.id.ll_register:
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
            default:
                break;
        }
    }
}
