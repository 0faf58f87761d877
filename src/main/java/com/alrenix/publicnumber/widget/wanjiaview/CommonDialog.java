/*
 * Shows one app-wide dialog at a time in four forms chosen by type: confirm, loading, download
 * progress and version update. showDialog replaces any open dialog, builds its views afresh and
 * keeps references that updateProgressBar and updateVersionInfoData fill in later. dismissDialog
 * clears the dialog, so those updates stop. Button results go to the Handler passed to showDialog
 * as empty messages.
 */
package com.alrenix.publicnumber.widget.wanjiaview;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrenix.publicnumber.R;

/**
 * @info:通用对话框。type 1 确认/取消，2 等待中，3 下载进度，4 版本更新。
 * 按确定时给handler发what 1，按取消时发what 0。
 */
public class CommonDialog {

    private static CommonDialog mInstance;
    private Context mContext;
    private Dialog mDialog;
    private Handler mHandler;
    private int mType;
    private TextView mTvTitle;
    private TextView mTvVersionName;
    private TextView mTvVersionInfo;
    private TextView mTvCurrentSize;
    private TextView mTvTotalSize;
    private ProgressBar mPbDownload;

    private CommonDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Later calls return the first instance; showDialog puts in its own context each time.
     */
    public static CommonDialog getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CommonDialog(context);
        }
        return mInstance;
    }

    /**
     * 显示对话框，已有的对话框先关闭
     *
     * @param context 所在界面
     * @param title   提示文字
     * @param type    1 确认，2 等待，3 下载进度，4 版本更新
     * @param handler 接收按钮结果
     */
    public void showDialog(Context context, String title, int type, Handler handler) {
        dismissDialog();
        mContext = context;
        mType = type;
        mHandler = handler;
        View view;
        // Type 2 uses the loading layout, which fills only mTvTitle.
        if (type == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.ui_dialog_loading, null);
            mTvTitle = (TextView) view.findViewById(R.id.tv_info);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.global_dialog, null);
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mTvVersionName = (TextView) view.findViewById(R.id.tv_version_name);
            mTvVersionInfo = (TextView) view.findViewById(R.id.tv_version_info);
            mTvCurrentSize = (TextView) view.findViewById(R.id.tv_current_size);
            mTvTotalSize = (TextView) view.findViewById(R.id.tv_total_size);
            mPbDownload = (ProgressBar) view.findViewById(R.id.pb_download);
            LinearLayout llUpdateVersion = (LinearLayout) view.findViewById(R.id.ll_update_version);
            LinearLayout llUpdating = (LinearLayout) view.findViewById(R.id.ll_updating);
            LinearLayout llButtom = (LinearLayout) view.findViewById(R.id.ll_buttom);
            TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
            TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
            // One layout serves types 1, 3 and 4: type 4 shows the version block, type 3 the
            // progress block, and types 1 and 4 the buttons. Any other value shows no block and no
            // buttons.
            llUpdateVersion.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
            llUpdating.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
            llButtom.setVisibility(type == 1 || type == 4 ? View.VISIBLE : View.GONE);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Handler handler = mHandler;
                    // 版本更新的确定由下载流程接着处理，不在这里关闭
                    if (mType != 4) {
                        dismissDialog();
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Handler handler = mHandler;
                    // Cancel closes every type, version update included, before it sends what 0.
                    dismissDialog();
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }
            });
        }
        // For type 2 the title goes into the loading text; for the other types it goes into the
        // title view.
        mTvTitle.setText(title);
        mDialog = new Dialog(context, R.style.CommonDialog);
        mDialog.setContentView(view);
        // 等待、下载和版本更新时不能点返回键取消
        mDialog.setCancelable(type == 1);
        mDialog.show();
    }

    /**
     * 刷新下载进度，对话框已关闭时不处理（关闭后仍可能收到排队的进度消息）
     */
    public void updateProgressBar(int bytesWritten, int totalSize) {
        if (mDialog == null) {
            return;
        }
        // The max is set again on every call, so totalSize may change between calls. Both sizes
        // are also shown in megabytes.
        mPbDownload.setMax(totalSize);
        mPbDownload.setProgress(bytesWritten);
        mTvCurrentSize.setText(formatSize(bytesWritten));
        mTvTotalSize.setText(formatSize(totalSize));
    }

    /**
     * 填入版本名称和更新说明
     */
    public void updateVersionInfoData(String versionName, String updateInfo) {
        if (mDialog == null) {
            return;
        }
        mTvVersionName.setText(versionName);
        mTvVersionInfo.setText(updateInfo);
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so after any dismiss the update methods do
        // nothing.
        mDialog = null;
    }

    /**
     * 字节数转为xx.xxM
     */
    private String formatSize(int size) {
        // Example: 1572864 bytes gives 1.50M.
        return String.format("%.2fM", size / 1024f / 1024f);
    }
}
