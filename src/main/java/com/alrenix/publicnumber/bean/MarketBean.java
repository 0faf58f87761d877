/*
 * Describes one market category by id, name and image address, with pid holding the id of its
 * parent. A flat list of these can therefore be grouped into a tree by matching each pid to
 * another entry's id.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 市场分类
 */
public class MarketBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	/** 父分类标识 */
	private int pid;
	private String name;
	private String img;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

}
