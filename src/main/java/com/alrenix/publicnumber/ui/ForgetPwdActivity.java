/*
 * First step of password recovery. The entered mobile number is checked with
 * FormatUtils.isMobileNO and then sent to WebAccountManager.isExitUserName. This activity
 * registers as the account listener in onResume, and the reply arrives in isExitUserName. Ret 106
 * opens InputValidCodeActivity with the number, and ret 0 shows a toast saying the number is
 * unregistered.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.AccountComponment;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.UserComponment;
import com.alrenix.publicnumber.impl.IAccountManger;
import com.alrenix.publicnumber.utils.FormatUtils;
import com.alrenix.publicnumber.webmamager.WebAccountManager;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

public class ForgetPwdActivity extends BaseActivity implements
		View.OnClickListener, IAccountManger {
	private LinearLayout mLLBack, mLLOk;
	private ImageView mIvRight;
	private TextView mTvTitle;
	private EditText mEtMobile;
	private String mMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foget_pwd);
		initView();
	}

	private void initView() {
		mEtMobile = (EditText) findViewById(R.id.et_mobile);

		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mLLOk = (LinearLayout) findViewById(R.id.ll_find_pwd);
		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mLLBack.setOnClickListener(this);
		mTvTitle.setText(mContext.getString(R.string.forget_pwd_detail));
		mLLOk.setOnClickListener(this);

		mLLBack.setVisibility(View.VISIBLE);
		mIvRight.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering on every resume makes the reply reach this screen, even after another screen
		// had set itself as the listener.
		WebAccountManager.getInstance(mContext).setmIAccountManger(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		WebAccountManager.getInstance(mContext).setmIAccountManger(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		case R.id.ll_find_pwd:
			// Kept in a field because the reply handler needs the number to pass on to the next
			// screen.
			mMobile = mEtMobile.getText().toString().trim();
			if (!FormatUtils.isMobileNO(mMobile)) {
				WindowsToast.makeText(mContext,
						mContext.getString(R.string.mobile_invalid)).show();
			} else {
				WebAccountManager.getInstance(mContext).isExitUserName(
						mContext, mMobile);
			}
			break;
		}
	}

	@Override
	public void loginAction(UserComponment userComponment) {

	}

	@Override
	public void editorAccountPhotoSuccess(ResultBean bean) {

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
	public UserInfo viewAcount(AccountComponment accountComponment) {
		return null;
	}

	@Override
	public void isExitUserName(ResultBean bean) {
		// Per these branches, 106 leads on to code entry and 0 means the number is not registered;
		// any other code does nothing and shows no toast.
		if (bean.getRet() == 106) {
			Intent intent = new Intent(mContext, InputValidCodeActivity.class);
			// Passes the checked number under the "mobile" key.
			intent.putExtra("mobile", mMobile);
			startActivity(intent);
		} else if (bean.getRet() == 0) {
			WindowsToast.makeText(mContext,
					mContext.getString(R.string.mobile_unregister)).show();
		}
	}

	@Override
	public void uploadHead(ResultBean bean) {

	}
}
