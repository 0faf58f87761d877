/*
 * Reads and writes the account table through the SQLite database held by DatabaseManager.
 * insertAccountTable upserts a batch inside one transaction, using isExistRecord to choose between
 * update and insert. The select and update methods pick rows either through the user table's
 * isLogin flag (1 for the logged-in user, 0 for the tourist) or through an explicit userId. Each
 * query's cursor is handed to DatabaseManager.recyleCursor before the method returns.
 */
package com.alrenix.publicnumber.db;

import android.content.Context;
import android.database.Cursor;

import com.alrenix.publicnumber.bean.AccountInfoBean;

import java.util.ArrayList;
import java.util.List;

public class AccountDAO {
	private Context mContext;
	private static AccountDAO mInstance;
	private DatabaseManager mDatabaseManager;
	
	public AccountDAO(Context context){
		this.mContext = context;
		mDatabaseManager = DatabaseManager.getInstance(mContext);
	}
	
	/**
	 * Creates the shared instance on the first call and returns it afterwards; the context passed
	 * on later calls is ignored.
	 */
	public static AccountDAO getInstance(Context context){
		if(mInstance == null){
			mInstance = new AccountDAO(context);
		}
		return mInstance;
	}
	
	/**
	 * 插入数据到account表
	 * @param accountList
	 */
	public void insertAccountTable(List<AccountInfoBean> accountList){
		
		// The whole batch shares one transaction: if any statement throws, the exception is
		// printed, setTransactionSuccessful is never reached, and endTransaction rolls back every
		// row written so far.
		mDatabaseManager.getmSQLiteDatabase().beginTransaction();
		try {
			for (int i = 0; i < accountList.size(); i ++){
				AccountInfoBean account = accountList.get(i);
				// Existence is checked by account id, and the update branch below writes by the same
				// id, so each account keeps its own head and nickname.
				boolean flag = isExistRecord(account);
				if (flag){
					mDatabaseManager.getmSQLiteDatabase().execSQL("update account set head = ?, nickname = ? where id = ?",
							new Object[]{account.getHead(), account.getNickname(), account.getId()});
				}else {
					// Ids starting with the character 8 are stored with type 1 and all others with
					// 0; for example "8001" gives 1 and "1001" gives 0.
					int type = 0;
					if (account.getId().startsWith("8"))
						type = 1;
					// The fourteen placeholders are positional, so the argument order below must
					// match the column order of the account table.
					String insertSql = "insert into account values(" +
							"?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					mDatabaseManager.getmSQLiteDatabase().execSQL(insertSql, new Object[]{
							account.getId(),
							account.getUserId(), 
							account.getNickname(),
							account.getHead(),
							account.getGender(),
							account.getAge(),
							account.getSign(),
							account.getStatus(),
							account.getCreateTime(),
							account.getMsgSet(),
							account.getAttentionCount(),
							account.getFansCount(),
							type,
							account.getFriendCount()});
				}
				
			}
			mDatabaseManager.getmSQLiteDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mDatabaseManager.getmSQLiteDatabase().endTransaction();
		}
	}
	
	/**
	 * 判断帐户是否存在
	 * @param account
	 * @return
	 */
	private boolean isExistRecord(AccountInfoBean account) {
		boolean retFlag = false;
		String sql = "select * from account where id = ?";
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, new String[]{account.getId()});
		// The loop only sets the flag, so any matching row makes the result true.
		while(cursor != null && cursor.moveToNext()){
			retFlag = true;
		}
		mDatabaseManager.recyleCursor(cursor);
		return retFlag;
	}
	/**
	 * 检索当前用户下面对应的帐户
	 * @return
	 */
	public List<AccountInfoBean> selectAccountByUserId(){
		List<AccountInfoBean> accountList = new ArrayList<AccountInfoBean>();
		// The scalar subquery yields the id of the user row with isLogin = 1. If several such rows
		// exist, SQLite uses the first one. If none exists, nothing matches and an empty list is
		// returned.
		String sql = "select * from account where userId = (select id from user where isLogin = 1)";
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, null);
		while(cursor != null && cursor.moveToNext()){
			AccountInfoBean account = new AccountInfoBean();
			account.setId(cursor.getString(cursor.getColumnIndex("id")));
			account.setType(cursor.getInt(cursor.getColumnIndex("type")));
			account.setHead(cursor.getString(cursor.getColumnIndex("head")));
			account.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
			account.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
			accountList.add(account);
		}
		mDatabaseManager.recyleCursor(cursor);
		return accountList;
	}
	
	/**
	 * 检索对应帐户信息
	 * @return
	 */
	public AccountInfoBean selectAccountByUserId(String id){
		// Unlike the no-argument overload, this one filters by the given userId and returns only
		// the first matching row, or null when none matches; the result's userId is left unset.
		AccountInfoBean account = null;
		String sql = "select * from account where userId = ?";
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, new String[]{id});
		while(cursor != null && cursor.moveToNext()){
			account = new AccountInfoBean();
			account.setId(cursor.getString(cursor.getColumnIndex("id")));
			account.setType(cursor.getInt(cursor.getColumnIndex("type")));
			account.setHead(cursor.getString(cursor.getColumnIndex("head")));
			account.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
			break;
		}
		mDatabaseManager.recyleCursor(cursor);
		return account;
	}
	
	/**
	 * 修改对应用户的帐户信息
	 * @param account
	 */
	public void updateAccountByUserId(AccountInfoBean account){
		// Sets the same head on every account that belongs to the logged-in user, not on a single
		// account.
		String sql = "update account set head = ? where userId = (select id from user where isLogin = 1)";
		mDatabaseManager.getmSQLiteDatabase().execSQL(sql, new Object[]{account.getHead()});
	}
	
	public void updateAccountNickNameByUserId(AccountInfoBean account){
		// Like the head update, this writes the nickname to every account of the logged-in user.
		String sql = "update account set nickname = ? where userId = (select id from user where isLogin = 1)";
		mDatabaseManager.getmSQLiteDatabase().execSQL(sql, new Object[]{account.getNickname()});
	}
	/**
	 * 获取游客账户
	 * @return
	 */
	public List<AccountInfoBean> selectTouristAccount(){
		List<AccountInfoBean> accountList = new ArrayList<AccountInfoBean>();
		// Tourist accounts are those whose userId is the user row with isLogin = 0; only id and
		// type are filled in on each bean.
		String sql = "select * from account where userId = (select id from user where isLogin = 0)";
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, null);
		while(cursor != null && cursor.moveToNext()){
			AccountInfoBean account = new AccountInfoBean();
			account.setId(cursor.getString(cursor.getColumnIndex("id")));
			account.setType(cursor.getInt(cursor.getColumnIndex("type")));
			accountList.add(account);
		}
		mDatabaseManager.recyleCursor(cursor);
		return accountList;
	}
	
	
	
	
}
