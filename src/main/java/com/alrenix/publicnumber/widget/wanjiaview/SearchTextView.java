/*
 * Compound view that inflates view_search_text into itself with attachToRoot true, so the layout's
 * views become its own children. Both constructors do the same, and it adds no behaviour of its
 * own.
 */
package com.alrenix.publicnumber.widget.wanjiaview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alrenix.publicnumber.R;

/**
 * @info:列表顶部的搜索输入框，布局为view_search_text
 */
public class SearchTextView extends LinearLayout {

    public SearchTextView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_search_text, this, true);
    }

    public SearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_search_text, this, true);
    }
}
