/*
 * Wraps one AdapterView or ScrollView child in a vertical LinearLayout, between a header inserted
 * at index 0 and a footer appended after inflation. Every pull moves the content by changing only
 * the header's topMargin. A margin of -headerHeight hides the header, 0 shows it in full, and
 * -(headerHeight + footerHeight) shifts everything up so the footer shows. onInterceptTouchEvent
 * uses isRefreshViewScroll to take the gesture when the child is at its top or bottom, and records
 * the direction in mPullState. onTouchEvent then moves the margin on each MOVE and, on release,
 * either starts a refresh or snaps back. The host must call onHeaderRefreshComplete or
 * onFooterRefreshComplete afterwards, because while either state is REFRESHING no new pull is
 * taken.
 */
package com.alrenix.publicnumber.widget.wanjiaview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrenix.publicnumber.R;

/**
 * @info:下拉刷新、上拉加载更多的容器。布局中放一个AdapterView或ScrollView作为内容，
 * 头部refresh_header插在最前，尾部refresh_footer加在最后，通过头部的topMargin拉出头尾。
 */
public class PullToRefreshView extends LinearLayout {

    /**
     * mHeaderState and mFooterState take the values 2 to 4; mPullState takes 0 or 1.
     */
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;
    private static final int PULL_UP_STATE = 0;
    private static final int PULL_DOWN_STATE = 1;

