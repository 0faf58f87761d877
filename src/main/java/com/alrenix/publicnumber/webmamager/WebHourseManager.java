/*
 * Issues second-hand, rental and shop listing requests, plus detail, delete, like and favourite
 * removal, through the shared WebManager, and reports to one registered IHourseWebListener.
 * Filters supply region, price, room and source for the local and nearby lists. The local list and
 * detail hand over the whole parsed bean, while the nearby, collection and home lists pass only
 * bean.getData(). Delete and the like helper call the listener only when ret is 0.
 */
package com.alrenix.publicnumber.webmamager;

import android.content.Context;

import com.alrenix.publicnumber.bean.HourseComponment;
import com.alrenix.publicnumber.bean.HourseInfoComponment;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.ResultNonBean;
import com.alrenix.publicnumber.filter.HourseFilter;
import com.alrenix.publicnumber.impl.IHourseWebListener;

/**
 * 二手房、租房、商铺相关请求
 */
public class WebHourseManager {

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
    private IHourseWebListener mIHourseWebListener;

    /**
     * 单例
     */
    private static WebHourseManager mInstance;

    private WebHourseManager(Context context) {
        this.mContext = context;
        mWebManager = WebManager.getInstance(context);
    }

    public static WebHourseManager getInstance(Context context) {
        // The first call creates the instance; later context arguments are ignored.
        if (mInstance == null) {
            mInstance = new WebHourseManager(context);
        }
        return mInstance;
    }

    public IHourseWebListener getmIHourseWebListener() {
        return mIHourseWebListener;
    }

    public void setmIHourseWebListener(IHourseWebListener mIHourseWebListener) {
        this.mIHourseWebListener = mIHourseWebListener;
    }

    /**
     * 本地房源（按城市）
     */
    public void requestHourseLocal(Context context, String city, HourseFilter filter, String sort, String location,
                                   String token, String categoryId, int page, int size) {
        // filter is read for four fields here, so it must not be null.
        mWebManager.request(false, HOST + "/house/list", WebManager.params("city", city,
                "region", filter.getRegion(), "price", filter.getPrice(), "room", filter.getRoom(),
                "source", filter.getSource(), "sort", sort, "location", location, "token", token,
                "categoryId", categoryId, "page", page, "size", size),
                "requestHourseLocal", HourseComponment.class, (bean, ret) -> {
                    if (mIHourseWebListener != null) {
                        // Unlike the next three lists, the whole bean is passed here.
                        mIHourseWebListener.getHourseByLocal(bean);
                    }
                });
    }

    /**
     * 附近房源（distance为公里）
     */
    public void requestHourseNearBy(Context context, String token, HourseFilter filter, String categoryId,
                                    int distance, String sort, String location, int page, int size) {
        mWebManager.request(false, HOST + "/house/nearby", WebManager.params("token", token,
                "region", filter.getRegion(), "price", filter.getPrice(), "room", filter.getRoom(),
                "source", filter.getSource(), "categoryId", categoryId, "distance", distance, "sort", sort,
                "location", location, "page", page, "size", size),
                "requestHourseNearBy", HourseComponment.class, (bean, ret) -> {
                    if (mIHourseWebListener != null) {
                        // getData() is called on the bean before the listener sees it, so the
                        // callback gets only the list part.
                        mIHourseWebListener.getHourseByNearBy(bean.getData());
                    }
                });
    }

    /**
     * 收藏的房源
     */
    public void requestHourseCollect(Context context, String token, long userId, String accountId,
                                     String page, String size) {
        // page and size arrive as strings, unlike the int paging of the local and nearby lists.
        mWebManager.request(false, HOST + "/house/collect", WebManager.params("token", token,
                "userId", userId, "accountId", accountId, "page", page, "size", size),
                "requestHourseCollect", HourseComponment.class, (bean, ret) -> {
                    if (mIHourseWebListener != null) {
                        mIHourseWebListener.getHourseCollection(bean.getData());
                    }
                });
    }

    /**
     * 帐户发布的房源（maxId：只取更早的，minId：只取更新的）
     */
    public void requestHourseHome(Context context, String token, long userId, String accountId,
                                  String maxId, String minId) {
        mWebManager.request(false, HOST + "/house/home", WebManager.params("token", token,
                "userId", userId, "accountId", accountId, "maxId", maxId, "minId", minId),
                "requestHourseHome", HourseComponment.class, (bean, ret) -> {
                    if (mIHourseWebListener != null) {
                        // Same data-only hand-off as the nearby and collection lists.
                        mIHourseWebListener.getHourseHome(bean.getData());
                    }
                });
    }

    /**
     * 房源详情
     */
    public void requestHourseView(Context context, long id) {
        mWebManager.request(false, HOST + "/house/detail", WebManager.params("id", id),
                "requestHourseView", HourseInfoComponment.class, (bean, ret) -> {
                    if (mIHourseWebListener != null) {
                        mIHourseWebListener.getHourseView(bean);
                    }
                });
    }

    /**
     * 删除自己发布的房源
     */
    public void requestDelete(Context context, long id, String token) {
        mWebManager.request(true, HOST + "/house/delete", WebManager.params("id", id, "token", token),
                "requestDelete", ResultBean.class, (bean, ret) -> {
                    // Unlike the furniture delete, only ret 0 produces a callback, and it carries
                    // no bean.
                    if (ret == 0 && mIHourseWebListener != null) {
                        mIHourseWebListener.deleteSuccess();
                    }
                });
    }

    /**
     * 点赞
     */
    public void requestPraise(Context context, long noteId, String token, String accountId,
                              String toAccountId, long userId) {
        praise("/house/praise", noteId, token, accountId, toAccountId, userId);
    }

    /**
     * 取消点赞
     */
    public void requestCancelPraise(Context context, long noteId, String token, String accountId,
                                    String toAccountId, long userId) {
        praise("/house/praise/cancel", noteId, token, accountId, toAccountId, userId);
    }

    private void praise(final String path, long noteId, String token, String accountId, String toAccountId,
                        long userId) {
        // path also serves as the request tag, so like and unlike are tagged by their own paths.
        mWebManager.request(true, HOST + path, WebManager.params("noteId", noteId, "token", token,
                "accountId", accountId, "toAccountId", toAccountId, "userId", userId),
                path, ResultBean.class, (bean, ret) -> {
                    // A failure or a missing listener stops here, so neither callback fires.
                    if (ret != 0 || mIHourseWebListener == null) {
                        return;
                    }
                    // Chooses by suffix: "/house/praise/cancel" leads to cancelPraiseSuccess, and
                    // "/house/praise" leads to praiseSuccess.
                    if (path.endsWith("cancel")) {
                        mIHourseWebListener.cancelPraiseSuccess();
                    } else {
                        mIHourseWebListener.praiseSuccess();
                    }
                });
    }

    /**
     * 取消收藏
     */
    public void requestDelCollect(Context context, String accountId, long noteId, int categoryId, String token) {
        // Shares the /collect/delete path with furniture favourites; the ResultNonBean answer
        // reaches delCollectSuccess whatever ret is.
        mWebManager.request(true, HOST + "/collect/delete", WebManager.params("accountId", accountId,
                "noteId", noteId, "categoryId", categoryId, "token", token),
                "requestDelCollect", ResultNonBean.class, (bean, ret) -> {
                    if (mIHourseWebListener != null) {
                        mIHourseWebListener.delCollectSuccess(bean);
                    }
                });
    }
}
