/*
 * Callbacks for TouristComponment data: home, local, nearby and collection lists, single views,
 * and the results of delete, praise and praise cancellation.
 */
package com.alrenix.publicnumber.impl;

import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.TouristComponment;
import com.alrenix.publicnumber.bean.TouristComponmentList;

public interface ITraveManager {

	public void listerTravelHome(TouristComponmentList componment);
	
	public void listerTravelLocal(TouristComponmentList componment);
	
	public void listerTravelNearBy(TouristComponmentList componment);
	
	public void listerTravelView(TouristComponment component);
	
	public void deleteSuccess();
	
	/**
	 * Receives the delete ResultBean; deleteSuccess() is the variant without data.
	 */
	public void listerTravelDeleteSuccess(ResultBean bean);
	
	public void praiseSuccess();
	
	public void listerTravelCollection(TouristComponmentList list);
	
	public void cancelPraiseSuccess();
}
