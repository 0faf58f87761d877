/*
 * Bottom popup with a capture row and a cancel row. One caller-supplied OnClickListener receives
 * both, and the class never dismisses itself, so the caller must call dismiss. The capture label
 * can be set to video or picture with setPopWindowsStatus, or to upload-photo with setmAction(2)
 * followed by initViewCommponment; whichever runs last decides the text.
 */
package com.alrenix.publicnumber.widget.wanjiaview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrenix.publicnumber.R;

/**
 * @info:底部弹出的拍摄选择窗口。点击条目交给调用方的OnClickListener，
 * 条目id为R.id.ll_capture（拍摄）和R.id.ll_cancel（取消）。内部持有一个PopupWindow。
 */
public class SelectPicPopupWindow {

    private PopupWindow mPopupWindow;
    private View mMenuView;
    private TextView mTvCapture;
    /**
     * 2 表示头像
     */
    private int mAction;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        mMenuView = LayoutInflater.from(context).inflate(R.layout.pop_windows, null);
        LinearLayout llCapture = (LinearLayout) mMenuView.findViewById(R.id.ll_capture);
        LinearLayout llCancel = (LinearLayout) mMenuView.findViewById(R.id.ll_cancel);
        mTvCapture = (TextView) mMenuView.findViewById(R.id.tv_capture);
        llCapture.setOnClickListener(itemsOnClick);
        // The same listener serves both rows; it tells them apart by view id.
        llCancel.setOnClickListener(itemsOnClick);
        mPopupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 半透明背景，点外部可关闭
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        mPopupWindow.setOutsideTouchable(true);
    }

    /**
     * 在parent所在窗口中按gravity显示
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * 设置拍摄类型：1 图片，0 视频
     */
    public void setPopWindowsStatus(int type) {
        // Any type other than 0, such as 1 or 2, shows the picture label.
        mTvCapture.setText(type == 0 ? R.string.small_video : R.string.add_picture);
    }

    public void setmAction(int action) {
        this.mAction = action;
    }

    /**
     * 按mAction初始化条目文字，头像时为上传头像
     */
    public void initViewCommponment() {
        // Only 2 changes the text; other values leave the current label. It reads mAction, so
        // setmAction must come first.
        if (mAction == 2) {
            mTvCapture.setText(R.string.upload_photo);
        }
    }
}
