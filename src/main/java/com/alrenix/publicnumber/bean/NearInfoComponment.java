/*
 * Wraps a single NearAccountComponment, with its account, NearStatus and CommandFriendsBean, under
 * a data field.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

public class NearInfoComponment implements Serializable {

	private static final long serialVersionUID = 1L;
	private NearAccountComponment data;

	public NearAccountComponment getData() {
		return data;
	}

	public void setData(NearAccountComponment data) {
		this.data = data;
	}

}
