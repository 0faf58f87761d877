/*
 * Uploads one local file as a multipart POST with a category field and reports each stage, keyed
 * by the file path. Start, failure and finish go to the shared WebManager's network listener. The
 * parsed ResultBean goes to the IFileUploadListener instead. A single instance is created from the
 * first Context and reused after that.
 */
package com.alrenix.publicnumber.webmamager;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.impl.IFileUploadListener;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

public class WebFileManager {

    private Context mContext;
    private WebManager mWebManager;

    /**
     * 单例
     */
    private static WebFileManager mInstance;

    private WebFileManager(Context context) {
        this.mContext = context;
        mWebManager = WebManager.getInstance(context);
    }

    public static WebFileManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WebFileManager(context);
        }
        return mInstance;
    }

    /**
     * onSuccess calls this without a null check, so it must be set before upload is called.
     */
    private IFileUploadListener mIFileUploadListener;

    public IFileUploadListener getmIFileUploadListener() {
        return mIFileUploadListener;
    }

    public void setmIFileUploadListener(IFileUploadListener mIFileUploadListener) {
        this.mIFileUploadListener = mIFileUploadListener;
    }


    /**
     * 上传文件
     *
     * @param category
     * @param filePath
     */
    public void upload(String category, final String filePath) {
        RequestParams params = new RequestParams();
        params.put("category", category);
        try {
            params.put("file", new File(filePath));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        mWebManager.post("http://app.sample-portal.example/upload", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (mWebManager.getmListenerNetWork() != null) {
                            mWebManager.getmListenerNetWork().startNetWorkRequest(filePath);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                        String body = new String(bytes);

                        Gson gson = new Gson();
                        // The body is decoded with the default charset and mapped to ResultBean,
                        // then passed on together with the path that produced it.
                        ResultBean resultBean = gson.fromJson(body, ResultBean.class);
                        mIFileUploadListener.uploadFileSuccess(resultBean, filePath);

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        throwable.printStackTrace(System.out);
                        if (mWebManager.getmListenerNetWork() != null) {
                            mWebManager.getmListenerNetWork().netWorkError(filePath);
                        }

                    }

                    @Override
                    public void onFinish() {
                        // onSuccess and onFailure exclude each other and onFinish runs after
                        // either one, so the network listener sees start, then at most one error,
                        // then end for each path.
                        super.onFinish();
                        if (mWebManager.getmListenerNetWork() != null) {
                            mWebManager.getmListenerNetWork().endNetWorkRequest(filePath);
                        }
                    }
                });
    }

}
