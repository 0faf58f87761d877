/*
 * Holds one page of second-hand house results: the page marker as a String and the HourseInfoBean
 * entries in data. An unset list reads as null, not as an empty list.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @title 二手房列表
 */
public class HourseComponment implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 服务器返回的页码 */
	private String page;
	private List<HourseInfoBean> data;

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public List<HourseInfoBean> getData() {
		return data;
	}

	public void setData(List<HourseInfoBean> data) {
		this.data = data;
	}

}
