/*
 * Serializable wrapper holding a list of FansBean entries under data; it stays null until set.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @title 粉丝/黑名单列表
 */
public class FansComponment implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<FansBean> data;

	public List<FansBean> getData() {
		return data;
	}

	public void setData(List<FansBean> data) {
		this.data = data;
	}

}
