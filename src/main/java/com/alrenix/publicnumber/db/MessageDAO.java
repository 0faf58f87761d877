/*
 * Keeps a local store of messages, each pairing a MessageBean with the sender's AccountInfoBean
 * inside a MessageComponment. insertMessage writes a whole list in one transaction, building each
 * insert as text with numbers formatted in and strings quoted through toSqlString. selectMessage
 * reads one newest-first page back into pairs, and the two delete methods remove a single message
 * by id or all of them. Every operation takes its database from the shared DatabaseManager.
 */
package com.alrenix.publicnumber.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.MessageBean;
import com.alrenix.publicnumber.bean.MessageComponment;

import java.util.ArrayList;
import java.util.List;

public class MessageDAO {

    private Context mContext;
    /**
     * Resolved in the constructor; each method asks it for the database again.
     */
    private DatabaseManager mDatabaseManager;
    /**
     * Cached instance, set on the first getInstance call that finds it null.
     */
    private static MessageDAO mInstance;

    public MessageDAO(Context context) {
        this.mContext = context;
        mDatabaseManager = DatabaseManager.getInstance(context);
    }

    /**
     * Returns the cached instance, built from this context only if none exists yet.
     */
    public static MessageDAO getInstance(Context context){
        if (mInstance == null){
            mInstance = new MessageDAO(context);
        }
        return mInstance;
    }

    /**
     * # 插入message数据 #
     */
    public void insertMessage(List<MessageComponment> messageList){
        // The transaction begins before the try, so the finally always has one to end.
        mDatabaseManager.getmSQLiteDatabase().beginTransaction();
        try{
            // An empty list commits a transaction that holds no rows. A null list, msg or account
            // throws inside the loop, and the whole batch is rolled back.
            for (int i = 0 ;i < messageList.size(); i ++){
                MessageBean bean = messageList.get(i).getMsg();
                AccountInfoBean account = messageList.get(i).getAccount();
                // Values go in table order: id, accountId, fromAccountId, head, nickname, noteId,
                // noteType, type, status, createTime, userId, fromUserId, content. The message's
                // own id fills the first column, not null.
                String sql ="insert into message values("
                        + "%d,"
                        +"%s,"
                        +"%s,"
                        +"%s,"
                        +"%s,"
                        +"%d,"
                        +"%d,"
                        +"%d,"
                        +"%d,"
                        +"%d,"
                        +"%d,"
                        +"%d,"
                        +"%s)";
                // Each %s receives either a quoted literal or the bare word null, and each %d a
                // number. For example, a nickname of O'Neil becomes 'O''Neil'.
                sql = String.format(sql,bean.getId(),toSqlString(bean.getAccountId()),
                        toSqlString(bean.getFromeAccountId()),
                        toSqlString(account.getHead()),toSqlString(account.getNickname()),bean.getNoteId(),
                        bean.getNoteType(),bean.getType(),bean.getStatus(),bean.getCreateTime(),
                        bean.getUserId(),bean.getFromUserId(),toSqlString(bean.getContent()));
                mDatabaseManager.getmSQLiteDatabase().execSQL(sql);
            }
            // This is reached only when every insert in the list succeeded, which is the only way
            // endTransaction commits.
            mDatabaseManager.getmSQLiteDatabase().setTransactionSuccessful();
        }catch (Exception e){
            // The exception is printed and not rethrown, so the method returns normally even when
            // nothing was stored.
            e.printStackTrace();
        }finally {
            // Commits if the transaction was marked successful; otherwise it rolls back every
            // insert made in this call.
            mDatabaseManager.getmSQLiteDatabase().endTransaction();
        }


    }
    /**
     * # 查询message数据 #
     */
    public List<MessageComponment> selectMessage(int pageSize,int currentPage){
        List<MessageComponment> messageList = new ArrayList<MessageComponment>();
        // 新的在前，第currentPage页（从0开始），每页pageSize条
        String sql = "select * from message order by id desc limit ? offset ?";
        // With pageSize 20 and currentPage 2, the offset is 40, so rows 41 to 60 in descending id
        // order come back.
        Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, new String[]{
                String.valueOf(pageSize), String.valueOf(pageSize * currentPage)});
        while(cursor != null && cursor.moveToNext()){
            MessageComponment messageComponment = new MessageComponment();
            MessageBean bean = new MessageBean();
            AccountInfoBean account = new AccountInfoBean();
            // head is read from the header column, and the account id comes from fromAccountId, so
            // the account describes the sender.
            account.setHead(cursor.getString(cursor.getColumnIndex("header")));
            account.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
            account.setId(cursor.getString(cursor.getColumnIndex("fromAccountId")));

            bean.setId(cursor.getInt(cursor.
                    getColumnIndex("id")));
            bean.setAccountId(cursor.getString(cursor.
                    getColumnIndex("accountId")));
            bean.setFromeAccountId(cursor.getString(cursor.
                    getColumnIndex("fromAccountId")));
            bean.setNoteId(cursor.getLong(cursor.
                    getColumnIndex("noteId")));
            bean.setNoteType(cursor.getInt(cursor.
                    getColumnIndex("noteType")));
            bean.setType(cursor.getInt(cursor.
                    getColumnIndex("type")));
            bean.setStatus(cursor.getInt(cursor.
                    getColumnIndex("status")));
            bean.setCreateTime(cursor.getLong(cursor.
                    getColumnIndex("createTime")));
            bean.setUserId(cursor.getLong(cursor.
                    getColumnIndex("userId")));
            bean.setFromUserId(cursor.getLong(cursor.
                    getColumnIndex("fromUserId")));
            bean.setContent(cursor.getString(cursor.
                    getColumnIndex("content")));
            messageComponment.setMsg(bean);
            messageComponment.setAccount(account);
            messageList.add(messageComponment);
        }
        // The cursor is released before the list is returned, even when the page is empty.
        mDatabaseManager.recyleCursor(cursor);
        return messageList;
    }

    /**
     * # 根据id删除消息#
     */
    public void deleteMessage(int id){
        // The int id is formatted straight into the SQL. An id that is not stored deletes nothing
        // and raises no error.
        String sql = "delete from message where id = %d";
        sql =String.format(sql,id);
        mDatabaseManager.getmSQLiteDatabase().execSQL(sql);
    }

    /**
     * # 删除所有消息#
     */
    public void deleteAllMessage(){
        // With no WHERE clause every row is removed, but the table itself stays.
        String sql = "delete from message ";
        mDatabaseManager.getmSQLiteDatabase().execSQL(sql);
    }

    // Quotes a value as an SQL string literal so quotes in the text cannot break the statement;
    // a null value is SQL NULL, so it reads back null
    private static String toSqlString(Object value){
        return value == null ? "null" : DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

}
