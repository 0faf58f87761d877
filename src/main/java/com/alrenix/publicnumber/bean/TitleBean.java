/*
 * Holds a list of main title strings and a map from an Integer key to lists of FilterBean
 * sub-titles.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class TitleBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> mMainTitleList;

	public List<String> getmMainTitleList() {
		return mMainTitleList;
	}

	public void setmMainTitleList(List<String> mMainTitleList) {
		this.mMainTitleList = mMainTitleList;
	}

	public HashMap<Integer, List<FilterBean>> getmHashMapSubTitle() {
		return mHashMapSubTitle;
	}

	public void setmHashMapSubTitle(
			HashMap<Integer, List<FilterBean>> mHashMapSubTitle) {
		this.mHashMapSubTitle = mHashMapSubTitle;
	}

	/**
	 * Starts as an empty HashMap, so getmHashMapSubTitle returns null only after
	 * setmHashMapSubTitle is passed null; mMainTitleList has no such default.
	 */
	private HashMap<Integer, List<FilterBean>> mHashMapSubTitle = new HashMap<Integer, List<FilterBean>>();

}
