/*
 * Shows the home page of another account passed in the intent. On create it loads the current
 * account and logged-in user and registers itself as callback on three web manager singletons. It
 * then requests the business home with the user id, token, target ids and paging bounds. When
 * nativePersionHome delivers the data, a tab list is built from the non-empty house, furniture and
 * travel lists and a new NativeMiddleAdapter is attached. Follow callbacks flip the adapter's
 * flag, and network callbacks toggle the loading and error panels.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.adapter.NativeMiddleAdapter;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.AttentionList;
import com.alrenix.publicnumber.bean.FansComponment;
import com.alrenix.publicnumber.bean.NativeMiddleBean;
import com.alrenix.publicnumber.bean.NearAccountComponment;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.impl.IFriendsManager;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.impl.INativeMiddle;
import com.alrenix.publicnumber.webmamager.WebFriendsManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.webmamager.WebMiddleHomeManager;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

import java.util.ArrayList;
import java.util.List;

public class UserNativeCenterActivity extends BaseActivity implements
		OnClickListener, INativeMiddle, IFriendsManager,
		IListenerNetWorkStatus {

	/**
	 * Tab labels for the adapter, rebuilt from scratch on each home-page response.
	 */
	private List<String> mTypeList = new ArrayList<String>();

	private NativeMiddleAdapter mMiddleAdapter;

	private AccountInfoBean mCurrentAccountBean;

	private AccountInfoBean mOtherAccount;

	private User mUser;

	private LinearLayout mLLLoading, mLLNonData, mLLBack;

	private TextView mTvTitleMainInfo;

	private ImageView mIvRight, mIvNonData;

	private TextView mTvNonData, mTvMainTitle;

	private ListView mLvMiddle;

	private String mMaxId;

	private String mMinId;

	/**
	 * 设置商户详情的信息
	 * 
	 * @param bean
	 */
	private void initUserInfoData(NativeMiddleBean bean) {
		// Cleared first so a repeated response does not append duplicate tabs.
		mTypeList.clear();
		// A tab is added only for a non-null, non-empty list; e.g. two houses, null furniture and
		// one trip give the house and travel tabs, in that fixed order.
		if ((bean.getHouseList() != null && bean.getHouseList().size() != 0)) {
			mTypeList.add("房产");
		}
		if ((bean.getFurnitureList() != null && bean.getFurnitureList().size() != 0)) {
			mTypeList.add("家具");
		}
		if ((bean.getTravelList() != null && bean.getTravelList().size() != 0)) {
			mTypeList.add("旅游");
		}
		// A fresh adapter is created for every response, taking the blacklist and follow flags
		// from the bean plus the current account, target account and user.
		mMiddleAdapter = new NativeMiddleAdapter(mContext, bean,
				mCurrentAccountBean, mOptionsStyle, mTypeList);
		mMiddleAdapter.setIsBlackList(bean.getBlacklistFlag());
		mMiddleAdapter.setIsCollection(bean.getAttentionFlag());
		mMiddleAdapter.setmLoginAccount(mCurrentAccountBean);
		mMiddleAdapter.setmForward(1);
		mMiddleAdapter.setmAccount(mOtherAccount);
		mMiddleAdapter.setmUser(mUser);
		mLvMiddle.setAdapter(mMiddleAdapter);
	}

	private void initView() {
		mTvNonData = (TextView) findViewById(R.id.tv_non_data);
		mIvNonData = (ImageView) findViewById(R.id.iv_non_data);
		mLLNonData = (LinearLayout) findViewById(R.id.ll_non_data);
		mLLLoading = (LinearLayout) findViewById(R.id.ll_loading);
		mLvMiddle = (ListView) findViewById(R.id.lv_favorite);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);

		mTvMainTitle = (TextView) findViewById(R.id.tv_main_title_info);
		mIvRight.setVisibility(View.GONE);
		mLLBack.setVisibility(View.VISIBLE);
		mLLBack.setOnClickListener(this);
		mTvMainTitle.setText(mContext.getString(R.string.my_collection));
	}

	/**
	 * mCurrentAccountBean stays null when the DAO returns no accounts.
	 */
	private void initAccountId() {
		List<AccountInfoBean> accountInfoBeanList = AccountDAO.getInstance(
				mContext).selectAccountByUserId();
		if (accountInfoBeanList != null && accountInfoBeanList.size() != 0) {
			mCurrentAccountBean = accountInfoBeanList.get(0);
		}
	}

	/**
	 * Absent maxId or minId extras come back as null and are passed on as-is to the request.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		mOtherAccount = (AccountInfoBean) intent.getSerializableExtra("account");
		mMaxId = intent.getStringExtra("maxId");
		mMinId = intent.getStringExtra("minId");
	}

	/**
	 * 设置标题：本人显示我的发布，否则显示对方昵称
	 */
	private void initData() {
		mTvTitleMainInfo = (TextView) findViewById(R.id.tv_main_title_info);
		// Compares the user ids of the target and current accounts, so initData needs both loaded
		// first.
		if (mOtherAccount.getUserId() == mCurrentAccountBean.getUserId()) {
			mTvTitleMainInfo.setText(mContext.getString(R.string.my_release));
		} else {
			mTvTitleMainInfo.setText(mOtherAccount.getNickname());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		App.getInstance().addActivity(this);
		initView();
		// initAccountId and getIntentData run before the request and before initData, which read
		// the beans they set.
		initAccountId();
		getIntentData();
		mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
		// Network callbacks from this manager drive the loading spinner and error panel below.
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		WebMiddleHomeManager.getInstance(mContext).setmNativeMiddle(this);
		// 请求商家的动态
		WebFriendsManager.getInstance(mContext).setmIFrendManager(this);
		// Results come back through the INativeMiddle callbacks, where nativePersionHome builds
		// the list.
		WebMiddleHomeManager.getInstance(mContext).requestBusinessHome(mContext,
				String.valueOf(mUser.getId()), mUser.getWanjiaToken(),
				mOtherAccount.getUserId(), mOtherAccount.getId(), mMaxId,
				mMinId);
		initData();
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the result code is checked, so any child returning 1200 triggers a reload. The
		// callback is set again first so the manager reports back to this activity.
		if (1200 == resultCode) {// 重新刷新界面
			WebMiddleHomeManager.getInstance(mContext).setmNativeMiddle(this);
			WebMiddleHomeManager.getInstance(mContext).requestBusinessHome(
					mContext, String.valueOf(mUser.getId()),
					mUser.getWanjiaToken(), mOtherAccount.getUserId(),
					mOtherAccount.getId(), mMaxId, mMinId);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void favoriteMiddle(NativeMiddleBean info) {

	}

	@Override
	public void nativePersionHome(NativeMiddleBean info) {
		initUserInfoData(info);
	}

	/**
	 * Left empty: this screen reacts only to the home-page, follow and network callbacks.
	 */
	@Override
	public void getFansList(FansComponment list) {

	}

	@Override
	public void getBlackList(FansComponment blackList) {

	}

	@Override
	public void getAttentionList(AttentionList list) {

	}

	@Override
	public void getFriendTop(NearAccountComponment topList) {

	}

	@Override
	public void getCommandFriendsList(NearAccountComponment bean) {

	}

	@Override
	public void getNewStatusNumber(ResultBean bean) {

	}

	@Override
	public void attentionSuccess(ResultBean bean) {
		WindowsToast.makeText(
				mContext,
				mContext.getString(R.string.attention_success)).show();
		// Flag 1 marks the account as followed; notifyDataSetChanged redraws the list with it.
		mMiddleAdapter.setIsCollection(1);
		mMiddleAdapter.notifyDataSetChanged();
	}

	@Override
	public void cancelAttentionSuccess() {
		WindowsToast.makeText(
				mContext,
				mContext.getString(R.string.attention_cancel)).show();
		// Flag 0 clears the followed state.
		mMiddleAdapter.setIsCollection(0);
		mMiddleAdapter.notifyDataSetChanged();
	}

	@Override
	public void startNetWorkRequest(String method) {
		mLLLoading.setVisibility(View.VISIBLE);

	}

	@Override
	public void endNetWorkRequest(String method) {
		mLLLoading.setVisibility(View.GONE);

	}

	/**
	 * Swaps the list for the error panel; initUserInfoData does not make the list visible again
	 * later.
	 */
	@Override
	public void netWorkError(String method) {
		mLvMiddle.setVisibility(View.GONE);
		mLLNonData.setVisibility(View.VISIBLE);
		mLLLoading.setVisibility(View.GONE);
		mIvNonData.setImageResource(R.drawable.ic_net_work_error);
		mTvNonData.setText(mContext.getString(R.string.network_error));
	}
}
