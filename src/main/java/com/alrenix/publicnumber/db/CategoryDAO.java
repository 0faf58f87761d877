/*
 * Reads the category table, which links children to parents through its pid column. Children can
 * be listed by parent id or by parent name, and a single category can be fetched by id. Every
 * result is a FilterBean carrying the name as detail, the id, and type 0.
 */
package com.alrenix.publicnumber.db;

import android.content.Context;
import android.database.Cursor;

import com.alrenix.publicnumber.bean.FilterBean;

import java.util.ArrayList;
import java.util.List;

public class CategoryDAO {
	private Context mContext;
	private static CategoryDAO mInstance;
	private DatabaseManager mDatabaseManager;
	
	public CategoryDAO(Context context){
		this.mContext = context;
		mDatabaseManager = DatabaseManager.getInstance(mContext);
	}
	
	public static CategoryDAO getInstance(Context context){
		if(mInstance == null){
			mInstance = new CategoryDAO(context);
		}
		return mInstance;
	}
	
	
	public List<FilterBean> selectCategoryByPid(int pid){
		List<FilterBean> filterBeanList = new ArrayList<FilterBean>();
		// The int is written straight into the SQL text with %d, so no bind arguments are passed
		// to rawQuery.
		String sql = "select * from category where pid = %d";
		sql = String.format(sql, pid);
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, null);
		while(cursor != null && cursor.moveToNext()){
			FilterBean filterBean = new FilterBean();
			// The name column is looked up with getColumnIndexOrThrow, which throws
			// IllegalArgumentException if the column does not exist.
			filterBean.setDetail(cursor.getString(cursor.getColumnIndexOrThrow("name")));
			filterBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
			filterBean.setType(0);
			filterBeanList.add(filterBean);
		}
		mDatabaseManager.recyleCursor(cursor);
		return filterBeanList;
	}
	
	public FilterBean selectCategoryId(int id){
		// A bean is always returned: if no row has this id it stays unfilled, and if several rows
		// matched, the last one read would win.
		FilterBean filterBean = new FilterBean();
		String sql = "select * from category where id = %d";
		sql = String.format(sql, id);
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, null);
		while(cursor != null && cursor.moveToNext()){
			filterBean.setDetail(cursor.getString(cursor.getColumnIndexOrThrow("name")));
			filterBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
			filterBean.setType(0);
		}
		mDatabaseManager.recyleCursor(cursor);
		return filterBean;
	}
	
	
	
	
	public List<FilterBean> selectCategoryByName(String name){
		List<FilterBean> filterBeanList = new ArrayList<FilterBean>();
		// The parent is found by exact name. If no category has that name the list is empty; if
		// several do, SQLite uses the id from the first row of the subquery.
		String sql = "select * from category where pid = (select id from category where name = ?)";
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, new String[]{name});
		while(cursor != null && cursor.moveToNext()){
			FilterBean filterBean = new FilterBean();
			filterBean.setDetail(cursor.getString(cursor.getColumnIndexOrThrow("name")));
			filterBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
			filterBean.setType(0);
			filterBeanList.add(filterBean);
		}
		mDatabaseManager.recyleCursor(cursor);
		return filterBeanList;
	}
	
	
	
	
	
	
	
}
