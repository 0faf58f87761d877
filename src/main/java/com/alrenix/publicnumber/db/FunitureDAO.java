package com.alrenix.publicnumber.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.alrenix.publicnumber.bean.ReleaseFunitureBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the furniture table. Each call works on the shared database from
 * DatabaseManager, and rows are mapped to and from ReleaseFunitureBean.
 */
public class FunitureDAO {

    private Context mContext;
    private DatabaseManager mDatabaseManager;
    private static FunitureDAO mInstance;

    public FunitureDAO(Context context) {
        this.mContext = context;
        mDatabaseManager = DatabaseManager.getInstance(context);
    }

    /**
     * Lazily created single instance. Only the context passed on the first call is kept, and later
     * contexts are ignored.
     */
    public static FunitureDAO getInstance(Context context){
        if (mInstance == null){
            mInstance = new FunitureDAO(context);
        }
        return mInstance;
    }

    /**
     * Inserts one row without a column list, so the placeholders must follow the table's column
     * order exactly. Adding, removing or reordering a column means changing both the template and
     * the argument list.
     */
    public void insertFuniture(ReleaseFunitureBean bean){
        // The leading null fills the first column, which the select methods read back as id. Text
        // values go in through toSqlString, so they arrive already quoted.
        String sql = "insert into furniture values("
                + "null,"
                + "%d," //userId
                + "%s,"//accountId
                + "%d,"//categoryId
                + "%.2f,"//price
                + "%s,"//province
                + "%s,"//city
                + "%s,"//district
                + "%s,"//address
                + "%s,"//title
                + "%s,"//description
                + "%s,"//url
                + "%f," // longtitude
                + "%f,"//latitude
                + "%s,"//video
                + "%d,"//point
                + "%s,"//company
                + "%d,"//status
                + "\"%s\","//createTime
                + "\"%s\","//updateTime
                + "%s,"//brand
                + "%s,"//texture
                + "%d,"//type
                + "%d,"//subType
                + "%d,"//forwardCount
                + "%d,"//praiseCount
                + "%s,"//contact
                + "%d,"//identity
                + "%s,"//phone
                +"%s,"//mall
                +"%s,"//name
                + "%d)";//ctype
        // Arguments must line up one-to-one with the placeholders. A %d given a float, or %f given
        // an int, throws IllegalFormatConversionException before anything is written. Price is
        // rounded to two places, for example 12.345 becomes 12.35.
        sql = String.format(sql,bean.getUserId(),toSqlString(bean.getAccountId()),bean.getCategoryId(),bean.getPrice(),
                toSqlString(bean.getProvince()),toSqlString(bean.getCity()),toSqlString(bean.getDistrict()),
                toSqlString(bean.getAddress()),toSqlString(bean.getTitle())
        ,toSqlString(bean.getDescription()),toSqlString(bean.getUrl()),bean.getLongitude(),bean.getLatitude(),
                toSqlString(bean.getVideo()),bean.getPoint()
                ,toSqlString(bean.getCompany()),bean.getStatus(),bean.getCreateTime(),bean.getUpdateTime(),
                toSqlString(bean.getBrand()),
                toSqlString(bean.getTexture()),bean.getType(),bean.getSubType(),
                bean.getForwardCount(),bean.getPraiseCount(),toSqlString(bean.getContact()),bean.getIdentity(),
                toSqlString(bean.getPhone()),toSqlString(bean.getMall()),
                toSqlString(bean.getName()),bean.getCtype());
        // Runs as a single statement with no transaction, so a failure throws out of this method
        // and no row is added.
        SQLiteDatabase db = mDatabaseManager.getmSQLiteDatabase();
        db.execSQL(sql);
    }

