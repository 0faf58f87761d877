/*
 * Holds a server reply that carries only a status code and a message, set and read through plain
 * accessors; nothing is validated.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 不带数据的返回结果：ret 状态码，msg 提示信息
 */
public class ResultNonBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ret;
	private String msg;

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

}
