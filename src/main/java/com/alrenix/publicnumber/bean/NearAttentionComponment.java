/*
 * Declares a total count, a message and a list of NearAttention entries; this class has no
 * accessors.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;
import java.util.List;

public class NearAttentionComponment implements Serializable {

	private static final long serialVersionUID = 1L;

	private int totalCount;
	private String msg;
	private List<NearAttention> mNearAttentionList;

}
