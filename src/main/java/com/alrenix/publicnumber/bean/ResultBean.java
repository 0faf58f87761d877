/*
 * Holds a server reply of status code, message and one string payload, with plain accessors and no
 * checks.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 通用返回结果：ret 状态码，msg 提示信息，data 返回数据（如上传后的文件地址）
 */
public class ResultBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ret;
	private String msg;
	/**
	 * ClipPictureActivity reads this as the new head image address when ret is 0.
	 */
	private String data;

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

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
