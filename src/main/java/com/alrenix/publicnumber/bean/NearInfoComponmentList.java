/*
 * Wraps a list of NearAccountComponment entries under a data field, the list form of what
 * NearInfoComponment holds singly.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;
import java.util.List;

public class NearInfoComponmentList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<NearAccountComponment> data;

	public List<NearAccountComponment> getData() {
		return data;
	}

	public void setData(List<NearAccountComponment> data) {
		this.data = data;
	}

}
