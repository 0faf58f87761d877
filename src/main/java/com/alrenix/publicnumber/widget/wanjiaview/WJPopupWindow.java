/*
 * Shows an inflated popup layout as its own window, adding it to the WindowManager inside a
 * FrameLayout as soon as the constructor runs, using the caller's layout params.
 * startEnterAnimation slides the ll_parent view up into place over 500 ms and sets
 * isEnterAnimation when the slide ends. revomeFromWindow, which a tap on ll_dismiss also calls,
 * slides that view back down. When that slide ends it clears the flag and removes the wrapper from
 * the WindowManager.
 */
package com.alrenix.publicnumber.widget.wanjiaview;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alrenix.publicnumber.R;

/**
 * @info:基于WindowManager的弹出窗口，从底部滑入滑出
 */
public class WJPopupWindow {
    /**
     * 保持动画执行情况
     */
    private boolean isEnterAnimation = false;
    private Context mContext;
    /**
     * The view that is added to and removed from the WindowManager; popView is the only child the
     * constructor gives it.
     */
    private FrameLayout popWindowWrap;
    private View popView;

    public View getPopView() {
        return popView;
    }

    public void setPopView(View popView) {
        this.popView = popView;
    }

    /**
     * The ll_parent view found inside popView; both slides move only this view, not the whole
     * window.
     */
    private View animationControler;
    private LinearLayout mLLDismiss;

    /**
     * 构造--封装了所有相关操作
     *
     * @param context
     * @param popupWindowLayoutParams
     */
    public WJPopupWindow(Context context, WindowManager.LayoutParams popupWindowLayoutParams) {
        mContext = context;
        popWindowWrap = new FrameLayout(mContext);
        LayoutInflater _inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 初始化popWindow
        popView = _inflater.inflate(
                R.layout.item_release_blog_popwindow, null);
        // The params go onto the wrapper before addView, so the getLayoutParams call in addView
        // passes the caller's params to the WindowManager.
        popWindowWrap.setLayoutParams(popupWindowLayoutParams);
        popWindowWrap.addView(popView);
        WindowManager _wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // 添加到WindowManager中
        _wm.addView(popWindowWrap, popWindowWrap.getLayoutParams());
        // 控制动画操作的布局的view
        animationControler = popWindowWrap.findViewById(R.id.ll_parent);

        // The result is cast, so ll_dismiss must be a LinearLayout in item_release_blog_popwindow
        // or construction throws ClassCastException.
        mLLDismiss = (LinearLayout) popWindowWrap.findViewById(R.id.ll_dismiss);
        mLLDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revomeFromWindow();
            }
        });
    }

    /**
     * 动画是否完成
     *
     * @return
     */
    public boolean isEnterAnimation() {
        return isEnterAnimation;
    }

    public void setEnterAnimation(boolean isEnterAnimation) {
        this.isEnterAnimation = isEnterAnimation;
    }

    /**
     * 显示View
     *
     */
    public void startEnterAnimation() {
        // 动画位置提交到下一操作处 以免UI问题
        animationControler.post(new Runnable() {
            @Override
            public void run() {
                Rect frame = new Rect();
                animationControler.getGlobalVisibleRect(frame);

                int[] location = new int[2];
                // Inside post, layout has already run, so the location and getHeight hold measured
                // values and are not zero.
                animationControler.getLocationInWindow(location);

                // 移动动画
                TranslateAnimation _animation = new TranslateAnimation(location[0], location[0],
                        location[1] + animationControler.getHeight(), location[1]);
                _animation.setDuration(500);
                _animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Becomes true only when the full 500 ms slide has finished, not when it
                        // starts.
                        isEnterAnimation = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // 设置动画，设置位置改变
                animationControler.startAnimation(_animation);
            }
        });
    }

    /**
     * Reverses the enter slide: with location (0, 800) and height 400, the Y offset goes from 800
     * to 1200. delayTime is the wait in milliseconds before the slide starts; even with 0 the
     * slide is posted and runs on a later pass of the message loop.
     */
    private void initDisappearAnimation(int[] location, int delayTime) {
        TranslateAnimation _animation = new TranslateAnimation(location[0],
                location[0], location[1], location[1]
                + animationControler.getHeight());
        _animation.setDuration(500);
        _animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                isEnterAnimation = false;
                WindowManager _wm = (WindowManager) mContext
                        .getSystemService(Context.WINDOW_SERVICE);
                // No method here adds the wrapper back, so after this the instance cannot be shown
                // again.
                _wm.removeView(popWindowWrap);
            }
        });

        // 设置一个运行延时
        animationControler.postDelayed(new Runnable() {

            @Override
            public void run() {
                animationControler.startAnimation(_animation);
            }
        }, delayTime);

    }

    /**
     * 移除掉弹出窗口
     */
    public void revomeFromWindow() {
        int[] location = new int[2];
        animationControler.getLocationInWindow(location);
        initDisappearAnimation(location, 0);
    }

    /**
     * 设置弹出视图是否显示
     * @param visiable
     */
    public void setVisiable(boolean visiable){
        // GONE hides the content, but the wrapper stays attached to the WindowManager.
        popView.setVisibility(visiable?View.VISIBLE:View.GONE);
    }
}
