/*
 * Abstract contract for a horizontal scroll view's adapter: subclasses report the item count, item
 * and id, and build each item's view inside the given container.
 */
package com.alrenix.publicnumber.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * WJHorizontalScrollView的适配器基类，条目数量和条目视图由子类提供
 */
public abstract class AbsHorizontalScrollViewAdapter {

	public abstract int getCount();

	public abstract Object getItem(int position);

	public abstract long getItemId(int position);

	/**
	 * 生成第position个条目，parent为滚动视图里的条目容器
	 */
	public abstract View getView(int position, View convertView, ViewGroup parent);
}
