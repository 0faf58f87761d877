/*
 * Reads city and area names from the database. getCityList loads every city row into a CityBean
 * and sorts the list with the static comparator. getDomainByCity lists the area names under a city
 * found by exact name. Both methods are synchronized on the single instance that getInstance hands
 * out.
 */
package com.alrenix.publicnumber.db;

import android.content.Context;
import android.database.Cursor;

import com.alrenix.publicnumber.bean.CityBean;
import com.alrenix.publicnumber.bean.Domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityDAO {

	private Context mContext;
	private static CityDAO mInstance;

	private DatabaseManager mDatabaseManager;

	private CityDAO(Context context) {
		this.mContext = context;
		mDatabaseManager = DatabaseManager.getInstance(mContext);
	}

	public static CityDAO getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CityDAO(context);
		}
		return mInstance;
	}

	public synchronized List<Domain> getDomainByCity(Context context,
			String city) {
		List<Domain> domainList = new ArrayList<Domain>();
		String sql = "select * from area where pid = (select id from city where name=?)";
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql,
				new String[] { city });
		while (cursor != null && cursor.moveToNext()) {
			Domain domain = new Domain();
			domain.setDomain(cursor.getString(cursor.getColumnIndex("name")));
			domainList.add(domain);
		}
		mDatabaseManager.recyleCursor(cursor);
		return domainList;
	}

	/**
	 * Orders cities only by the first character of getPinyi. Cities that share that character
	 * compare as equal and keep their load order, because Collections.sort is stable. An empty
	 * getPinyi value throws StringIndexOutOfBoundsException.
	 */
	static Comparator comparator = new Comparator<CityBean>() {

		@Override
		public int compare(CityBean lhs, CityBean rhs) {
			String a = lhs.getPinyi().substring(0, 1);
			String b = rhs.getPinyi().substring(0, 1);
			int result = a.compareTo(b);
			if (result == 0) {
				return a.compareTo(b);
			} else {
				return result;
			}
		}
	};

	/**
	 * 检索城市信息
	 * 
	 * @param context
	 * @return
	 */
	public synchronized ArrayList<CityBean> getCityList(Context context) {
		ArrayList<CityBean> list = new ArrayList<CityBean>();
		String sql = "select * from city";
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql,
				null);
		while (cursor.moveToNext()) {
			// Columns are read by position, passing indexes 1 and 2 to the CityBean constructor,
			// so a change in the city table's column order changes what is stored.
			CityBean city = new CityBean(cursor.getString(1),
					cursor.getString(2));
			list.add(city);
		}
		DatabaseManager.getInstance(mContext).recyleCursor(cursor);
		Collections.sort(list, comparator);
		return list;
	}
}
