/*
 * Pairs a type code with a list of AccountInfoBean. The type, not the list, tells which of the two
 * listings this is, and it reads as 0 when unset.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @title 推荐好友或好友排行
 */
public class CommandFriendsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 0：推荐好友，其他：好友排行 */
	private int type;
	private List<AccountInfoBean> data;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<AccountInfoBean> getData() {
		return data;
	}

	public void setData(List<AccountInfoBean> data) {
		this.data = data;
	}

}
