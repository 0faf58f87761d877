/*
 * Wraps a single FuritureInfoBean under a data field; getData returns null until setData is
 * called.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

public class FuritureComponment implements Serializable {

	private static final long serialVersionUID = 1L;

	private FuritureInfoBean data;

	public FuritureInfoBean getData() {
		return data;
	}

	public void setData(FuritureInfoBean data) {
		this.data = data;
	}

}
