/*
 * Looks up area names in the area table. It returns either the areas under a city, found by the
 * city's name in the city table, or the sub-areas under a named area. Each result row becomes a
 * RegionBean with only one of its fields set.
 */
package com.alrenix.publicnumber.db;

import android.content.Context;
import android.database.Cursor;

import com.alrenix.publicnumber.bean.RegionBean;

import java.util.ArrayList;
import java.util.List;

public class AreaDAO {
	private Context mContext;
	private static AreaDAO mInstance;
	private DatabaseManager mDatabaseManager;
	
	public AreaDAO(Context context){
		this.mContext = context;
		mDatabaseManager = DatabaseManager.getInstance(mContext);
	}
	
	public static AreaDAO getInstance(Context context){
		if(mInstance == null){
			mInstance = new AreaDAO(context);
		}
		return mInstance;
	}
	
	public List<RegionBean> selectArea(String city){
		String sql = "select * from area where pid = (select id from city where name = ?)";
		// Only the first two characters take part in the lookup, so a four-character input is cut
		// to its first two. A string shorter than two characters throws
		// StringIndexOutOfBoundsException.
		city = city.substring(0, 2);
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, new String[]{city});
		List<RegionBean> regionList = new ArrayList<RegionBean>();
		while(cursor != null && cursor.moveToNext()){
			RegionBean region = new RegionBean();
			region.setRegion(cursor.getString(cursor.getColumnIndex("name")));
			regionList.add(region);
		}
		mDatabaseManager.recyleCursor(cursor);
		return regionList;
	}
	
	
	public List<RegionBean> selectSubArea(String city){
		List<RegionBean> regionList = new ArrayList<RegionBean>();
		// Names are stored in subRegion rather than region, so callers read a different field than
		// they do for selectArea.
		String sql = "select * from area where pid = (select id from area where name = ?)";
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, new String[]{city});
		while(cursor != null && cursor.moveToNext()){
			RegionBean region = new RegionBean();
			region.setSubRegion(cursor.getString(cursor.getColumnIndex("name")));
			regionList.add(region);
		}
		mDatabaseManager.recyleCursor(cursor);
		return regionList;
	}
}
