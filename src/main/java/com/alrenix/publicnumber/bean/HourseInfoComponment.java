/*
 * Wraps one HourseInfoBean in data together with an int ret and a text msg, and stores each of the
 * three on its own. An unset ret reads as 0, and an unset msg or data reads as null.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 二手房详情
 */
public class HourseInfoComponment implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ret;
	private String msg;
	private HourseInfoBean data;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public HourseInfoBean getData() {
		return data;
	}

	public void setData(HourseInfoBean data) {
		this.data = data;
	}

}
