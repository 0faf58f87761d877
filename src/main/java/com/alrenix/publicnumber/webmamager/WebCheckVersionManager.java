/*
 * Asks a server whether a newer app build exists, downloads the APK into the app's files directory
 * and hands it to the package installer. One shared instance, built from the first Context, holds
 * the common WebManager and an optional ICheckVersion listener. That listener must be set before a
 * request starts for its events to arrive. checkVersion passes a parsed VersionBean on only when
 * ret is 0, and downloadFile's success path calls installApk itself. Download failures go to the
 * WebManager's network listener rather than to the version listener.
 */
package com.alrenix.publicnumber.webmamager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.publicnumber.bean.VersionBean;
import com.alrenix.publicnumber.impl.ICheckVersion;

import java.io.File;

import org.apache.http.Header;

public class WebCheckVersionManager {

    /**
     * Holds the Context from the first getInstance call, which is used to find the files directory
     * and to start the installer; contexts from later calls are ignored.
     */
    private Context mContext;


    public ICheckVersion getmICheckVersion() {
        return mICheckVersion;
    }

    public void setmICheckVersion(ICheckVersion mICheckVersion) {
        this.mICheckVersion = mICheckVersion;
    }

    /**
     * Receives the check result and the download's start, progress and completion; each callback
     * checks it for null, so if it is unset those events are dropped.
     */
    private ICheckVersion mICheckVersion;


    private WebManager mWebManager;

    /**
     * 单例
     */
    private static WebCheckVersionManager mInstance;

    private WebCheckVersionManager(Context context) {
        this.mContext = context;
        mWebManager = WebManager.getInstance(context);
    }

    /**
     * Creates the instance lazily on first use, so the first caller's Context is kept for as long
     * as the instance lives.
     */
    public static WebCheckVersionManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WebCheckVersionManager(context);
        }
        return mInstance;
    }

    public void downloadFile(String url) throws Exception {
        // A fixed file name means each download replaces the last one, and the old copy is deleted
        // first so the handler writes a fresh file.
        File saveFile = new File(mContext.getFilesDir()
                + File.separator + "sample-portal.apk");
        if (saveFile.exists()) {
            saveFile.delete();
        }

        mWebManager.get(url, new FileAsyncHttpResponseHandler(saveFile) {
            @Override
            public void onStart() {
                super.onStart();
                if (mICheckVersion != null) {
                    mICheckVersion.startDownload();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // The failure is reported with an empty tag, whereas WebFileManager passes the
                // file path.
                if (mWebManager.getmListenerNetWork() != null) {
                    mWebManager.getmListenerNetWork().netWorkError("");
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                if (mICheckVersion != null) {
                    mICheckVersion.onProgress(bytesWritten, totalSize);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                if (mICheckVersion != null) {
                    mICheckVersion.downloadComplete();
                }

                // The completion callback runs first, so the listener hears of completion before
                // the installer opens.
                installApk(file);
            }

        });
    }

    /**
     * 安装应用
     *
     * @param saveFile
     */
    public void installApk(File saveFile) {
        // 安装程序按路径读取：文件在应用私有目录，只有本应用能写，其他应用只能读
        saveFile.setReadable(true, false);
        Intent intent = new Intent();
        // 执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.parse("file://" + saveFile.getAbsolutePath()),
                "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    public void checkVersion(final Context context, int platform) {
        RequestParams params = new RequestParams();
        // platform comes from the caller and bsflag is fixed at 1; both are sent in the query
        // string of the GET.
        params.put("platform", platform);
        params.put("bsflag", 1);

        mWebManager.get("https://app.sample-portal.example/product/update?", params,
                new AsyncHttpResponseHandler() {
                    @Override

                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                        // The body is decoded with the platform default charset and parsed whole
                        // as a VersionBean.
                        String body = new String(bytes);
                        Gson gson = new Gson();
                        VersionBean versionBean = gson.fromJson(body, VersionBean.class);
                        // Any ret other than 0 is dropped without notifying the listener, and a
                        // request failure is only printed to stdout.
                        if (versionBean.getRet() == 0) {
                            if (mICheckVersion != null) {
                                mICheckVersion.checkVersion(versionBean);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        throwable.printStackTrace(System.out);
                    }
                });
    }
}
