/*
 * Builds the user center screen, which switches between a login/register panel and a detail panel
 * for the signed-in account. On create and on each resume it reloads the logged-in user and the
 * account list from the local DAOs and decides login state from the stored token. When logged in
 * it fills the first account's id, nickname and avatar. Clicks open login, register, avatar,
 * settings or the QR scanner for a result, or show a QR code of "accountId,userId".
 * onActivityResult picks the case by request code, flips the panels on the matching success code
 * and reloads the data.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.encode.EncodeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.UserDAO;

import java.util.List;

public class UserAccoutCenterActivity extends BaseActivity implements
		OnClickListener {

	private RelativeLayout mRlMyPhoto, mRlScan, mRlSet, mRlMyCode;

	private LinearLayout mLLLogin, mLLRegister, mLLUserInfo, mLLUserLogin,
			mLLUserDetail;

	private ImageView mIvPhoto, mIvRight;

	private TextView mTvTitle, mTvUserAccount, mTvUserName;

	/**
	 * Cached result of isLogin(); it is recomputed in onCreate, onResume and onActivityResult
	 * before initAccountData reads it.
	 */
	private boolean isLogin;

	/**
	 * Accounts of the local user as returned by AccountDAO; every use in this class reads only
	 * index 0.
	 */
	private List<AccountInfoBean> mAccountInfoList;

	private User mUser;

	private UserDAO mUserTableManager;

	private static final String BS_PACKAGE = "com.google.zxing.client.android";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		App.getInstance().addActivity(this);
		// initData must run before isLogin() because it assigns mUserTableManager, which isLogin()
		// queries; initView comes after so it can choose the visible panel from isLogin.
		initData();
		isLogin = isLogin();
		initView();
		setTitle();
		initAccountData();
	}

	/**
	 * Fills the detail panel from the first account and loads its avatar by appending the
	 * account's head value to a fixed base URL; the loading and progress listeners do nothing.
	 * When not logged in the views are left as they were, so earlier text stays on screen.
	 */
	private void initAccountData() {
		if (isLogin) {
			mTvUserAccount.setText(mAccountInfoList.get(0).getId());
			mTvUserName.setText(mAccountInfoList.get(0).getNickname());
			ImageLoader
					.getInstance()
					.displayImage(
							"http://res.example/" + mAccountInfoList.get(0).getHead(),
							mIvPhoto, mOptionsStyle, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
								}
							}, new ImageLoadingProgressListener() {
								@Override
								public void onProgressUpdate(String imageUri,
										View view, int current, int total) {
								}
							});
		}
	}

	/**
	 * Counts as logged in only when the DAO returns a user flagged 1 whose token is non-null and
	 * is not the literal text "null"; for example a stored token of "null" gives false.
	 */
	private boolean isLogin() {
		boolean ret = false;
		User user = mUserTableManager.selectUserByIsLogin(1);
		if (user != null) {
			if (user.getWanjiaToken() != null
					&& !user.getWanjiaToken().equals("null")) {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes state and text only; panel visibility is changed just in initView and
		// onActivityResult.
		isLogin = isLogin();
		initData();
		initAccountData();
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		String scanResult;
		// Recomputed first so that the initAccountData calls in the cases below use the current
		// login state.
		isLogin = isLogin();
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				Bundle bundle = intent.getExtras();
				// 获取二维码的信息
				scanResult = bundle.getString("result");
				Toast.makeText(mContext, scanResult, Toast.LENGTH_LONG).show();
				// Results shorter than 7 characters are only shown in the toast, e.g. "abc" opens
				// nothing.
				if (scanResult.length() >= 7) {
					if (scanResult.contains("http://")) {
						Intent viewIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(scanResult));
						startActivity(viewIntent);
					} else {// 名片：帐户id,用户id
						startActivity(new Intent(mContext, QRCodeResultActivity.class)
								.putExtra("result", scanResult));
					}
				}
			}
			break;

		case 1200:
			// Result 1201 from the settings screen means logout, so the login panel is shown
			// again; the data reload below runs for any result code.
			if (1201 == resultCode) {// 退出成功
				mLLUserLogin.setVisibility(View.VISIBLE);
				mLLUserDetail.setVisibility(View.GONE);
			}
			initData();
			initAccountData();
			break;

		// Requests 4455, 10000 and 10001 show the detail panel on their success codes (1111,
		// 10000, 1111) and always reload the data.
		case 4455:
			if (1111 == resultCode) {
				mLLUserLogin.setVisibility(View.GONE);
				mLLUserDetail.setVisibility(View.VISIBLE);
			}
			initData();
			initAccountData();
			break;
		case 10000:
			if (10000 == resultCode) {
				mLLUserLogin.setVisibility(View.GONE);
				mLLUserDetail.setVisibility(View.VISIBLE);
			}
			initData();
			initAccountData();
			break;
		case 10001:
			if (1111 == resultCode) {
				mLLUserLogin.setVisibility(View.GONE);
				mLLUserDetail.setVisibility(View.VISIBLE);
			}
			initData();
			initAccountData();
			break;
		default:
			break;
		}
	}

	private void initData() {
		mUserTableManager = UserDAO.getInstance(mContext);
		mUser = mUserTableManager.selectUserByIsLogin(1);
		mAccountInfoList = AccountDAO.getInstance(mContext)
				.selectAccountByUserId();
	}

	private void initView() {
		mRlMyPhoto = (RelativeLayout) findViewById(R.id.ll_my_photo);
		mLLUserInfo = (LinearLayout) findViewById(R.id.ll_user_title);
		mRlMyCode = (RelativeLayout) findViewById(R.id.ll_join_your);
		mRlScan = (RelativeLayout) findViewById(R.id.ll_join_me);
		mRlSet = (RelativeLayout) findViewById(R.id.ll_set);
		mIvPhoto = (ImageView) findViewById(R.id.iv_user_icon);
		mLLUserLogin = (LinearLayout) findViewById(R.id.ll_user_login);
		mLLUserDetail = (LinearLayout) findViewById(R.id.ll_user_detail);
		mTvUserAccount = (TextView) findViewById(R.id.tv_account_id);
		mTvUserName = (TextView) findViewById(R.id.tv_account_name);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mIvRight.setVisibility(View.GONE);
		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
		mLLLogin = (LinearLayout) findViewById(R.id.ll_accout_login);
		mLLRegister = (LinearLayout) findViewById(R.id.ll_accout_reg);
		mLLLogin.setOnClickListener(this);
		mLLRegister.setOnClickListener(this);
		mRlMyCode.setOnClickListener(this);
		mRlScan.setOnClickListener(this);
		mRlSet.setOnClickListener(this);
		mLLUserInfo.setOnClickListener(this);
		mRlMyPhoto.setOnClickListener(this);
		if (isLogin) {
			mLLUserLogin.setVisibility(LinearLayout.GONE);
			mLLUserDetail.setVisibility(LinearLayout.VISIBLE);
		} else {
			mLLUserLogin.setVisibility(LinearLayout.VISIBLE);
			mLLUserDetail.setVisibility(LinearLayout.GONE);
		}
	}

	private void setTitle() {
		mTvTitle.setText(mContext.getString(R.string.user_center));
	}

	/**
	 * Each request code started here is matched by a case in onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_accout_login:
			intent = new Intent(mContext, LoginActivity.class);
			startActivityForResult(intent, 10000);
			break;
		case R.id.ll_accout_reg:
			intent = new Intent(mContext, RegisterActivity.class);
			// The user id extra is added only when a logged-in user row exists.
			if (mUser != null) {
				intent.putExtra("userid", mUser.getId());
			}
			startActivityForResult(intent, 10001);
			break;
		case R.id.ll_user_title:
			intent = new Intent(mContext, AccountPhotoActivity.class);
			intent.putExtra("account_id", mAccountInfoList.get(0).getId());
			startActivityForResult(intent,
					4455);
			break;
		case R.id.ll_join_your:// 用户标识号+“,”+用户唯一标识号
			// Payload is the first account id, a comma and the user id, e.g. account 12 and user 5
			// give "12,5".
			encodeBarcode(
					"TEXT_TYPE",
					new StringBuilder(String.valueOf(mAccountInfoList.get(0)
							.getId())).append(",")
							.append(mUser.getId()).toString());
			break;
		case R.id.ll_join_me:
			intent = new Intent(mContext, CaptureActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_set:

			intent = new Intent(mContext, AccountInfoSetActivity.class);
			intent.putExtra("account_id", mAccountInfoList.get(0).getId());
			startActivityForResult(intent,
					1200);
			break;

		default:
			break;
		}
	}

	/**
	 * 生成二维码
	 * 
	 * @param type
	 * @param data
	 */
	private void encodeBarcode(CharSequence type, CharSequence data) {
		// Started with startActivity rather than for a result, so nothing comes back to
		// onActivityResult.
		Intent intent = new Intent(mContext, EncodeActivity.class);
		intent.setAction("com.google.zxing.client.android.ENCODE");
		intent.putExtra("ENCODE_TYPE", type);
		intent.putExtra("ENCODE_DATA", data);
		startActivity(intent);
	}
}
