/*
 * Stores and removes collected notes in the collectnote table, keyed by noteId. insertCollection
 * first calls isAlreadyCollection, so through this method a note is stored at most once, whichever
 * user or account collects it. deleteCollection removes every row with that noteId.
 */
package com.alrenix.publicnumber.db;

import android.content.Context;
import android.database.Cursor;

import com.alrenix.publicnumber.bean.CollectionBean;

/**
 * 收藏操作
 */
public class CollectionDAO{
	private Context mContext;
	private static CollectionDAO mInstance;
	private DatabaseManager mDatabaseManager;

	public CollectionDAO(Context context) {
		mContext = context;
		mDatabaseManager = DatabaseManager.getInstance(mContext);
	}

	public static CollectionDAO getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CollectionDAO(context);
		}
		return mInstance;
	}

	/**
	 * 存储收藏的文章
	 * 
	 * @param collectionBean
	 */
	public void insertCollection(CollectionBean collectionBean) {
		boolean ret = isAlreadyCollection(collectionBean.getNoteId());
		if (!ret) {
			// The first and last columns get null, and the four placeholders take user id, account
			// id, note id and type in the table's column order.
			String insertSQL = "insert into collectnote values(" + "null,"
					+ "?," + "?," + "?," + "?,"+"null)";
			mDatabaseManager.getmSQLiteDatabase().execSQL(insertSQL, new Object[]{
					collectionBean.getUserId(),
					collectionBean.getAccountId(),
					collectionBean.getNoteId(),
					collectionBean.getType()});
		}
	}

	/**
	 * 是否已经收藏
	 * 
	 * @param noteId
	 * @return
	 */
	public boolean isAlreadyCollection(long noteId) {
		boolean ret = false;
		// The long noteId is written into the SQL text with %d instead of being bound as an
		// argument.
		String sql = "select * from collectnote where noteId = %d";
		sql = String.format(sql, noteId);
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql,
				null);
		while (cursor != null && cursor.moveToNext()) {
			ret = true;
		}
		mDatabaseManager.recyleCursor(cursor);
		return ret;
	}

	/**
	 * 删除收藏的文章
	 * 
	 * @param noteId
	 */
	public void deleteCollection(long noteId) {
		String sql = "delete from collectnote where noteId = %d";
		sql = String.format(sql, noteId);
		mDatabaseManager.getmSQLiteDatabase().execSQL(sql);
	}
}
