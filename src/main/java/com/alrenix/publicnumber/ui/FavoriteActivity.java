/*
 * Shows the collected items of the current account in a list. onCreate loads the logged-in user
 * and the first local account, then registers with WebManager and WebMiddleHomeManager. It then
 * requests the collection, passing the maxId and minId bounds from the intent. The reply arrives
 * in favoriteMiddle, which builds a new adapter. Network callbacks show and hide a loading panel
 * and, on error, replace the list with a no-data panel. Returning from a screen started with
 * request code 110 sends the same request again.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.adapter.NativeMiddleAdapter;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.NativeMiddleBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.impl.INativeMiddle;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.webmamager.WebMiddleHomeManager;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends BaseActivity implements View.OnClickListener,
		INativeMiddle, IListenerNetWorkStatus {
	private LinearLayout mLLBack;
	private ImageView mIvRight;
	private TextView mTvMainTitle;
	private ListView mLvFavorite;
	private AccountInfoBean mCurrentAccountBean;
	private NativeMiddleAdapter mFavoriteAdapter;
	private User mUser;
	private ImageView mIvNonData;
	private TextView mTvNonData;
	private LinearLayout mLLNonData;
	private LinearLayout mLLLoading;
	/**
	 * Category labels in display order, rebuilt from each response.
	 */
	private List<String> mTypeList = new ArrayList<String>();
	/**
	 * Paging bounds taken from the intent once and passed unchanged to every collection request,
	 * including the reload after request code 110.
	 */
	private String mMaxId;
	private String mMinId;

	/**
	 * Builds the type list from the non-empty categories of the collected
	 * items and binds them to the list through a NativeMiddleAdapter.
	 */
	private void initFavoriteData(NativeMiddleBean bean) {

		// Cleared first so that a reload does not add categories twice.
		mTypeList.clear();
		// A category is added only when its list is non-null and non-empty. Example: houses and
		// travel present with no furniture gives two labels, house first and then travel.
		if (bean.getHouseList() != null && bean.getHouseList().size() != 0) {
			mTypeList.add("房产");
		}
		if (bean.getFurnitureList() != null
				&& bean.getFurnitureList().size() != 0) {
			mTypeList.add("家具");
		}
		if (bean.getTravelList() != null && bean.getTravelList().size() != 0) {
			mTypeList.add("旅游");
		}
		// A new adapter replaces the previous one on every response.
		mFavoriteAdapter = new NativeMiddleAdapter(mContext, bean,
				mCurrentAccountBean, mOptionsStyle, mTypeList);
		mFavoriteAdapter.setmForward(0);
		mFavoriteAdapter.setIsFavorite(1);
		mFavoriteAdapter.setmAccount(mCurrentAccountBean);
		// The same account is passed as both the viewed account and the logged-in account.
		mFavoriteAdapter.setmLoginAccount(mCurrentAccountBean);
		mFavoriteAdapter.setmUser(mUser);
		mLvFavorite.setAdapter(mFavoriteAdapter);
	}

	/**
	 * Reloads the collected items when returning with request code 110.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked; resultCode and data are ignored.
		if (requestCode == 110) {
			// WebMiddleHomeManager holds a single listener. Registering again makes the reply
			// reach favoriteMiddle here, even if the screen that just closed had set itself as the
			// listener.
			WebMiddleHomeManager.getInstance(mContext).setmNativeMiddle(this);
			WebMiddleHomeManager.getInstance(mContext)
					.requestBusinessCollect(mContext, mUser.getWanjiaToken(),
							mUser.getId(), mCurrentAccountBean.getId(), mMaxId,
							mMinId);
		}
	}

	private void initView() {
		mLLNonData = (LinearLayout) findViewById(R.id.ll_non_data);
		mLLLoading = (LinearLayout) findViewById(R.id.ll_loading);
		mTvNonData = (TextView) findViewById(R.id.tv_non_data);
		mIvNonData = (ImageView) findViewById(R.id.iv_non_data);
		mLvFavorite = (ListView) findViewById(R.id.lv_favorite);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mTvMainTitle = (TextView) findViewById(R.id.tv_main_title_info);

		mIvRight.setVisibility(View.GONE);
		mLLBack.setVisibility(View.VISIBLE);

		mLLBack.setOnClickListener(this);
		mTvMainTitle.setText(mContext.getString(R.string.my_collection));

	}

	/**
	 * Loads the current account from the local db.
	 */
	private void initAccountId() {
		List<AccountInfoBean> accountInfoBeanList = AccountDAO.getInstance(
				mContext).selectAccountByUserId();
		if (accountInfoBeanList != null && accountInfoBeanList.size() != 0) {
			mCurrentAccountBean = accountInfoBeanList.get(0);
		}
	}

	private void getIntentData() {
		Intent intent = getIntent();
		mMaxId = intent.getStringExtra("maxId");
		mMinId = intent.getStringExtra("minId");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		initView();
		getIntentData();
		// Must be loaded before the request below, which sends the user's token and id.
		mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
		initAccountId();
		// Both listeners are set before the request so that startNetWorkRequest can show the
		// loading panel and favoriteMiddle receives the data.
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		WebMiddleHomeManager.getInstance(mContext).setmNativeMiddle(this);
		WebMiddleHomeManager.getInstance(mContext).requestBusinessCollect(
				mContext, mUser.getWanjiaToken(), mUser.getId(),
				mCurrentAccountBean.getId(), mMaxId, mMinId);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		}
	}

	@Override
	public void favoriteMiddle(NativeMiddleBean nativeMiddleBean) {
		initFavoriteData(nativeMiddleBean);
	}

	@Override
	public void nativePersionHome(NativeMiddleBean nativeMiddleBean) {

	}

	@Override
	public void startNetWorkRequest(String message) {
		mLLLoading.setVisibility(View.VISIBLE);
	}

	@Override
	public void endNetWorkRequest(String message) {
		mLLLoading.setVisibility(View.GONE);
	}

	@Override
	public void netWorkError(String message) {
		// On error the list is hidden, the loading panel is closed, and the no-data panel shows
		// the network-error icon and text.
		mLvFavorite.setVisibility(View.GONE);
		mLLNonData.setVisibility(View.VISIBLE);
		mLLLoading.setVisibility(View.GONE);
		mIvNonData.setImageResource(R.drawable.ic_net_work_error);
		mTvNonData.setText(mContext.getString(R.string.network_error));
	}

}
