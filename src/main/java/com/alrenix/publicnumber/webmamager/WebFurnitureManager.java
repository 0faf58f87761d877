/*
 * Issues the furniture listing, detail, delete, like and favourite requests through the shared
 * WebManager, and forwards results to one registered IFuntureManager. List requests draw region,
 * type and price from a FunitureFilter and add paging, sort and location. List and detail beans go
 * to the listener whatever ret is. Like and unlike share one private helper that picks the
 * callback from the path. Delete reports once with the bean, then again without it on success.
 */
package com.alrenix.publicnumber.webmamager;

import android.content.Context;

import com.alrenix.publicnumber.bean.FuritureComponmentList;
import com.alrenix.publicnumber.bean.FuritureComponment;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.ResultNonBean;
import com.alrenix.publicnumber.filter.FunitureFilter;
import com.alrenix.publicnumber.impl.IFuntureManager;

/**
 * 家具相关请求
 */
public class WebFurnitureManager {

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
    private IFuntureManager mFuntureManager;

    /**
     * 单例
     */
    private static WebFurnitureManager mInstance;

    private WebFurnitureManager(Context context) {
        this.mContext = context;
        mWebManager = WebManager.getInstance(context);
    }

    public static WebFurnitureManager getInstance(Context context) {
        // The first call creates the instance; later context arguments are ignored.
        if (mInstance == null) {
            mInstance = new WebFurnitureManager(context);
        }
        return mInstance;
    }

    public IFuntureManager getmFuntureManager() {
        return mFuntureManager;
    }

    public void setmFuntureManager(IFuntureManager mFuntureManager) {
        this.mFuntureManager = mFuntureManager;
    }

    /**
     * 本地家具（按城市；区域、类型、价格取自筛选）
     *
     * @param region 定位所在区，不参与筛选（区域以筛选中的为准）
     */
    public void requestFurnitureLocal(Context context, String city, String region, FunitureFilter filter,
                                      String sort, String location, String token, String categoryId,
                                      int page, int size) {
        // filter must not be null, since its getters are called while the params are built.
        mWebManager.request(false, HOST + "/furniture/list", WebManager.params("city", city,
                "region", filter.getRegion(), "ctype", filter.getCtype(), "price", filter.getPrice(),
                "sort", sort, "location", location, "token", token, "categoryId", categoryId,
                "page", page, "size", size),
                "requestFurnitureLocal", FuritureComponmentList.class, (bean, ret) -> {
                    if (mFuntureManager != null) {
                        mFuntureManager.listnerFuntureLocal(bean);
                    }
                });
    }

    /**
     * 附近家具（distance为公里）
     */
    public void requestFurnitureNearBy(Context context, String token, FunitureFilter filter, String categoryId,
                                       int distance, String sort, String location, int page, int size) {
        // Uses the same filter fields as the local list, with distance sent in place of city.
        mWebManager.request(false, HOST + "/furniture/nearby", WebManager.params("token", token,
                "region", filter.getRegion(), "ctype", filter.getCtype(), "price", filter.getPrice(),
                "categoryId", categoryId, "distance", distance, "sort", sort, "location", location,
                "page", page, "size", size),
                "requestFurnitureNearBy", FuritureComponmentList.class, (bean, ret) -> {
                    if (mFuntureManager != null) {
                        mFuntureManager.listerFuntureNearBy(bean);
                    }
                });
    }

    /**
     * 收藏的家具
     */
    public void requestCollection(Context context, String token, long userId, String accountId,
                                     String page, String size) {
        // page and size arrive as strings here, unlike the int paging of the two list calls above.
        mWebManager.request(false, HOST + "/furniture/collect", WebManager.params("token", token,
                "userId", userId, "accountId", accountId, "page", page, "size", size),
                "requestCollection", FuritureComponmentList.class, (bean, ret) -> {
                    if (mFuntureManager != null) {
                        mFuntureManager.listerFuntureCollection(bean);
                    }
                });
    }

