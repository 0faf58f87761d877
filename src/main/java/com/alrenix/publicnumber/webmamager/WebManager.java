/*
 * Sends all HTTP requests through one shared AsyncHttpClient, held by a lazily built singleton,
 * and can send each url to a server named by a system property. Callers either use get and post
 * with their own handlers, or call request, which parses the body with Gson, reads an integer ret
 * field and passes both to an IWebResult. There is one network status listener field on the
 * singleton, so any listener that is set hears start, error and finish for every request made
 * through request, from every manager.
 */
package com.alrenix.publicnumber.webmamager;

import android.content.Context;

import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.nio.charset.Charset;

/**
 * 网络请求管理，所有Web*Manager共用一个AsyncHttpClient
 */
public class WebManager {

    /**
     * 服务器地址设置（系统属性），例如 http://127.0.0.1:5678 ；设置后请求发往该地址，路径和参数不变
     */
    public static final String SERVER_PROPERTY = "publicnumber.server";

    /**
     * Kept from the first getInstance call and passed with every get and post.
     */
    private Context mContext;
    private AsyncHttpClient mAsyncHttpClient;

    /**
     * 网络状态监听（开始、结束、出错）
     */
    private IListenerNetWorkStatus mListenerNetWork;

    /**
     * 单例
     */
    private static WebManager mInstance;

    private WebManager(Context context) {
        this.mContext = context;
        mAsyncHttpClient = new AsyncHttpClient() {
            /**
             * 每个请求用自己的HttpContext（属性找不到时再查共用的），同时进行的请求不再互相覆盖连接等状态
             */
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                                                           HttpUriRequest uriRequest, String contentType,
                                                           ResponseHandlerInterface responseHandler, Context context) {
                // A BasicHttpContext built on the shared context keeps attributes set during this
                // request local to it. Lookups that it cannot answer fall through to the shared
                // parent.
                return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
                        contentType, responseHandler, context);
            }
        };
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static WebManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WebManager(context);
        }
        return mInstance;
    }

    public IListenerNetWorkStatus getmListenerNetWork() {
        return mListenerNetWork;
    }

    public void setmListenerNetWork(IListenerNetWorkStatus mListenerNetWork) {
        this.mListenerNetWork = mListenerNetWork;
    }

    /**
     * GET请求
     */
    public void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        mAsyncHttpClient.get(mContext, serverUrl(url), params, handler);
    }

    public void get(String url, AsyncHttpResponseHandler handler) {
        get(url, null, handler);
    }

    /**
     * POST请求（有文件时为multipart）
     */
    public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        mAsyncHttpClient.post(mContext, serverUrl(url), params, handler);
    }

    /**
     * 按"名称, 值, 名称, 值..."生成请求参数，值为null的不加
     */
    public static RequestParams params(Object... keyValues) {
        RequestParams params = new RequestParams();
        // Reads the arguments in pairs, and a trailing name with no value is dropped because i + 1
        // must stay in range. Both sides go through String.valueOf, so params("size", 20, "maxId",
        // null, "x") yields only size=20.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
            }
        }
        return params;
    }

    /**
     * 请求结果回调：已解析的bean和返回码ret（无ret时为0）
     */
    public interface IWebResult<T> {
        public void onResult(T bean, int ret);
    }

    /**
     * 发送请求并用Gson解析结果，同时通知网络状态监听（开始、结束、出错）
     *
     * @param isPost      是否POST
     * @param requestData 传给网络状态监听的标识
     */
    public <T> void request(boolean isPost, String url, RequestParams params, final String requestData,
                            final Class<T> clazz, final IWebResult<T> result) {
        // The library calls onStart, then onSuccess or onFailure, then onFinish, so the listener
        // hears start before end even when the request fails.
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (mListenerNetWork != null) {
                    mListenerNetWork.startNetWorkRequest(requestData);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String body = new String(bytes, Charset.forName("UTF-8"));
                JsonElement json = JsonParser.parseString(body);
                // ret is read only when the body is a JSON object with a ret key; an array, a
                // primitive or an object without ret gives 0. Gson reads the same parsed tree, so
                // the body is parsed once.
                int ret = json.isJsonObject() && json.getAsJsonObject().has("ret")
                        ? json.getAsJsonObject().get("ret").getAsInt() : 0;
                result.onResult(new Gson().fromJson(json, clazz), ret);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure the IWebResult is not called; only the status listener hears of it,
                // through netWorkError.
                throwable.printStackTrace(System.out);
                if (mListenerNetWork != null) {
                    mListenerNetWork.netWorkError(requestData);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (mListenerNetWork != null) {
                    mListenerNetWork.endNetWorkRequest(requestData);
                }
            }
        };
        if (isPost) {
            post(url, params, handler);
        } else {
            get(url, params, handler);
        }
    }

    /**
     * 取消所有请求
     */
    public void cancelAllRequest() {
        // Passing true lets requests that are already running be interrupted, not only queued
        // ones.
        mAsyncHttpClient.cancelAllRequests(true);
    }

    /**
     * 按设置的服务器地址改写url：换成设置的scheme、host、port，保留路径和参数
     */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0) {
            return url;
        }
        // The trailing slash is dropped so that it does not double up with the slash that starts
        // the kept path.
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int start = url.indexOf("://");
        // start points just after "://", or at 0 when the url has no scheme; in that case the
        // leading text up to the first delimiter is taken as the host.
        start = start < 0 ? 0 : start + 3;
        int path = start;
        // path stops at the first '/', '?' or '#', which skips the host and port. For a url whose
        // host is followed by /list?id=1, the result is the server followed by /list?id=1. A url
        // with nothing after the host yields just the server.
        while (path < url.length() && "/?#".indexOf(url.charAt(path)) < 0) {
            path++;
        }
        return server + url.substring(path);
    }
}
