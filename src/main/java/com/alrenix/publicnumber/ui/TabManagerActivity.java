package com.alrenix.publicnumber.ui;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.application.App;

/**
 * 主界面：底部标签切换首页、聊天、通讯录、消息、我的，各一级界面作为子界面承载在内容区。
 * 子界面的getParent()即本界面，子界面的startActivityForResult结果经本界面转回子界面。
 */
public class TabManagerActivity extends ActivityGroup implements View.OnClickListener {

    /** 与BaseActivity相同的上下文（ActivityGroup才能把结果转给子界面，故不继承BaseActivity） **/
    protected Context mContext;

    /** 首页 **/
    private static final int TAB_HOME = 0;
    /** 聊天（其标签显示聊天的未读消息数） **/
    private static final int TAB_CHART = 1;
    /** 我的 **/
    private static final int TAB_USER_CENTER = 4;

    /**
     * TAB_CLASSES, TAB_ICONS and TAB_TEXTS are indexed by tab number and must stay the same length
     * and order. TAB_HOME 0, TAB_CHART 1 and TAB_USER_CENTER 4 index into them.
     */
    private static final Class<?>[] TAB_CLASSES = {NativeActivity.class, ChartActivity.class,
            ContactActivity.class, MessageListActivity.class, UserAccoutCenterActivity.class};
    private static final int[] TAB_ICONS = {R.drawable.ic_home_selector, R.drawable.ic_chart_selector,
            R.drawable.ic_contact_selector, R.drawable.ic_message_selector, R.drawable.ic_user_center_selector};
    private static final int[] TAB_TEXTS = {R.string.home, R.string.chart, R.string.contact,
            R.string.message_list, R.string.user_center};

    private LinearLayout mLLTabContent;
    private LinearLayout mLLTabBar;
    private View[] mTabViews = new View[TAB_CLASSES.length];
    private TextView mTvUnreadMessage;
    /**
     * The initial -1 makes sure the first switchTab(TAB_HOME) is not skipped by the same-tab
     * check.
     */
    private int mCurrentTab = -1;

    /**
     * 子界面发来的消息：0 跳到“我的”（添加帐号），2 刷新未读消息数（Bundle中的"count"）
     */
    public Handler mRedirectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other code are ignored.
            if (msg.what == 0) {
                switchTab(TAB_USER_CENTER);
            } else if (msg.what == 2) {
                int count = msg.getData().getInt("count");
                // A count of 0 hides the badge, but the text is still set.
                mTvUnreadMessage.setText(String.valueOf(count));
                mTvUnreadMessage.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_main);
        App.getInstance().addActivity(this);
        initView();
        switchTab(TAB_HOME);
    }

    private void initView() {
        mLLTabContent = (LinearLayout) findViewById(R.id.ll_tab_content);
        mLLTabBar = (LinearLayout) findViewById(R.id.bottom_bar);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < TAB_CLASSES.length; i++) {
            View tabView = inflater.inflate(R.layout.tab_item_view, mLLTabBar, false);
            LinearLayout llTabItem = (LinearLayout) tabView.findViewById(R.id.ll_tab_item);
            ImageView ivTabIcon = (ImageView) tabView.findViewById(R.id.iv_tab_icon);
            TextView tvTabInfo = (TextView) tabView.findViewById(R.id.tv_tab_info);
            ivTabIcon.setImageResource(TAB_ICONS[i]);
            tvTabInfo.setText(TAB_TEXTS[i]);
            if (i == TAB_CHART) {
                // Only the chat tab keeps a reference to its unread badge.
                mTvUnreadMessage = (TextView) tabView.findViewById(R.id.tv_unread_message);
            }
            // The tag holds the tab index that onClick passes to switchTab.
            llTabItem.setTag(i);
            llTabItem.setOnClickListener(this);
            mLLTabBar.addView(tabView);
            mTabViews[i] = tabView;
        }
    }

    /**
     * 切换标签：子界面按标签序号保存在LocalActivityManager中，再次切换时复用
     */
    private void switchTab(int index) {
        if (index == mCurrentTab) {
            return;
        }
        Intent intent = new Intent(mContext, TAB_CLASSES[index]);
        // The index string is the child's id. Starting the same id again returns the existing
        // child, so its state survives tab switches.
        Window window = getLocalActivityManager().startActivity(String.valueOf(index), intent);
        // Only one child's window is in the content area at a time.
        mLLTabContent.removeAllViews();
        mLLTabContent.addView(window.getDecorView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < mTabViews.length; i++) {
            mTabViews[i].setSelected(i == index);
            TextView tvTabInfo = (TextView) mTabViews[i].findViewById(R.id.tv_tab_info);
            tvTabInfo.setTextColor(getResources().getColor(i == index ? R.color.blue : R.color.tab_color_nomal));
        }
        mCurrentTab = index;
    }

    @Override
    public void onClick(View v) {
        switchTab((Integer) v.getTag());
    }
}
