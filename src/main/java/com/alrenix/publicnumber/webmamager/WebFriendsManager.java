/*
 * Wraps the follow, fan and blacklist requests over the shared WebManager. The three list calls
 * send userId, accountId and token, and pass the parsed bean to the registered IFriendsManager
 * whatever ret is. Follow and unfollow report only when ret is 0. The not-attention toggle sends
 * its request without telling any listener.
 */
package com.alrenix.publicnumber.webmamager;

import android.content.Context;

import com.alrenix.publicnumber.bean.AttentionList;
import com.alrenix.publicnumber.bean.FansComponment;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.impl.IFriendsManager;
import com.loopj.android.http.RequestParams;

/**
 * 关注、粉丝、黑名单相关请求
 */
public class WebFriendsManager {

    private static final String HOST = "http://app.sample-portal.example";

    /**
     * Context from the first getInstance call; later calls cannot replace it.
     */
    private Context mContext;
    private WebManager mWebManager;
    /**
     * Single shared listener; each set replaces the last, and while it is null all results are
     * dropped.
     */
    private IFriendsManager mIFrendManager;

    /**
     * 单例
     */
    private static WebFriendsManager mInstance;

    private WebFriendsManager(Context context) {
        this.mContext = context;
        mWebManager = WebManager.getInstance(context);
    }

    public static WebFriendsManager getInstance(Context context) {
        // The first call creates the instance; later context arguments are ignored.
        if (mInstance == null) {
            mInstance = new WebFriendsManager(context);
        }
        return mInstance;
    }

    public IFriendsManager getmIFrendManager() {
        return mIFrendManager;
    }

    public void setmIFrendManager(IFriendsManager mIFrendManager) {
        this.mIFrendManager = mIFrendManager;
    }

    /**
     * 粉丝列表
     */
    public void getNotificationFansList(Context context, long userId, String accountId, String token) {
        mWebManager.request(false, HOST + "/friends/fans", WebManager.params("userId", userId, "accountId", accountId, "token", token),
                "getNotificationFansList", FansComponment.class, (bean, ret) -> {
                    if (mIFrendManager != null) {
                        mIFrendManager.getFansList(bean);
                    }
                });
    }

    /**
     * 关注列表
     */
    public void requestAttentionList(Context context, long userId, String accountId, String token) {
        mWebManager.request(false, HOST + "/friends/attention", WebManager.params("userId", userId, "accountId", accountId, "token", token),
                "requestAttentionList", AttentionList.class, (bean, ret) -> {
                    if (mIFrendManager != null) {
                        mIFrendManager.getAttentionList(bean);
                    }
                });
    }

    /**
     * 黑名单
     */
    public void requestBlackList(Context context, long userId, String accountId, String token) {
        mWebManager.request(false, HOST + "/friends/blacklist", WebManager.params("userId", userId, "accountId", accountId, "token", token),
                "requestBlackList", FansComponment.class, (bean, ret) -> {
                    if (mIFrendManager != null) {
                        mIFrendManager.getBlackList(bean);
                    }
                });
    }

    /**
     * 关注帐户；noteId大于0时同时收藏该信息
     */
    public void addNotificationFriends(Context context, String accountId, long userId, String attentionAccountId,
                                       String token, String title, long noteId, int categoryId) {
        // All eight values are sent on every call, including title, noteId and categoryId when
        // only a plain follow is wanted.
        RequestParams params = WebManager.params("userId", userId, "accountId", accountId, "token", token,
                "attentionAccountId", attentionAccountId, "title", title, "noteId", noteId, "categoryId", categoryId);
        mWebManager.request(true, HOST + "/friends/attention/add", params, "addNotificationFriends",
                ResultBean.class, (bean, ret) -> {
                    // Only ret 0 calls attentionSuccess, so a failed follow leaves the listener
                    // unaware.
                    if (ret == 0 && mIFrendManager != null) {
                        mIFrendManager.attentionSuccess(bean);
                    }
                });
    }

    /**
     * 取消关注；categoryId大于0时同时取消该分类下对其信息的收藏
     */
    public void cancelNotification(Context context, String accountId, long userId, String attentionAccountId,
                                   String token, int categoryId) {
        RequestParams params = WebManager.params("userId", userId, "accountId", accountId, "token", token,
                "attentionAccountId", attentionAccountId, "categoryId", categoryId);
        mWebManager.request(true, HOST + "/friends/attention/cancel", params, "cancelNotification",
                ResultBean.class, (bean, ret) -> {
                    // Same gate for unfollow; cancelAttentionSuccess takes no argument, so the
                    // listener must track which account it asked about.
                    if (ret == 0 && mIFrendManager != null) {
                        mIFrendManager.cancelAttentionSuccess();
                    }
                });
    }

    /**
     * 不再关注：对方不在黑名单时取消关注并拉黑，已在黑名单时移出
     */
    public void requestNotAttention(Context context, String token, String accountId, long userId,
                                    String attentionAccountId) {
        // attentionAccountId is sent under the name blackAccountId, and the empty callback means
        // the outcome never reaches a listener.
        mWebManager.request(true, HOST + "/friends/notattention", WebManager.params("userId", userId,
                "accountId", accountId, "token", token, "blackAccountId", attentionAccountId),
                "requestNotAttention", ResultBean.class, (bean, ret) -> {
                });
    }
}
