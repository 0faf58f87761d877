/*
 * Holds a list of MarketBean entries; @SerializedName binds the JSON key data to marketBeanList,
 * so Gson fills this differently named field from a payload's data array.
 */
package com.alrenix.publicnumber.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MarketComponment implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private List<MarketBean> marketBeanList;

	public List<MarketBean> getMarketBeanList() {
		return marketBeanList;
	}

	public void setMarketBeanList(List<MarketBean> marketBeanList) {
		this.marketBeanList = marketBeanList;
	}

}
