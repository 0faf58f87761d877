package com.alrenix.publicnumber.utils;

/**
 * 常量
 */
public class Constant {

	/** 二级分类页标题类型：房产 **/
	public static final int HOURSE_TITLE = 0;
	/** 二级分类页标题类型：家居 **/
	public static final int FUNITURE_TITLE = 1;
	/** 二级分类页标题类型：旅游 **/
	public static final int TOURIST_TITLE = 2;
}
