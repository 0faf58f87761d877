/*
 * Sends an SMS verification code to the "mobile" number as soon as the screen opens, then has the
 * server check the code the user types. Both requests go through the shared WebAccountManager, and
 * their replies arrive later on sendValidCodeSuccess and checkValidCodeSuccess, so this activity
 * registers itself as the listener in onCreate and again in onResume. Each send starts a 60-second
 * CountDownTimer that keeps the resend button disabled while it runs. After a passing check, the
 * screen forwards to profile setup or password reset, depending on whether a RegistBean came in,
 * and closes itself.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.RegistBean;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.webmamager.WebAccountManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

/**
 * 输入短信验证码：进入即向"mobile"发送验证码，校验通过后，
 * 带"register"（注册对象）时进入个人信息设置，否则（找回密码）进入重置密码。
 */
public class InputValidCodeActivity extends BaseActivity implements View.OnClickListener,
        WebAccountManager.IValidCodeListener, IListenerNetWorkStatus {

    private LinearLayout mLLBack;
    private LinearLayout mLLOk;
    private TextView mTvTitle;
    private TextView mTvMobile;
    private TextView mTvCode;
    private EditText mEtValideCode;
    private String mMobile;
    private RegistBean mRegisterBean;
    /**
     * Created in initView and started by every sendValidCode call; cancelled in onDestroy so its
     * ticks stop updating views once the screen is gone.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_valide_code);
        // Intent data is read before initView because initView displays mMobile. initView must run
        // before sendValidCode because it creates the timer that sendValidCode starts.
        getIntentData();
        initView();
        // The listeners are set before the first request so that its reply reaches this screen.
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        WebAccountManager.getInstance(mContext).setmIValidCodeListener(this);
        sendValidCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each manager instance holds a single listener, so registering again on return to the
        // foreground takes the callbacks back from any screen that replaced them.
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        WebAccountManager.getInstance(mContext).setmIValidCodeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCountDownTimer.cancel();
    }

    private void getIntentData() {
        mMobile = getIntent().getStringExtra("mobile");
        // Null in the password-recovery flow; checkValidCodeSuccess uses this to choose the next
        // screen.
        mRegisterBean = (RegistBean) getIntent().getSerializableExtra("register");
    }

    private void initView() {
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mLLOk = (LinearLayout) findViewById(R.id.ll_ok);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mTvMobile = (TextView) findViewById(R.id.tv_moile);
        mTvCode = (TextView) findViewById(R.id.tv_code);
        mEtValideCode = (EditText) findViewById(R.id.et_valide_code);
        mLLBack.setOnClickListener(this);
        mLLOk.setOnClickListener(this);
        mTvCode.setOnClickListener(this);
        mTvTitle.setText(mContext.getString(R.string.input_valid_code));
        mTvMobile.setText(mMobile);
        // 60秒内不能重发
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 45300 ms left is shown as 45.
                mTvCode.setText(mContext.getString(R.string.retry_code, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Reached only after the full 60 seconds; re-enabling the button lets the next tap
                // on tv_code send again.
                mTvCode.setEnabled(true);
                mTvCode.setText(mContext.getString(R.string.get_code));
            }
        };
    }

    private void sendValidCode() {
        // A disabled view receives no clicks, so no second send is possible until the timer's
        // onFinish re-enables it.
        mTvCode.setEnabled(false);
        mCountDownTimer.start();
        WebAccountManager.getInstance(mContext).sendValidCode(mContext, mMobile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_code:
                sendValidCode();
                break;
            case R.id.ll_ok:
                // Surrounding spaces are dropped, so a code made only of spaces counts as empty
                // and no request is sent.
                String code = mEtValideCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    WindowsToast.makeText(mContext, mContext.getString(R.string.valide_emptity)).show();
                } else {
                    WebAccountManager.getInstance(mContext).checkValidCode(mContext, mMobile, code);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void sendValidCodeSuccess(ResultBean bean) {
        // A ret of 0 means the SMS was sent; any other value shows the server's own message
        // instead.
        if (bean.getRet() == 0) {
            WindowsToast.makeText(mContext, mContext.getString(R.string.invalid_code_send)).show();
        } else {
            WindowsToast.makeText(mContext, bean.getMsg()).show();
        }
    }

    @Override
    public void checkValidCodeSuccess(ResultBean bean) {
        // On a wrong code the screen stays open so the user can type the code again.
        if (bean.getRet() != 0) {
            WindowsToast.makeText(mContext, mContext.getString(R.string.invalid_code_error)).show();
            return;
        }
        Intent intent;
        if (mRegisterBean != null) {
            intent = new Intent(mContext, RegUserInfoSetActivity.class);
            intent.putExtra("register", mRegisterBean);
        } else {
            intent = new Intent(mContext, ReSetPwdActivity.class);
            intent.putExtra("mobile", mMobile);
        }
        startActivity(intent);
        // Finishing here keeps Back from returning to code entry after the code has been accepted.
        finish();
    }

    @Override
    public void startNetWorkRequest(String message) {

    }

    @Override
    public void endNetWorkRequest(String message) {

    }

    @Override
    public void netWorkError(String message) {
        // Shows only a toast; the resend timer keeps running, and the user can retry once it ends.
        WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
    }
}
