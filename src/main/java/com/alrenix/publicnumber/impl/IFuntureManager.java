/*
 * Callbacks for home, local, nearby and collection lists of FuritureComponment beans, single-item
 * views, and delete, praise and collection-removal results.
 */
package com.alrenix.publicnumber.impl;

import com.alrenix.publicnumber.bean.FuritureComponment;
import com.alrenix.publicnumber.bean.FuritureComponmentList;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.ResultNonBean;

public interface IFuntureManager {

	public void listerFuntureHome(FuritureComponmentList list);
	
	public void listnerFuntureLocal(FuritureComponmentList list);
	
	public void listerFuntureNearBy(FuritureComponmentList list);
	
	public void listerFuntureView(FuritureComponment component);
	
	public void deleteSuccess();
	
	public void praiseSuccess();
	
	public void listerFuntureCollection(FuritureComponmentList list);

	/**
	 * Overloads deleteSuccess(), so implementers must supply both: one with the ResultBean and one
	 * without.
	 */
	public void deleteSuccess(ResultBean bean);
	
	public void cancelPraiseSuccess();
	/**
	 * 取消收藏
	 * @param bean
	 */
	public void delCollectSuccess(ResultNonBean bean);



}
