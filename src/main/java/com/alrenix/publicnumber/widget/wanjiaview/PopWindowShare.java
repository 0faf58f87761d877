/*
 * Builds a bottom share sheet. The constructor inflates a grid of five platforms and a cancel
 * label, and wraps them in a PopupWindow with a translucent background. The grid adapter takes
 * each cell's icon and label from two parallel arrays by position. A tapped cell first dismisses
 * the window, then passes its position to the IAppShare callback; cancel only dismisses. Callers
 * just show or dismiss the sheet.
 */
package com.alrenix.publicnumber.widget.wanjiaview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrenix.publicnumber.R;

/**
 * @info:底部弹出的分享平台选择窗口，点中的平台序号交给IAppShare。
 * 内部持有一个PopupWindow，只开放显示和关闭。
 */
public class PopWindowShare {

    /**
     * 分享平台：微信、朋友圈、QQ、QQ空间、新浪微博，序号即回调的position
     */
    private static final int[] SHARE_NAMES = {R.string.wechat, R.string.wechatmoments,
            R.string.qq, R.string.qzone, R.string.sinaweibo};
    /**
     * Must keep the same length and order as SHARE_NAMES. getCount uses SHARE_NAMES.length and
     * getView indexes both arrays by the same position, so a shorter icon array would throw for
     * the last cells.
     */
    private static final int[] SHARE_ICONS = {R.drawable.ic_fx_wechat, R.drawable.ic_fx_friend,
            R.drawable.ic_fx_qq, R.drawable.ic_fx_space, R.drawable.ic_fx_microblog};

    private Activity mContext;
    private IAppShare mIAppShare;
    private PopupWindow mPopupWindow;

    public PopWindowShare(Activity context, IAppShare appShare) {
        this.mContext = context;
        this.mIAppShare = appShare;
        View view = LayoutInflater.from(context).inflate(R.layout.item_share_pop_windows, null);
        GridView gvShare = (GridView) view.findViewById(R.id.gv_share);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        gvShare.setAdapter(new ShareAdapter());
        gvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window closes before the callback runs, so it is already gone when the
                // handler acts on the chosen platform.
                dismiss();
                mIAppShare.onClickAppShare(position);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The final true makes the window focusable, so it takes key events such as Back while
        // shown.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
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

    private class ShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return SHARE_NAMES.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, the same index that onClickAppShare receives.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Cells are recycled: a layout is inflated only when no convertView is offered.
                // Image and text are set on every call, so a reused cell never keeps another
                // platform's content.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_share, parent, false);
            }
            ImageView ivShare = (ImageView) convertView.findViewById(R.id.iv_share);
            TextView tvShare = (TextView) convertView.findViewById(R.id.tv_share);
            ivShare.setImageResource(SHARE_ICONS[position]);
            tvShare.setText(SHARE_NAMES[position]);
            return convertView;
        }
    }

    /**
     * 分享平台选中回调
     */
    public interface IAppShare {
        /**
         * position runs from 0 to 4 in SHARE_NAMES order.
         */
        public void onClickAppShare(int position);
    }
}
