/*
 * Wraps one TravelInfoBean under data; the field is public, so callers can read or write it
 * without the accessors.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

public class TouristComponment implements Serializable {

	private static final long serialVersionUID = 1L;

	public TravelInfoBean data;

	public TravelInfoBean getData() {
		return data;
	}

	public void setData(TravelInfoBean data) {
		this.data = data;
	}

}
