package com.alrenix.publicnumber.impl;

import android.view.View;

/**
 * 与悬浮框进行交互
 */
public interface IFloatViewListener {
   /**
    * 用于返回浮框view实例
    * @param view
    */
	public void getFloatView(View view);
	
	/**
	 * 更改状态栏通知状态
	 * @param isShow
	 */
	public void setNotificationState(boolean isShow);
}
