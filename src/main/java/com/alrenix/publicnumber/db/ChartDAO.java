/*
 * Keeps one row per chat partner in the chart_record table, keyed by user_id. insertChartRecord
 * checks isExistRecord and either inserts a new row or passes on to updateChartRecord, which
 * overwrites content and time, so each partner's row holds the latest message. selectChartRecord
 * reads all rows back, and deleteChartRecord removes a partner's rows.
 */
package com.alrenix.publicnumber.db;

import android.content.Context;
import android.database.Cursor;

import com.alrenix.publicnumber.bean.ChartBean;

import java.util.ArrayList;
import java.util.List;

public class ChartDAO {
	private Context mContext;
	
	private DatabaseManager mDatabaseManager;
	private static ChartDAO mInstance;
	
	/**
	 * The constructor is private, so getInstance is the only way to obtain the shared instance.
	 */
	private ChartDAO(Context context){
		this.mContext = context;
		mDatabaseManager = DatabaseManager.getInstance(mContext);
	}
	
	public static ChartDAO getInstance(Context context){
		if(mInstance == null){
			mInstance = new ChartDAO(context);
		}
		return mInstance;
	}
	
	public List<ChartBean> selectChartRecord(){
		List<ChartBean> chartRecordList = new ArrayList<ChartBean>();
		// No ordering is requested, so rows come back in whatever order the database returns them.
		String sql = "select * from chart_record";
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, null);
		while(cursor != null && cursor.moveToNext()){
			ChartBean chartRecord = new ChartBean();
			chartRecord.setId(cursor.getInt(cursor.getColumnIndex("id")));
			chartRecord.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
			chartRecord.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
			chartRecord.setPhotoUrl(cursor.getString(cursor.getColumnIndex("photo_url")));
			chartRecord.setTime(cursor.getString(cursor.getColumnIndex("time")));
			chartRecord.setToken(cursor.getString(cursor.getColumnIndex("token")));
			chartRecord.setContent(cursor.getString(cursor.getColumnIndex("content")));
			chartRecordList.add(chartRecord);
		}
		mDatabaseManager.recyleCursor(cursor);
		return chartRecordList;
	}
	/**
	 * 聊天记录表更新
	 * @param userId
	 * @param content
	 * @param time
	 */
	public void updateChartRecord(String userId, String content, String time){
		// Only content and time change; name, photo url and token keep the values from the first
		// insert.
		String sql = "update chart_record set content = ? , time = ?  where user_id = ?";
		mDatabaseManager.getmSQLiteDatabase().execSQL(sql, new Object[]{content, time, userId});
	}
	
	/**
	 * 更新聊天记录表
	 * @param chartBean
	 */
	public void insertChartRecord(ChartBean chartBean){
		boolean flag = isExistRecord(chartBean);
		if (!flag){
			// The first column gets null, and the six values that follow are positional: user id,
			// name, photo url, content, token, time. They must match the table's column order.
			String sql = "insert into chart_record values(null,?,?,?,?,?,?)";
			mDatabaseManager.getmSQLiteDatabase().execSQL(sql, new Object[]{
					chartBean.getUserId(),
					chartBean.getUserName(),
					chartBean.getPhotoUrl(),
					chartBean.getContent(),
					chartBean.getToken(),
					chartBean.getTime()});
		}else {
			updateChartRecord(chartBean.getUserId(), chartBean.getContent(), chartBean.getTime());
		}
		
	}
	
	
	/**
	 * 判断是否存在该聊天人的记录
	 * @param chartBean
	 * @return
	 */
	private boolean isExistRecord(ChartBean chartBean) {
		boolean flag = false;
		String sql = "select * from chart_record where user_id = ?";
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, new String[]{chartBean.getUserId()});
		if (cursor != null){
			// getCount tells whether any row matches without walking the cursor.
			if (cursor.getCount() > 0){
				flag = true;
			}
		}
		mDatabaseManager.recyleCursor(cursor);
		return flag;
	}
	/**
	 * 删除该聊天人的记录
	 */
	public void deleteChartRecord(ChartBean chartBean){
		String sql = "delete from chart_record where user_id = ? ";
		mDatabaseManager.getmSQLiteDatabase().execSQL(sql, new Object[]{chartBean.getUserId()});
	}
	
	
	
}
