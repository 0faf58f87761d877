/*
 * Gives every screen a context field and one shared image display setting, both set in onCreate.
 */
package com.alrenix.publicnumber.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 所有界面的基类，提供上下文mContext
 */
public class BaseActivity extends Activity {

    protected Context mContext;

    /**
     * 图片加载的显示参数（内存和磁盘缓存）
     */
    protected DisplayImageOptions mOptionsStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only here, so subclasses must call super.onCreate before using mContext.
        mContext = this;
        mOptionsStyle = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }
}
