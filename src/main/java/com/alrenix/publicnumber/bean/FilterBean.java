/*
 * Serializable filter option with a numeric id, display text and a type. MainFilterAdapter and
 * SubFilterAdapter show its detail, and SubFilterAdapter passes the whole bean back when it is
 * tapped.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 筛选条件（类别等）
 */
public class FilterBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	/** 显示的名称 */
	private String detail;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
