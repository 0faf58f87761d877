/*
 * Holds a list of AccountInfoBean records under one data field; getData returns null until setData
 * stores a list.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @title 用户信息
 */
public class AccountComponment implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AccountInfoBean> data;

	public List<AccountInfoBean> getData() {
		return data;
	}

	public void setData(List<AccountInfoBean> data) {
		this.data = data;
	}

}
