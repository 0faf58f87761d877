/*
 * Chooses at launch where to send the user; if it stays, it shows a three-page guide pager with
 * dot indicators. If the welcome flag in shared preferences is set and isEnterTabManagerActivity
 * allows it, the user goes to TabManagerActivity. If stored users exist but none is logged in, the
 * user goes to LoginWelcomeActivity. Otherwise the guide stays, and the button on its last page
 * sets the welcome flag and opens TabManagerActivity, so later launches skip the guide. Page
 * changes move the disabled dot through setCurDot, which tracks the current page in currentIndex.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.sharepefence.SharePerfenceUtil;

import java.util.ArrayList;
import java.util.List;

public class FirstStartActivity extends BaseActivity {

	private ViewPager viewPager;// 页卡内容
	private ArrayList<View> pageViews;// Tab页面列表
	private View mLastPageView;// 最后一页
	private LayoutInflater mInflater;

	private LinearLayout mLlDot;
	private ImageView[] mIvDots;
	private int currentIndex;
	private ImageView mIvEnterUse;
	private User mUser;

	// 已有用户但均未登录时返回false
	private boolean isEnterTabManagerActivity() {
		List<User> userList = UserDAO.getInstance(mContext).selectUserList();
		// Example: two stored users with none flagged as logged in gives false. No stored users,
		// or a logged-in user, gives true.
		if (userList != null && userList.size() > 0 && mUser == null) {
			return false;
		} else {
			return true;
		}
	}

	private void initDots() {

		mLlDot = (LinearLayout) findViewById(R.id.ll_dot);
		mIvDots = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			// Child i of the dot layout is taken as the dot for page i, so the layout needs at
			// least as many children as there are pages.
			mIvDots[i] = (ImageView) mLlDot.getChildAt(i);
			mIvDots[i].setEnabled(true);// 初始状态时默认将全部的小点设置为开启状态
			mIvDots[i].setTag(i);
		}
		currentIndex = 0;
		// A disabled dot marks the current page, so page 0 starts disabled and every other dot
		// starts enabled.
		mIvDots[currentIndex].setEnabled(false);
	}

	private void setCurDot(int positon) {
		// Out-of-range positions and reselecting the current page are ignored. Otherwise, for
		// example, moving from 0 to 2 disables dot 2, re-enables dot 0 and sets currentIndex to 2.
		if (positon < 0 || positon > pageViews.size() - 1
				|| currentIndex == positon) {
			return;
		}
		mIvDots[positon].setEnabled(false);
		mIvDots[currentIndex].setEnabled(true);

		currentIndex = positon;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		App.getInstance().addActivity(this);
		mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
		boolean isWelcome = (Boolean) SharePerfenceUtil.getParam(mContext,
				"is_welcome", false);
		// The first branch needs both the flag and the check. The second depends only on the
		// check, so stored users with no login go to LoginWelcomeActivity even when the flag is
		// unset. Each call to the check queries the db.
		if (isWelcome && isEnterTabManagerActivity()) {
			Intent intent = new Intent(this, TabManagerActivity.class);
			startActivity(intent);
			finish();
		} else if (!isEnterTabManagerActivity()) {
			Intent intent = new Intent(mContext, LoginWelcomeActivity.class);
			mContext.startActivity(intent);
			finish();
		}
		// finish() does not return from onCreate, so the layout and pager below are still built
		// after either redirect.
		setContentView(R.layout.activity_first_start);
		viewPager = (ViewPager) findViewById(R.id.guidePages);
		mInflater = getLayoutInflater();
		pageViews = new ArrayList<>();
		// The last page is inflated on its own so that its enter button can be looked up.
		mLastPageView = mInflater.inflate(R.layout.item_guild_three, null);
		pageViews.add(mInflater.inflate(R.layout.item_guild_one, null));
		pageViews.add(mInflater.inflate(R.layout.item_guild_two, null));
		pageViews.add(mLastPageView);
		mIvEnterUse = (ImageView) mLastPageView.findViewById(R.id.iv_enter_use);
		mIvEnterUse.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is written only while it is still false.
				if (!(Boolean) SharePerfenceUtil.getParam(mContext,
						"is_welcome", false)) {
					SharePerfenceUtil
							.setParam(mContext, "is_welcome",
									true);
				}
				Intent intent = new Intent(FirstStartActivity.this,
						TabManagerActivity.class);
				startActivity(intent);
				finish();
			}
		});

		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		initDots();
	}

	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page views themselves serve as the pager's keys.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			// Adds the prebuilt view for this position and returns it as the key. destroyItem
			// removes that same view, so the three views are reused rather than inflated again.
			return pageViews.get(position);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			setCurDot(position);

		}

	}

}
