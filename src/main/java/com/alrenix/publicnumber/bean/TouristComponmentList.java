/*
 * Wraps a list of TravelInfoBean entries under a data field; this class does not implement
 * Serializable.
 */
package com.alrenix.publicnumber.bean;

import java.util.List;

public class TouristComponmentList {

	private List<TravelInfoBean> data;

	public List<TravelInfoBean> getData() {
		return data;
	}

	public void setData(List<TravelInfoBean> data) {
		this.data = data;
	}
}
