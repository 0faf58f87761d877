/*
 * Callback handing over a list of MediaInfo items.
 */
package com.alrenix.publicnumber.impl;

import com.alrenix.publicnumber.bean.MediaInfo;

import java.util.List;

public interface IOnItemClickListener {
	public void onItemCheckListener(List<MediaInfo> result);
}
