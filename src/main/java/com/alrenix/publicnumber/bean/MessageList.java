/*
 * Wraps a list of MessageComponment entries, each an account plus a MessageBean, under a single
 * data field.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;
import java.util.List;

public class MessageList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MessageComponment> data;

	public List<MessageComponment> getData() {
		return data;
	}

	public void setData(List<MessageComponment> data) {
		this.data = data;
	}

}
