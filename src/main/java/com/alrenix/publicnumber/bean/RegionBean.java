/*
 * Holds a two-level place name as two strings, a region and a sub-region, stored as given. Nothing
 * checks that the two belong together.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 区域
 */
public class RegionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 区域名称 */
	private String region;
	/** 子区域名称 */
	private String subRegion;

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getSubRegion() {
		return subRegion;
	}

	public void setSubRegion(String subRegion) {
		this.subRegion = subRegion;
	}

}