    /**
     * Screen Y (getRawY) of the previous event. Each MOVE in onTouchEvent measures from it and
     * then replaces it, so deltas are per event, not cumulative.
     */
    private int mLastMotionY;
    private View mHeaderView;
    private View mFooterView;
    private AdapterView<?> mAdapterView;
    private ScrollView mScrollView;
    private int mHeaderViewHeight;
    private int mFooterViewHeight;
    private ImageView mHeaderImageView;
    private ImageView mFooterImageView;
    private TextView mHeaderTextView;
    private TextView mFooterTextView;
    private ProgressBar mHeaderProgressBar;
    private ProgressBar mFooterProgressBar;
    private int mHeaderState = PULL_TO_REFRESH;
    private int mFooterState = PULL_TO_REFRESH;
    /**
     * Set only in isRefreshViewScroll. Its default of 0 equals PULL_UP_STATE.
     */
    private int mPullState;
    /**
     * 是否允许上拉加载更多
     */
    private boolean mEnablePullLoadMore = true;
    private OnFooterRefreshListener mOnFooterRefreshListener;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflated with this as parent but not attached, so it gets LinearLayout params that
        // measureView can read.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this, false);
        mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
        mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
        mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
        // Measured by hand before any layout pass, because its height is needed right away to hide
        // it.
        measureView(mHeaderView);
        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
        // 头部默认藏在顶部之外
        params.topMargin = -mHeaderViewHeight;
        // Runs from the constructor, before inflation appends the XML children, so the header
        // stays first.
        addView(mHeaderView, 0, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate comes after the XML children are attached, so the footer ends up last.
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
        mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
        measureView(mFooterView);
        mFooterViewHeight = mFooterView.getMeasuredHeight();
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
        // When several children match a type, the later one is kept.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof AdapterView<?>) {
                mAdapterView = (AdapterView<?>) view;
            } else if (view instanceof ScrollView) {
                mScrollView = (ScrollView) view;
            }
        }
    }

    /**
     * Gets a view's natural height before it is attached. A positive layout height is used exactly
     * (60 px gives EXACTLY 60); match or wrap is measured with no height limit.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int childHeightSpec = p.height > 0
                ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // 内容到顶或到底且继续拉动时由本控件接管
                if (isRefreshViewScroll(y - mLastMotionY)) {
                    // Taking the gesture cancels it for the child and sends later events to
                    // onTouchEvent. mLastMotionY still holds the DOWN position, so the first delta
                    // there covers the whole distance since touch-down.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // The direction chosen at interception decides whether the header or the footer
                // reacts.
                int deltaY = y - mLastMotionY;
                if (mPullState == PULL_DOWN_STATE) {
                    headerPrepareToRefresh(deltaY);
                } else if (mPullState == PULL_UP_STATE) {
                    footerPrepareToRefresh(deltaY);
                }
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int topMargin = getHeaderTopMargin();
                if (mPullState == PULL_DOWN_STATE) {
                    // A margin of 0 or more means the header is fully shown. With a 60 px header
                    // starting at -60, that takes 60 / 0.3 = 200 px of finger travel.
                    if (topMargin >= 0) {
                        headerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                } else if (mPullState == PULL_UP_STATE) {
                    // With a 60 px header and a 50 px footer, the margin must reach -110, which is
                    // 50 / 0.3, about 167 px of upward travel from hidden.
                    if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
                        footerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 判断本次滑动是否应由刷新控件处理，并记下是下拉还是上拉
     */
    private boolean isRefreshViewScroll(int deltaY) {
        // No new pull is started while a refresh or load is running.
        if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
            return false;
        }
        if (mAdapterView != null) {
            if (deltaY > 0) {
                // Counts as at the top when the list has no child view, or when item 0 is first
                // and its top is not above the list's top padding.
                View child = mAdapterView.getChildAt(0);
                if (child == null || (mAdapterView.getFirstVisiblePosition() == 0
                        && child.getTop() >= mAdapterView.getPaddingTop())) {
                    mPullState = PULL_DOWN_STATE;
                    return true;
                }
            } else if (deltaY < 0 && mEnablePullLoadMore) {
                // Counts as at the bottom only when the last adapter item is visible and its
                // bottom is within this view's height. An empty list has no last child, so it
                // never starts a pull-up.
                View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
                if (lastChild != null && lastChild.getBottom() <= getHeight()
                        && mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1) {
                    mPullState = PULL_UP_STATE;
                    return true;
                }
            }
        }
        // The ScrollView is checked after the AdapterView, so with both present it can still claim
        // a pull the list did not.
        if (mScrollView != null) {
            if (deltaY > 0 && mScrollView.getScrollY() == 0) {
                mPullState = PULL_DOWN_STATE;
                return true;
            } else if (deltaY < 0 && mEnablePullLoadMore) {
                View child = mScrollView.getChildAt(0);
                // At the bottom when the content height is no more than the visible height plus
                // the scroll offset, e.g. 1000 ≤ 600 + 400.
                if (child != null && child.getMeasuredHeight() <= getHeight() + mScrollView.getScrollY()) {
                    mPullState = PULL_UP_STATE;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 下拉过程中更新头部提示
     */
    private void headerPrepareToRefresh(int deltaY) {
        // The text and arrow change only when the margin crosses 0, and the state check keeps them
        // from being reset on every move.
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
            mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
            mHeaderImageView.setRotation(180);
            mHeaderState = RELEASE_TO_REFRESH;
        } else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
            mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
            mHeaderImageView.setRotation(0);
            mHeaderState = PULL_TO_REFRESH;
        }
    }

    /**
     * 上拉过程中更新尾部提示
     */
    private void footerPrepareToRefresh(int deltaY) {
        // Uses the same threshold as the release check in onTouchEvent, so the label always
        // matches what releasing will do.
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight
                && mFooterState != RELEASE_TO_REFRESH) {
            mFooterTextView.setText(R.string.pull_to_refresh_footer_release_label);
            mFooterImageView.setRotation(180);
            mFooterState = RELEASE_TO_REFRESH;
        } else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight
                && mFooterState != PULL_TO_REFRESH) {
            mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
            mFooterImageView.setRotation(0);
            mFooterState = PULL_TO_REFRESH;
        }
    }

    /**
     * 按手指移动距离的三分之一改变头部topMargin
     */
    private int changingHeaderViewTopMargin(int deltaY) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        // Moves the margin by 0.3 of the finger delta, e.g. from -60 a 10 px move gives -57.
        float newTopMargin = params.topMargin + deltaY * 0.3f;
        // 上拉时不能拉出头部，下拉时不能拉出尾部
        if (deltaY > 0 && mPullState == PULL_UP_STATE
                && Math.abs(params.topMargin) <= mHeaderViewHeight) {
            return params.topMargin;
        }
        if (deltaY < 0 && mPullState == PULL_DOWN_STATE
                && Math.abs(params.topMargin) >= mHeaderViewHeight) {
            return params.topMargin;
        }
        // The cast truncates toward zero: -59.1 becomes -59.
        params.topMargin = (int) newTopMargin;
        mHeaderView.setLayoutParams(params);
        return params.topMargin;
    }

    /**
     * 进入头部刷新状态并回调onHeaderRefresh
     */
    public void headerRefreshing() {
        // The state is set before the callback, so isRefreshViewScroll refuses new pulls while the
        // listener works. Being public, this method can also start a refresh from code.
        mHeaderState = REFRESHING;
        setHeaderTopMargin(0);
        mHeaderImageView.setVisibility(View.GONE);
        mHeaderImageView.setRotation(0);
        mHeaderProgressBar.setVisibility(View.VISIBLE);
        mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    /**
     * 进入尾部加载状态并回调onFooterRefresh
     */
    private void footerRefreshing() {
        mFooterState = REFRESHING;
        // Parks the content shifted up by both heights, keeping the footer in view while loading.
        setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
        mFooterImageView.setVisibility(View.GONE);
        mFooterImageView.setRotation(0);
        mFooterProgressBar.setVisibility(View.VISIBLE);
        mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
        if (mOnFooterRefreshListener != null) {
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    /**
     * 头部刷新结束，收起头部
     */
    public void onHeaderRefreshComplete() {
        // Hides the header whatever the current state.
        setHeaderTopMargin(-mHeaderViewHeight);
        mHeaderImageView.setVisibility(View.VISIBLE);
        mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
        mHeaderProgressBar.setVisibility(View.GONE);
        mHeaderState = PULL_TO_REFRESH;
    }

    /**
     * 加载更多结束，收起尾部；本次没有数据时不再允许上拉
     *
     * @param size 本次加载到的条数
     */
    public void onFooterRefreshComplete(int size) {
        // The margin moves back only if a footer load was running, so calling this during a header
        // refresh leaves the header in place.
        if (mFooterState == REFRESHING) {
            setHeaderTopMargin(-mHeaderViewHeight);
        }
        mFooterImageView.setVisibility(View.VISIBLE);
        mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterState = PULL_TO_REFRESH;
        if (size == 0) {
            // An empty page turns load-more off and hides the footer. Only
            // setEnablePullLoadMoreDataStatus(true) turns it back on.
            setEnablePullLoadMoreDataStatus(false);
        }
    }

    /**
     * 打开或关闭上拉加载更多，关闭时隐藏尾部
     */
    public void setEnablePullLoadMoreDataStatus(boolean enable) {
        mEnablePullLoadMore = enable;
        // GONE removes the footer from layout. The pull-up thresholds still use mFooterViewHeight,
        // but no pull-up starts while the flag is off.
        mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    /**
     * 上拉加载更多回调
     */
    public interface OnFooterRefreshListener {
        public void onFooterRefresh(PullToRefreshView view);
    }

    /**
     * 下拉刷新回调
     */
    public interface OnHeaderRefreshListener {
        public void onHeaderRefresh(PullToRefreshView view);
    }
}
