/*
 * Serializable holder for the text label of one picture effect.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 图片效果
 */
public class EffectBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
