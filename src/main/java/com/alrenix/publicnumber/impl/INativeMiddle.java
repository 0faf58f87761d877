/*
 * Two callbacks, nativePersionHome and favoriteMiddle, each handed a NativeMiddleBean.
 */
package com.alrenix.publicnumber.impl;

import com.alrenix.publicnumber.bean.NativeMiddleBean;

/**
 * 本地中转接口
 */
public interface INativeMiddle {
	
	public void nativePersionHome(NativeMiddleBean bean);
	
	public void favoriteMiddle(NativeMiddleBean bean);

}
