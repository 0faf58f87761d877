/*
 * Serializable wrapper holding a list of CommentBean entries under data; it stays null until set.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @title 评论列表
 */
public class CommanList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CommentBean> data;

	public List<CommentBean> getData() {
		return data;
	}

	public void setData(List<CommentBean> data) {
		this.data = data;
	}

}
