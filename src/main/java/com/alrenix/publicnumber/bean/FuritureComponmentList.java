/*
 * Serializable page of furniture results: a page marker kept as a string, and the list of
 * FuritureInfoBean items for that page.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @title 家具列表
 */
public class FuritureComponmentList implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 服务器返回的页码 */
	private String page;
	private List<FuritureInfoBean> data;

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public List<FuritureInfoBean> getData() {
		return data;
	}

	public void setData(List<FuritureInfoBean> data) {
		this.data = data;
	}

}
