/*
 * Holds a lazily created shared instance wired to the DatabaseManager, with no query methods of
 * its own.
 */
package com.alrenix.publicnumber.db;

import android.content.Context;

public class ChartUserDAO {
	private Context mContext;
	private static ChartUserDAO mInstance; 
	
	private DatabaseManager mDatabaseManager;
	
	private ChartUserDAO(Context context) {
		this.mContext = context;
		mDatabaseManager = DatabaseManager.getInstance(mContext);
	}
	
	public static ChartUserDAO getInstance(Context context){
		if (mInstance == null){
			mInstance = new ChartUserDAO(context);
		}
		return mInstance;
	}
	
}
