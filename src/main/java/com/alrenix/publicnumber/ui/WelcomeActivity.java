/*
 * Splash screen that fades in an image over three seconds, then opens FirstStartActivity and
 * finishes itself. Meanwhile, if a logged-in user is stored, it sends an account init request with
 * the user's token and the first stored account's id, or null when no account is stored.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.webmamager.WebAccountManager;

import java.util.List;

public class WelcomeActivity extends BaseActivity {
    private ImageView mIvWelcome;
    private AlphaAnimation mStartAnima;
    private AccountInfoBean mCurrentAccountBean;
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Returns the user stored with login flag 1. When there is none, the init request is
        // skipped and only the animation runs.
        mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
        initAccountId();
        if (mUser != null) {
            // Without a stored account the init goes without an account id; its answer stores
            // the user's accounts.
            WebAccountManager.getInstance(mContext)
                    .accountInit(mContext, mUser.getWanjiaToken(), mCurrentAccountBean == null ? null : mCurrentAccountBean.getId());
        }

        mIvWelcome = (ImageView) findViewById(R.id.iv_welcome);
        initData(mIvWelcome);
    }

    /**
     * 初始化accountId
     */
    private void initAccountId() {
        // Takes the first stored account; the field stays null when the list is null or empty.
        List<AccountInfoBean> accountInfoBeanList = AccountDAO.getInstance(mContext).selectAccountByUserId();
        if (accountInfoBeanList != null && accountInfoBeanList.size() != 0) {
            mCurrentAccountBean = accountInfoBeanList.get(0);
        }
    }

    /**
     * 设置动画
     *
     * @param view
     */
    private void initData(View view) {
        // Opacity rises from 0.1 to 1.0 over 3000 ms, so the image is faintly visible from the
        // first frame.
        mStartAnima = new AlphaAnimation(0.1f, 1.0f);
        mStartAnima.setDuration(3000);
        view.startAnimation(mStartAnima);
        // The listener is set right after startAnimation and is still in time, because the
        // animation begins on a later frame.
        mStartAnima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the end of the fade acts, so the screen changes after the full three
                // seconds.
                redirectTo();
            }
        });
    }


    /**
     * 跳转到FirstStartActivity
     */
    private void redirectTo() {
        // finish removes the splash from the back stack, so pressing back from the next screen
        // does not return here.
        Intent intent = new Intent(getApplicationContext(), FirstStartActivity.class);
        startActivity(intent);
        finish();
    }
}