    /**
     * 帐户发布的家具（maxId：只取更早的，minId：只取更新的）
     */
    public void requestFunitureHome(Context context, String token, long userId, String accountId,
                                  String maxId, String minId) {
        mWebManager.request(false, HOST + "/furniture/home", WebManager.params("token", token,
                "userId", userId, "accountId", accountId, "maxId", maxId, "minId", minId),
                "requestFunitureHome", FuritureComponmentList.class, (bean, ret) -> {
                    // One more list callback, fed the same FuritureComponmentList type as the
                    // other lists.
                    if (mFuntureManager != null) {
                        mFuntureManager.listerFuntureHome(bean);
                    }
                });
    }

    /**
     * 家具详情
     */
    public void requestFurnitureView(Context context, long id) {
        // Detail parses into FuritureComponment rather than the list type.
        mWebManager.request(false, HOST + "/furniture/detail", WebManager.params("id", id),
                "requestFurnitureView", FuritureComponment.class, (bean, ret) -> {
                    if (mFuntureManager != null) {
                        mFuntureManager.listerFuntureView(bean);
                    }
                });
    }

    /**
     * 删除自己发布的家具
     */
    public void requestDelete(Context context, long id, String token) {
        mWebManager.request(true, HOST + "/furniture/delete", WebManager.params("id", id, "token", token),
                "requestDelete", ResultBean.class, (bean, ret) -> {
                    // deleteSuccess(bean) fires for every response, and deleteSuccess() follows
                    // only when ret is 0, so on success the listener receives two calls.
                    if (mFuntureManager != null) {
                        mFuntureManager.deleteSuccess(bean);
                    }
                    if (ret == 0 && mFuntureManager != null) {
                        mFuntureManager.deleteSuccess();
                    }
                });
    }

    /**
     * 点赞
     */
    public void requestPraise(Context context, long noteId, String token, String accountId,
                              String toAccountId, long userId) {
        // Uses the like path; the listener hears back only when ret is 0.
        praise("/furniture/praise", noteId, token, accountId, toAccountId, userId);
    }

    /**
     * 取消点赞
     */
    public void requestCancelPraise(Context context, long noteId, String token, String accountId,
                                    String toAccountId, long userId) {
        praise("/furniture/praise/cancel", noteId, token, accountId, toAccountId, userId);
    }

    private void praise(final String path, long noteId, String token, String accountId, String toAccountId,
                        long userId) {
        // path also serves as the request tag, so like and unlike are tagged by their own paths.
        mWebManager.request(true, HOST + path, WebManager.params("noteId", noteId, "token", token,
                "accountId", accountId, "toAccountId", toAccountId, "userId", userId),
                path, ResultBean.class, (bean, ret) -> {
                    // A failure or a missing listener stops here, so neither callback fires.
                    if (ret != 0 || mFuntureManager == null) {
                        return;
                    }
                    // Chooses by suffix: "/furniture/praise/cancel" leads to cancelPraiseSuccess,
                    // and "/furniture/praise" leads to praiseSuccess.
                    if (path.endsWith("cancel")) {
                        mFuntureManager.cancelPraiseSuccess();
                    } else {
                        mFuntureManager.praiseSuccess();
                    }
                });
    }

    /**
     * 取消收藏
     */
    public void requestDelCollect(Context context, String accountId, long noteId, int categoryId, String token) {
        // The path sits outside /furniture and matches the house favourite removal; the answer
        // parses as ResultNonBean and reaches delCollectSuccess whatever ret is.
        mWebManager.request(true, HOST + "/collect/delete", WebManager.params("accountId", accountId,
                "noteId", noteId, "categoryId", categoryId, "token", token),
                "requestDelCollect", ResultNonBean.class, (bean, ret) -> {
                    if (mFuntureManager != null) {
                        mFuntureManager.delCollectSuccess(bean);
                    }
                });
    }
}
