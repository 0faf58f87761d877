/*
 * Callbacks for nearby content. The home list, single view, comment list, picture list and
 * community list arrive as beans. Delete, attention, comment publishing and praise results arrive
 * with no data.
 */
package com.alrenix.publicnumber.impl;

import com.alrenix.publicnumber.bean.CommanList;
import com.alrenix.publicnumber.bean.NearAccountComponment;
import com.alrenix.publicnumber.bean.NearInfoComponment;
import com.alrenix.publicnumber.bean.NearInfoComponmentList;
import com.alrenix.publicnumber.bean.NearPicBean;

import java.util.List;

public interface INearDataLoadListener {

	public void getNearHomeData(NearInfoComponmentList componment);
	
	public void getNearView(NearInfoComponment componment);
	
	public void deleteNearBlogSuccess();
	
	public void attentionSuccess();
	
	public void attentionCancelSuccess();
	
	public void getCommentList(CommanList componment);
	
	public void publicCommentSuccess();
	
	/**
	 * Unlike the other loaders, this one receives a plain List of NearAccountComponment.
	 */
	public void getNearPictureList(List<NearAccountComponment> list);
	
	public void praiseSuccess();
	
	public void praiseCancelSuccess();

	public void getNearCommutityList(NearPicBean componment);
	
}
