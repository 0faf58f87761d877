/*
 * Wraps a list of AttentionComponment entries, each pairing an account with its Attention record,
 * under one data field.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;
import java.util.List;

public class AttentionList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AttentionComponment> data;

	public List<AttentionComponment> getData() {
		return data;
	}

	public void setData(List<AttentionComponment> data) {
		this.data = data;
	}
}
