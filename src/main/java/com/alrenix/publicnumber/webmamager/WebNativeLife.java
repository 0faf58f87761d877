/*
 * Loads local-life category data from urls given by the caller through the shared WebManager, with
 * no extra parameters, and parses each reply into MarketComponment.
 */
package com.alrenix.publicnumber.webmamager;

import android.content.Context;

import com.alrenix.publicnumber.bean.MarketComponment;
import com.alrenix.publicnumber.impl.INativeManager;

/**
 * 本地生活分类请求（/category/list?pid=）
 */
public class WebNativeLife {

    private Context mContext;
    private WebManager mWebManager;
    private INativeManager mNativeManager;

    /**
     * 单例
     */
    private static WebNativeLife mInstance;

    private WebNativeLife(Context context) {
        this.mContext = context;
        mWebManager = WebManager.getInstance(context);
    }

    public static WebNativeLife getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WebNativeLife(context);
        }
        return mInstance;
    }

    public INativeManager getmNativeManager() {
        return mNativeManager;
    }

    public void setmNativeManager(INativeManager mNativeManager) {
        this.mNativeManager = mNativeManager;
    }

    /**
     * 一级分类，结果交给注册的监听
     */
    public void requestNativeLifeType(Context context, String url) {
        // The url is used as given, apart from the server rewrite in WebManager. The top-level
        // result goes to the listener registered on this singleton.
        mWebManager.request(false, url, null, "requestNativeLifeType", MarketComponment.class, (bean, ret) -> {
            if (mNativeManager != null) {
                mNativeManager.getNativeType(bean);
            }
        });
    }

    /**
     * 某一分类下的内容，结果交给传入的监听（每行各自的适配器）
     */
    public void requestWebDataByType(Context context, String url, final INativeManager listener) {
        // The listener comes with the call rather than from the field, so several requests can run
        // at once and each reply reaches its own caller. A null listener drops the result.
        mWebManager.request(false, url, null, "requestWebDataByType", MarketComponment.class, (bean, ret) -> {
            if (listener != null) {
                listener.getNativeDataByType(bean);
            }
        });
    }
}
