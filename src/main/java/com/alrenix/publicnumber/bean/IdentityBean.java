/*
 * Pairs a detail text with an isSelect flag so a list of identity options can mark which entries
 * are chosen. The flag starts false and changes only through setSelect.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 注册时可选的身份
 */
public class IdentityBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String detail;
	private boolean isSelect;

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

}
