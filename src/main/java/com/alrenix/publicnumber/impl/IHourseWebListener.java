package com.alrenix.publicnumber.impl;

import com.alrenix.publicnumber.bean.HourseComponment;
import com.alrenix.publicnumber.bean.HourseInfoBean;
import com.alrenix.publicnumber.bean.HourseInfoComponment;
import com.alrenix.publicnumber.bean.ResultNonBean;

import java.util.List;

/**
 * Callbacks for second-hand house requests. The home, nearby and collection results arrive as
 * plain lists, while the local result arrives as a wrapper.
 */
public interface IHourseWebListener {

	/**
	 * 最新二手房
	 * @param list
	 */
	public void getHourseHome(List<HourseInfoBean> list);
	
	/**
	 * 本地二手房
	 * @param componment
	 */
	public void getHourseByLocal(HourseComponment componment);
	
	/**
	 * 附近二手房
	 * @param list
	 */
	public void getHourseByNearBy(List<HourseInfoBean> list);
	
	/**
	 * 二手房收藏
	 * @param list
	 */
	public void getHourseCollection(List<HourseInfoBean> list);
	
	/**
	 * 二手房详情
	 * @param component
	 */
	public void getHourseView(HourseInfoComponment component);
	
	/**
	 * 删除二手房(发布之人)
	 */
	public void deleteSuccess();
	
	/**
	 * 一次点赞成功
	 */
	public void praiseSuccess();
	
	/**
	 * 取消点赞
	 */
	public void cancelPraiseSuccess();

	/**
	 * 取消收藏
	 * @param bean
	 */
	public void delCollectSuccess(ResultNonBean bean);


}
