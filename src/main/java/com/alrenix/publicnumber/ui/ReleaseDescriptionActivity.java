/*
 * Shows a single text box whose title and result code depend on the "flag" extra. "Complete"
 * returns the trimmed text under "detail" and closes. Back closes without setting a result, so the
 * caller gets the framework's default cancel result.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.publicnumber.R;

/**
 * 填写描述："flag"为0时是描述（结果码1007），为1时是费用说明（结果码98），文字放在"detail"中返回
 */
public class ReleaseDescriptionActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLLBack;
    private LinearLayout mLLRelease;
    private TextView mTvTitle;
    private TextView mTvRelease;
    private EditText mEtDescription;
    private int mFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_detail);
        // A missing "flag" extra is 0, which is the plain description case.
        mFlag = getIntent().getIntExtra("flag", 0);
        initView();
    }

    private void initView() {
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mLLRelease = (LinearLayout) findViewById(R.id.ll_release);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mTvRelease = (TextView) findViewById(R.id.tv_release);
        mEtDescription = (EditText) findViewById(R.id.et_description);
        mLLBack.setOnClickListener(this);
        mLLRelease.setOnClickListener(this);
        mTvRelease.setText(mContext.getString(R.string.complete));
        // Only flag 1 gets the price-description title; every other value shows the description
        // title.
        mTvTitle.setText(mContext.getString(mFlag == 1 ? R.string.price_descrption : R.string.description));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_release:
                Intent intent = new Intent();
                // The text may be empty; it is returned as-is after trimming.
                intent.putExtra("detail", mEtDescription.getText().toString().trim());
                // Only flag 1 maps to 98. Flag 0 and any other value return 1007, so the caller
                // tells the two cases apart by the result code.
                setResult(mFlag == 1 ? 98 : 1007, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
