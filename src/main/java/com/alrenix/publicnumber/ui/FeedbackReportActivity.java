/*
 * Shows a fixed report screen whose title is the alarm string, with the right-side icon hidden and
 * the back bar visible. onClick acts only on the back bar, which closes the activity.
 */
package com.alrenix.publicnumber.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.publicnumber.R;

public class FeedbackReportActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout mLLOk;
	private LinearLayout mLLBack;
	private TextView mTvMainTitleInfo;
	private ImageView mIvRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_back_report);
		initView();
	}

	private void initView() {
		mLLOk = (LinearLayout) findViewById(R.id.ll_ok);

		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mTvMainTitleInfo = (TextView) findViewById(R.id.tv_main_title_info);

		mTvMainTitleInfo.setText(mContext.getString(R.string.alarm));
		mLLBack.setOnClickListener(this);
		mLLOk.setOnClickListener(this);
		mLLBack.setVisibility(View.VISIBLE);
		mIvRight.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}

	}

}
