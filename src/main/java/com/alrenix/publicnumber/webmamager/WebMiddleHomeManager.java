/*
 * Requests the home page of an account and its collection through the shared WebManager, both as
 * GETs parsed into NativeMiddleBean. The two results go to different methods of the one registered
 * INativeMiddle. That listener is read when each response arrives, so a listener set or cleared
 * after sending still decides who gets the result.
 */
package com.alrenix.publicnumber.webmamager;

import android.content.Context;

import com.alrenix.publicnumber.bean.NativeMiddleBean;
import com.alrenix.publicnumber.impl.INativeMiddle;

/**
 * 个人主页（帐户发布的信息）和收藏的请求
 */
public class WebMiddleHomeManager {

    private static final String HOST = "http://app.sample-portal.example";

    private Context mContext;
    private WebManager mWebManager;
    private INativeMiddle mNativeMiddle;

    /**
     * 单例
     */
    private static WebMiddleHomeManager mInstance;

    private WebMiddleHomeManager(Context context) {
        this.mContext = context;
        mWebManager = WebManager.getInstance(context);
    }

    public static WebMiddleHomeManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WebMiddleHomeManager(context);
        }
        return mInstance;
    }

    public INativeMiddle getmNativeMiddle() {
        return mNativeMiddle;
    }

    public void setmNativeMiddle(INativeMiddle mNativeMiddle) {
        this.mNativeMiddle = mNativeMiddle;
    }

    /**
     * 帐户主页：该帐户发布的房源、家具、旅游，以及当前用户是否关注、拉黑了它
     *
     * @param userId      当前用户id
     * @param otherUserId 主页帐户所属用户id
     * @param accountId   主页帐户id
     */
    public void requestBusinessHome(Context context, String userId, String token, long otherUserId,
                                    String accountId, String maxId, String minId) {
        // Long ids go out as decimal text, and null string values such as maxId or minId are left
        // out of the query. ret is ignored.
        mWebManager.request(false, HOST + "/account/home", WebManager.params("userId", userId,
                "token", token, "otherUserId", otherUserId, "accountId", accountId, "maxId", maxId,
                "minId", minId),
                "requestBusinessHome", NativeMiddleBean.class, (bean, ret) -> {
                    if (mNativeMiddle != null) {
                        mNativeMiddle.nativePersionHome(bean);
                    }
                });
    }

    /**
     * 帐户收藏的房源、家具、旅游
     */
    public void requestBusinessCollect(Context context, String token, long userId, String accountId,
                                       String maxId, String minId) {
        // Uses the same paging parameters as the home request, but here the user id is a long and
        // no otherUserId is sent.
        mWebManager.request(false, HOST + "/account/collect", WebManager.params("token", token,
                "userId", userId, "accountId", accountId, "maxId", maxId, "minId", minId),
                "requestBusinessCollect", NativeMiddleBean.class, (bean, ret) -> {
                    if (mNativeMiddle != null) {
                        // The result goes to favoriteMiddle rather than nativePersionHome, which
                        // is how the listener tells the two replies apart.
                        mNativeMiddle.favoriteMiddle(bean);
                    }
                });
    }
}
