/*
 * Holds three optional string filters for the furniture list, each stored and returned as given;
 * the price range is not parsed here.
 */
package com.alrenix.publicnumber.filter;

/**
 * 家具列表的筛选条件：区域、类型、价格区间（"最低,最高"），为空表示不限
 */
public class FunitureFilter {

	private String region;
	private String ctype;
	private String price;

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
