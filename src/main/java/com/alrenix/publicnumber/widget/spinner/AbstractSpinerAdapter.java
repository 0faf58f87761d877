/*
 * Base adapter for spinner lists. It holds the items and a selected position, answers count, item
 * and id from the list, and leaves getView to subclasses.
 */
package com.alrenix.publicnumber.widget.spinner;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @info:下拉选择框的数据适配器基类，记录当前选中位置
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mObjects = new ArrayList<T>();
    protected int mSelectItem = 0;

    public AbstractSpinerAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 更换数据并设置选中位置
     */
    public void refreshData(List<T> objects, int selIndex) {
        // The list is kept as given, not copied. It must not be null, since getCount calls size on
        // it.
        mObjects = objects;
        mSelectItem = selIndex;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int pos) {
        return mObjects.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is just the position, so ids are not stable when the list changes.
        return pos;
    }

    /**
     * 选中条目的回调
     */
    public static interface IOnItemSelectListener {
        public void onItemClick(int pos);
    }
}
