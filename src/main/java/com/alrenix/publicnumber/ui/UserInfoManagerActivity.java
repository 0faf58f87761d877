/*
 * Builds the account management menu and routes each row click. Logout goes to WebAccountManager,
 * mobile and mail binding open RegisterActivity with a type extra, feedback opens the feedback
 * screen, and back finishes the activity.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.webmamager.WebAccountManager;

public class UserInfoManagerActivity extends BaseActivity implements
		OnClickListener {

	private TextView mTvTitle;

	private LinearLayout mLLBack, mLLBindMobile, mLLBindMail, mLLExitAccount,
			mLLFaceBack, mLLUpdateVersion;

	private ImageView mIvRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accout_manager);
		initView();
	}
	
	private void initView() {
		mLLFaceBack = (LinearLayout) findViewById(R.id.ll_face_back);
		mLLUpdateVersion = (LinearLayout) findViewById(R.id.ll_update_version);
		mLLBindMobile = (LinearLayout) findViewById(R.id.ll_mobile);
		mLLBindMail = (LinearLayout) findViewById(R.id.ll_mail);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mLLExitAccount = (LinearLayout) findViewById(R.id.ll_exit);
		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		// The right icon is hidden, but it still gets this listener.
		mIvRight.setVisibility(View.GONE);
		mIvRight.setOnClickListener(this);
		mLLBack.setOnClickListener(this);
		mLLFaceBack.setOnClickListener(this);
		mLLUpdateVersion.setOnClickListener(this);
		mLLBack.setVisibility(View.VISIBLE);
		mLLBindMobile.setOnClickListener(this);
		mLLBindMail.setOnClickListener(this);
		mLLExitAccount.setOnClickListener(this);
		mTvTitle.setText(mContext.getString(R.string.my_accout_manager));
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_exit:
			// Logout is delegated entirely to the manager; this activity stays open unless the
			// manager closes it.
			WebAccountManager.getInstance(mContext).logout(mContext,
					"");
			break;
		case R.id.ll_mobile:
			intent = new Intent(mContext, RegisterActivity.class);
			// The "type" extra selects the binding mode in RegisterActivity: 2 for mobile, 1 for
			// mail.
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.ll_mail:
			intent = new Intent(mContext, RegisterActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.ll_face_back:
			intent = new Intent(mContext, FeedbackReportActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_update_version:
			intent = new Intent(mContext, FeedbackReportActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
