/*
 * Callbacks delivering MarketComponment beans, one for data filtered by type and one for the types
 * themselves.
 */
package com.alrenix.publicnumber.impl;

import com.alrenix.publicnumber.bean.MarketComponment;

/**
 * 本地接口
 */
public interface INativeManager {

	public void getNativeDataByType(MarketComponment component);
	
	public void getNativeType(MarketComponment component);
}
