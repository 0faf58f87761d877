/*
 * Fetches the message list of an account through the shared WebManager and passes the parsed
 * MessageList to whichever IMessageListener is registered when the response arrives.
 */
package com.alrenix.publicnumber.webmamager;

import android.content.Context;

import com.alrenix.publicnumber.bean.MessageList;
import com.alrenix.publicnumber.impl.IMessageListener;

/**
 * 消息（赞、收藏、关注等）请求
 */
public class WebMessageManager {

    private static final String HOST = "http://app.sample-portal.example";

    private Context mContext;
    private WebManager mWebManager;
    private IMessageListener mIMessageManager;

    /**
     * 单例
     */
    private static WebMessageManager mInstance;

    private WebMessageManager(Context context) {
        this.mContext = context;
        // Reuses the WebManager singleton, so these requests share its client and its network
        // status listener.
        mWebManager = WebManager.getInstance(context);
    }

    public static WebMessageManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WebMessageManager(context);
        }
        return mInstance;
    }

    public IMessageListener getmIMessageManager() {
        return mIMessageManager;
    }

    public void setmIMessageManager(IMessageListener mIMessageManager) {
        this.mIMessageManager = mIMessageManager;
    }

    /**
     * 帐户收到的消息，新的在前（maxId：只取更早的，minId：只取更新的）
     */
    public void getMessage(String accountId, String token, String maxId, String minId, int size) {
        // Sent as a GET. maxId and minId are left out when null, and size always goes out as
        // decimal text. ret is ignored, and on failure the listener is never called.
        mWebManager.request(false, HOST + "/message/list", WebManager.params("accountId", accountId,
                "token", token, "maxId", maxId, "minId", minId, "size", size),
                "getMessage", MessageList.class, (bean, ret) -> {
                    if (mIMessageManager != null) {
                        mIMessageManager.getMessage(bean);
                    }
                });
    }
}
