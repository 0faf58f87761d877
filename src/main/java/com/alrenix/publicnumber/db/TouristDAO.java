/*
 * Writes and reads travel listings, copying between ReleaseTouristBean objects and rows of the
 * travel table in the DatabaseManager database. insertTravel binds bean fields by position.
 * selectTourist maps every row into a list. selectTouristById fills one bean for the given id. The
 * reads look columns up by name, so they don't depend on column order, but the insert does.
 * getInstance keeps one instance, created lazily from the first context it receives.
 */
package com.alrenix.publicnumber.db;

import android.content.Context;
import android.database.Cursor;

import com.alrenix.publicnumber.bean.ReleaseTouristBean;

import java.util.ArrayList;
import java.util.List;

public class TouristDAO {

	private Context mContext;
	private static TouristDAO mInstance;
	private DatabaseManager mDatabaseManager;
	
	public TouristDAO(Context context) {
		this.mContext = context;
		this.mDatabaseManager = DatabaseManager.getInstance(mContext);
	}
	
	/**
	 * The context is used only while no instance exists. Later calls return the first instance
	 * whatever context they pass.
	 */
	public static TouristDAO getInstance(Context context){
		if(mInstance == null){
			mInstance = new TouristDAO(context);
		}
		return mInstance;
	}
	
	public void insertTravel(ReleaseTouristBean bean){
		// After the leading null there are 32 placeholders (17, 9 and 6 per line). They pair one
		// to one with the 32 values below, so adding a column means adding a placeholder and a
		// value at the same position.
		String insertSQL = "insert into travel values("
				+ "null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
				+ "?,?,?,?,?,?,?,?,?,"
				+ "?,?,?,?,?,?)";
		
		// The values follow the table's column order, from userId through costDescription.
		// createTime and updateTime are bound as their decimal strings through String.valueOf.
		mDatabaseManager.getmSQLiteDatabase().execSQL(insertSQL, new Object[]{bean.getUserId(),bean.getAccountId(),bean.getCategoryId(),bean.getPrice(),bean.getProvince(),
				bean.getCity(),bean.getDistrict(),bean.getAddress(),bean.getTitle(),bean.getDescription(),bean.getUrl(),
				bean.getLongitude(),bean.getLatitude(),bean.getVideoFile(),bean.getPoint(),bean.getCompany(),bean.getStatus(),
				String.valueOf(bean.getCreateTime()),String.valueOf(bean.getUpdateTime()), bean.getBrand(),bean.getForwardCount(),bean.getPraiseCount(),bean.getContact(),
				bean.getIdentity(), bean.getPhone(),bean.getDestination(),bean.getTravelTime(), bean.getDateline(), bean.getType(),
				bean.getDesType(), bean.getSubDesType(),bean.getCostDescription()});
	}
	
	/**
	 * Returns an empty list, not null, when the table has no rows.
	 */
	public List<ReleaseTouristBean> selectTourist(){
		String sql = "select * from travel";
		List<ReleaseTouristBean> list = new ArrayList<ReleaseTouristBean>();
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, null);
		while(cursor != null && cursor.moveToNext()){
			ReleaseTouristBean bean = new ReleaseTouristBean();
			// Only the id lookup uses getColumnIndexOrThrow, so a result without an id column
			// throws IllegalArgumentException here.
			bean.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
			bean.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
			bean.setAccountId(cursor.getString(cursor.getColumnIndex("accountId")));
			bean.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
			bean.setProvince(cursor.getString(cursor.getColumnIndex("province")));
			bean.setCity(cursor.getString(cursor.getColumnIndex("city")));
			bean.setDistrict(cursor.getString(cursor.getColumnIndex("district")));
			bean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			bean.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			bean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
			bean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			bean.setVideo(cursor.getString(cursor.getColumnIndex("video")));
			bean.setPoint(cursor.getInt(cursor.getColumnIndex("point")));
			bean.setCompany(cursor.getString(cursor.getColumnIndex("company")));
			bean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			// createTime and updateTime are read back as longs with getLong.
			bean.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
			bean.setBrand(cursor.getString(cursor.getColumnIndex("brand")));
			bean.setPraiseCount(cursor.getInt(cursor.getColumnIndex("praiseCount")));
			bean.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
			bean.setContact(cursor.getString(cursor.getColumnIndex("contact")));
			bean.setIdentity(cursor.getInt(cursor.getColumnIndex("identity")));
			bean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			bean.setDestination(cursor.getString(cursor.getColumnIndex("destination")));
			bean.setTravelTime(cursor.getInt(cursor.getColumnIndex("travelTime")));
			bean.setDateline(cursor.getString(cursor.getColumnIndex("dateline")));
			bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
			bean.setDesType(cursor.getString(cursor.getColumnIndex("desType")));
			bean.setSubDesType(cursor.getString(cursor.getColumnIndex("subDesType")));
			bean.setCostDescription(cursor.getString(cursor.getColumnIndex("costDescription")));
			list.add(bean);
		}
		// The cursor is released only after every row has been copied into the list.
		mDatabaseManager.recyleCursor(cursor);
		return list;
	}
	
	/**
	 * The result is never null. When no row has this id, the freshly constructed bean comes back
	 * untouched by the loop, so callers must check its fields rather than test for null.
	 */
	public ReleaseTouristBean selectTouristById(int id){
		String sql = "select * from travel where id = %d";
		// %d formats the int as digits with an optional sign, e.g. 42 gives "where id = 42".
		sql = String.format(sql, id);
		ReleaseTouristBean bean = new ReleaseTouristBean();
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, null);
		// Each matching row writes into the same bean, so if several rows matched, the last one
		// read would win.
		while(cursor != null && cursor.moveToNext()){
			bean.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
			bean.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
			bean.setAccountId(cursor.getString(cursor.getColumnIndex("accountId")));
			bean.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
			bean.setProvince(cursor.getString(cursor.getColumnIndex("province")));
			bean.setCity(cursor.getString(cursor.getColumnIndex("city")));
			bean.setDistrict(cursor.getString(cursor.getColumnIndex("district")));
			bean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			bean.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			bean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
			bean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			bean.setVideo(cursor.getString(cursor.getColumnIndex("video")));
			bean.setPoint(cursor.getInt(cursor.getColumnIndex("point")));
			bean.setCompany(cursor.getString(cursor.getColumnIndex("company")));
			bean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			bean.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
			bean.setBrand(cursor.getString(cursor.getColumnIndex("brand")));
			bean.setPraiseCount(cursor.getInt(cursor.getColumnIndex("praiseCount")));
			bean.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
			bean.setContact(cursor.getString(cursor.getColumnIndex("contact")));
			bean.setIdentity(cursor.getInt(cursor.getColumnIndex("identity")));
			bean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			bean.setDestination(cursor.getString(cursor.getColumnIndex("destination")));
			bean.setTravelTime(cursor.getInt(cursor.getColumnIndex("travelTime")));
			bean.setDateline(cursor.getString(cursor.getColumnIndex("dateline")));
			bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
			bean.setDesType(cursor.getString(cursor.getColumnIndex("desType")));
			bean.setSubDesType(cursor.getString(cursor.getColumnIndex("subDesType")));
			bean.setCostDescription(cursor.getString(cursor.getColumnIndex("costDescription")));
		}
		// The cursor is released before the bean is returned, whether or not a row was found.
		mDatabaseManager.recyleCursor(cursor);
		return bean;
	}
}
