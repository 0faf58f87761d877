/*
 * Stores and deletes praise rows for a note id and type pair in the database that DatabaseManager
 * holds. getInstance keeps one instance, created lazily. insertPrasie first calls isAlreadyPraise,
 * so repeated calls for the same pair add no second row. deletePraise removes every row that
 * matches the pair.
 */
package com.alrenix.publicnumber.db;

import android.content.Context;
import android.database.Cursor;

import com.alrenix.publicnumber.bean.PraiseBean;

public class PraiseDAO {

	private static PraiseDAO mInstance;
	private DatabaseManager mDatabaseManager;
	private Context mContext;
	
	public PraiseDAO(Context context) {
		this.mContext = context;
		this.mDatabaseManager = DatabaseManager.getInstance(mContext);
	}
	
	public static PraiseDAO getInstance(Context context){
		if(mInstance == null){
			mInstance = new PraiseDAO(context);
		}
		return mInstance;
	}
	
	/**
	 * 添加点赞
	 * @param bean
	 */
	public void insertPrasie(PraiseBean bean){
		boolean ret = isAlreadyPraise(bean.getNoteId(), bean.getType());
		if(!ret){
			// The first and last columns get null. The four placeholders bind user id, account id,
			// note id and type, so their order must match the table's column order.
			String insertSQL = "insert into praise values(null,?,?,?,?,null)";
			mDatabaseManager.getmSQLiteDatabase().execSQL(insertSQL,
					new Object[]{bean.getUserId(), bean.getAccountId(), bean.getNoteId(), bean.getType()});
		}
	}
	
	/**
	 * 判断当前对象是否已经点赞
	 * @param noteId
	 * @param categoryId
	 */
	public boolean isAlreadyPraise(long noteId, int categoryId){
		boolean ret = false;
		String sql = "select * from praise where noteId = %d and type = %d";
		sql = String.format(sql, noteId, categoryId);
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, null);
		// Any row at all makes the result true.
		while (cursor != null && cursor.moveToNext()) {
			ret = true;
		}
		// The cursor is handed back here even when no row matched.
		mDatabaseManager.recyleCursor(cursor);
		return ret;
	}
	
	/**
	 * 删除当前点赞
	 * @param noteId
	 * @param categoryId
	 */
	public void deletePraise(long noteId, int categoryId){
		String sql = "delete from praise where noteId = %d and type = %d ";
		sql = String.format(sql, noteId, categoryId);
		mDatabaseManager.getmSQLiteDatabase().execSQL(sql);
	}
	
}
