/*
 * Serializable type with no fields beyond its serial version id.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 关注关系（界面只用到 AttentionComponment 中的帐户）
 */
public class Attention implements Serializable {

	private static final long serialVersionUID = 1L;

}