    /**
     * Returns every furniture row, each as a new bean. An empty table gives an empty list, never
     * null.
     */
    public List<ReleaseFunitureBean> selectFuniture(){
        String sql = "select * from furniture";
        List<ReleaseFunitureBean> mList = new ArrayList<ReleaseFunitureBean>();
        ReleaseFunitureBean bean = null;
        Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql,null);
        while(cursor != null && cursor.moveToNext()){
            bean = new ReleaseFunitureBean();
            // Only id uses getColumnIndexOrThrow, so a missing id column throws
            // IllegalArgumentException. The other columns use getColumnIndex, which returns -1
            // when a name is absent.
            bean.setId(cursor.getInt(cursor.
                            getColumnIndexOrThrow("id")));
            bean.setUserId(cursor.
                            getInt(cursor.
                            getColumnIndex("userId")));
            bean.setAccountId(cursor.
                            getString(cursor.
                            getColumnIndex("accountId")));
            bean.setCategoryId(cursor.getInt(cursor.getColumnIndex("categoryId")));
            bean.setPrice(cursor.
                            getFloat(cursor.
                            getColumnIndex("price")));
            bean.setProvince(cursor.
                            getString(cursor.
                            getColumnIndex("province")));
            bean.setCity(cursor.
                            getString(cursor.
                            getColumnIndex("city")));
            bean.setDistrict(cursor.
                            getString(cursor.
                            getColumnIndex("district")));
            bean.setAddress(cursor.
                            getString(cursor.
                            getColumnIndex("address")));
            bean.setTitle(cursor.
                            getString(cursor.
                            getColumnIndex("title")));
            bean.setDescription(cursor.
                            getString(cursor.
                            getColumnIndex("description")));
            bean.setUrl(cursor.
                            getString(cursor.
                            getColumnIndex("url")));
            bean.setLongitude(cursor.
                            getDouble(cursor.
                            getColumnIndex("longitude")));
            bean.setLatitude(cursor.
                            getDouble(cursor.
                            getColumnIndex("latitude")));
            bean.setVideo(cursor.
                            getString(cursor.
                            getColumnIndex("video")));
            bean.setPoint(cursor.
                            getInt(cursor.
                            getColumnIndex("point")));
            bean.setCompany(cursor.
                            getString(cursor.
                            getColumnIndex("company")));
            bean.setStatus(cursor.
                            getInt(cursor.
                            getColumnIndex("status")));
            // Time columns are read back as long, although the insert writes them inside double
            // quotes.
            bean.setCreateTime(cursor.
                            getLong(cursor.
                            getColumnIndex("createTime")));
            bean.setBrand(cursor.
                            getString(cursor.
                            getColumnIndex("brand")));
            bean.setTexture(cursor.
                            getString(cursor.
                            getColumnIndex("texture")));
            bean.setType(cursor.
                            getInt(cursor.
                            getColumnIndex("type")));
            bean.setSubType(cursor.
                            getInt(cursor.
                            getColumnIndex("subType")));
            bean.setForwardCount(cursor.getInt(cursor.
                            getColumnIndex("forwardCount")));
            bean.setPraiseCount(cursor.getInt(cursor.getColumnIndex("praiseCount")));
            bean.setUpdateTime(cursor.
                            getLong(cursor.
                            getColumnIndex("updateTime")));
            bean.setContact(cursor.getString(cursor.getColumnIndex("contact")));
            bean.setIdentity(cursor.getInt(cursor.getColumnIndex("identity")));
            bean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            bean.setMall(cursor.getString(cursor.getColumnIndex("mall")));
            bean.setName(cursor.getString(cursor.getColumnIndex("name")));
            bean.setCtype(cursor.getInt(cursor.getColumnIndex("ctype")));
            mList.add(bean);
        }
        return mList;
    }

    /**
     * Looks up one row by id. When no row matches, it returns a new bean with default fields
     * rather than null. If several rows match, later rows overwrite earlier ones, so the last row
     * wins.
     */
    public ReleaseFunitureBean selectFunitureById(int id){
        String sql = "select * from furniture where id = %d";
        sql = String.format(sql,id);
        // The bean is created once, outside the loop, so every matching row writes into the same
        // object.
        ReleaseFunitureBean bean = new ReleaseFunitureBean();
        SQLiteDatabase db = mDatabaseManager.getmSQLiteDatabase();
        Cursor cursor = db.rawQuery(sql,null);
        while(cursor != null && cursor.moveToNext()){
            bean.setId(cursor.getInt(cursor.
                    getColumnIndexOrThrow("id")));
            bean.setUserId(cursor.
                    getInt(cursor.
                            getColumnIndex("userId")));
            bean.setAccountId(cursor.
                    getString(cursor.
                            getColumnIndex("accountId")));
            bean.setCategoryId(cursor.getInt(cursor.getColumnIndex("categoryId")));
            bean.setPrice(cursor.
                    getFloat(cursor.
                            getColumnIndex("price")));
            bean.setProvince(cursor.
                    getString(cursor.
                            getColumnIndex("province")));
            bean.setCity(cursor.
                    getString(cursor.
                            getColumnIndex("city")));
            bean.setDistrict(cursor.
                    getString(cursor.
                            getColumnIndex("district")));
            bean.setAddress(cursor.
                    getString(cursor.
                            getColumnIndex("address")));
            bean.setTitle(cursor.
                    getString(cursor.
                            getColumnIndex("title")));
            bean.setDescription(cursor.
                    getString(cursor.
                            getColumnIndex("description")));
            bean.setUrl(cursor.
                    getString(cursor.
                            getColumnIndex("url")));
            bean.setLongitude(cursor.
                    getDouble(cursor.
                            getColumnIndex("longitude")));
            bean.setLatitude(cursor.
                    getDouble(cursor.
                            getColumnIndex("latitude")));
            bean.setVideo(cursor.
                    getString(cursor.
                            getColumnIndex("video")));
            bean.setPoint(cursor.
                    getInt(cursor.
                            getColumnIndex("point")));
            bean.setCompany(cursor.
                    getString(cursor.
                            getColumnIndex("company")));
            bean.setStatus(cursor.
                    getInt(cursor.
                            getColumnIndex("status")));
            bean.setCreateTime(cursor.
                    getLong(cursor.
                            getColumnIndex("createTime")));
            bean.setBrand(cursor.
                    getString(cursor.
                            getColumnIndex("brand")));
            bean.setTexture(cursor.
                    getString(cursor.
                            getColumnIndex("texture")));
            bean.setType(cursor.
                    getInt(cursor.
                            getColumnIndex("type")));
            bean.setSubType(cursor.
                    getInt(cursor.
                            getColumnIndex("subType")));
            bean.setForwardCount(cursor.getInt(cursor.
                    getColumnIndex("forwardCount")));
            bean.setPraiseCount(cursor.getInt(cursor.getColumnIndex("praiseCount")));
            bean.setUpdateTime(cursor.
                    getLong(cursor.
                            getColumnIndex("updateTime")));
            bean.setContact(cursor.getString(cursor.getColumnIndex("contact")));
            bean.setIdentity(cursor.getInt(cursor.getColumnIndex("identity")));
            bean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            bean.setMall(cursor.getString(cursor.getColumnIndex("mall")));
            bean.setName(cursor.getString(cursor.getColumnIndex("name")));
            bean.setCtype(cursor.getInt(cursor.getColumnIndex("ctype")));
        }
        return bean;
    }

    // Quotes a value as an SQL string literal so quotes in the text cannot break the statement;
    // a null value is SQL NULL, so it reads back null
    private static String toSqlString(Object value){
        return value == null ? "null" : DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

}
