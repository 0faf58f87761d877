/*
 * Serializable city name with its pinyin spelling; the no-argument constructor leaves both null
 * for the setters to fill.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 城市
 */
public class CityBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/** 拼音 */
	private String pinyi;

	public CityBean() {
	}

	public CityBean(String name, String pinyi) {
		this.name = name;
		this.pinyi = pinyi;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyi() {
		return pinyi;
	}

	public void setPinyi(String pinyi) {
		this.pinyi = pinyi;
	}

}
