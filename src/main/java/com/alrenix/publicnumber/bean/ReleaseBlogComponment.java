/*
 * Wraps a single ReleaseHourseBean under a data field; getData returns null until setData stores
 * one.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

public class ReleaseBlogComponment implements Serializable {

	private static final long serialVersionUID = 1L;

	private ReleaseHourseBean data;

	public ReleaseHourseBean getData() {
		return data;
	}

	public void setData(ReleaseHourseBean data) {
		this.data = data;
	}

}
