/*
 * Shows the mail-binding screen: onCreate inflates the activity_mobile_bind layout, then initView
 * looks up the title bar and input field, shows only the back control and sets the title, and a
 * tap on back reaches onClick, which closes the screen.
 */
package com.alrenix.publicnumber.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.publicnumber.R;

/*邮箱绑定*/
public class MailBindActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtMailBind;//绑定的邮箱

    private ImageView mIvRight;
    private TextView mTvMainInfo;//头部标题
    private LinearLayout mLLBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_bind);
        initView();
    }

    private void initView() {
        mTvMainInfo = findViewById(R.id.tv_main_title_info);
        mIvRight = findViewById(R.id.iv_right);
        mLLBack = findViewById(R.id.ll_back);
        mEtMailBind = findViewById(R.id.et_mobile_bind);

        // Only the back control is shown and given this class as listener, so onClick handles just
        // the ll_back id.
        mLLBack.setVisibility(View.VISIBLE);
        mIvRight.setVisibility(View.GONE);
        mLLBack.setOnClickListener(this);

        mTvMainInfo.setText(mContext.getString(R.string.mail_bind));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            default:
                break;
        }
    }
}
