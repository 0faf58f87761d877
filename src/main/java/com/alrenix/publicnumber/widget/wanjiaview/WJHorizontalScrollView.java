/*
 * Horizontally scrolling strip that builds every item view at once from an
 * AbsHorizontalScrollViewAdapter into a single LinearLayout, with no recycling. setAdapter clears
 * and refills that container. Each item's click handler looks up the current OnItemClickListener
 * at click time and passes the item's fixed index.
 */
package com.alrenix.publicnumber.widget.wanjiaview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alrenix.publicnumber.adapter.AbsHorizontalScrollViewAdapter;

/**
 * @info:横向滚动的条目列表，条目由AbsHorizontalScrollViewAdapter提供
 */
public class WJHorizontalScrollView extends HorizontalScrollView {

    private LinearLayout mContainer;
    private AbsHorizontalScrollViewAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    public WJHorizontalScrollView(Context context) {
        super(context);
    }

    public WJHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 条目容器：布局里已有的LinearLayout子视图，没有则新建一个横向的
     */
    private LinearLayout getContainer() {
        // The container is found once and cached. A HorizontalScrollView holds a single child, so
        // the layout should supply none or a LinearLayout.
        if (mContainer == null) {
            if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
                mContainer = (LinearLayout) getChildAt(0);
            } else {
                mContainer = new LinearLayout(getContext());
                mContainer.setOrientation(LinearLayout.HORIZONTAL);
                addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT));
            }
        }
        return mContainer;
    }

    /**
     * 设置适配器，清空旧条目后按适配器重新生成全部条目
     */
    public void setAdapter(AbsHorizontalScrollViewAdapter adapter) {
        mAdapter = adapter;
        LinearLayout container = getContainer();
        // Clearing first lets a second setAdapter call replace the items instead of appending to
        // them.
        container.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // A final copy gives each click handler its own index; for the third item pos is 2.
            final int pos = i;
            // No convertView is passed, so the adapter builds a new view for every item.
            View view = mAdapter.getView(i, null, container);
            // 点击时才取监听，先setAdapter后setOnItemClickListener也能生效
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, pos);
                    }
                }
            });
            container.addView(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 条目点击回调
     */
    public interface OnItemClickListener {
        void onClick(View view, int pos);
    }
}
