/*
 * Serializable holder for the name of one area within a city.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 城市下的区域
 */
public class Domain implements Serializable {

	private static final long serialVersionUID = 1L;

	private String domain;

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

}
