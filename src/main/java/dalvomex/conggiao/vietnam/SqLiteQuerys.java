/*
 * Wraps one SQLite database file with column-name constants and one method per insert, update,
 * delete or select on its DSNhac, DMuc, CkVersion and TimeOut tables. The constructor opens the
 * database for writing and keeps that handle in database, which every method uses, so an instance
 * works only until CloseBD. onCreate and onUpgrade are empty, so the tables must already exist in
 * the file. Row filters are built by appending the numeric id to the column name.
 */
package dalvomex.conggiao.vietnam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqLiteQuerys extends SQLiteOpenHelper {
    private static final String DB_NAME = "dbDalvoMexV3.sqlite";
    private final static int DB_VERSION = 1;
    /**
     * Set once by the constructor; CloseBD closes it but does not clear it.
     */
    private SQLiteDatabase database = null;
    public final static String TB_LIENKHUC="DSNhac";
    /**
     * Column names of DSNhac; IdUpdate holds the id that SplashScreen takes from the server item,
     * while _id is the local row key.
     */
    public final static String CL_Id="_id",CL_IdUpdate="IdUpdate", CL_Title="Title",CL_TitleAscii="TitleAscii",CL_CatId="CatId", CL_Link="Link",CL_Visiter="Visiter",CL_Icon="Icon",CL_Like="Like",CL_PlayTime="PlayTime",CL_Active="Active",CL_DATE="DateUpdate";
    public final static String TB_DANHMUC="DMuc";
    public final static String CL_CId="Id",CL_Name="Name",CL_NameSort="NameSort",CL_Status="Status";
    public final static String TB_CUR="CkVersion";
    public final static String CL_CurVersion="CurVersion";
    public final static String TB_TIME="TimeOut";
    public final static String CL_Phut="Phut";
    public final static String CL_Date="Date";
    /**
     * SQLiteOpenHelper opens or creates the file named DB_NAME here; because onCreate is empty, a
     * new file gets no tables.
     */
    public SqLiteQuerys(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        database=this.getWritableDatabase();
    }
    /**
     * Matches by IdUpdate, so every row carrying that server id gets the new title.
     */
    public void UPDATE_TITLE(NhacDalvoMex nha,Integer id_update){
        ContentValues values = new ContentValues();
        values.put(CL_Title, nha.getTitle());
        database.update(TB_LIENKHUC, values, CL_IdUpdate + " =" + id_update, null);
    }
    /**
     * insertOrThrow throws SQLException instead of returning -1 when the row is rejected.
     */
    public void INSERT_DANHMUC(NhacDalvoMex nha) {
        ContentValues values = new ContentValues();
        values.put(CL_Name, nha.getName());
        values.put(CL_Status, nha.getStatus());
        database.insertOrThrow(TB_DANHMUC, null, values);
    }

    /**
     * Matches DMuc rows by the _id column.
     */
    public void DELETE_DANHMUC(int id) {
        database.delete(TB_DANHMUC, CL_Id + " = " + id, null);
    }

    public void UPDATE_DANHMUC(NhacDalvoMex nha, int id) {
        ContentValues values = new ContentValues();
        values.put(CL_Name, nha.getName());
        values.put(CL_Status, nha.getStatus());
        database.update(TB_DANHMUC, values, CL_Id + " = " + id, null);
    }


    /**
     * The caller owns the returned cursor and must close it.
     */
    public  Cursor SELECT_ALL_DANHMUC() {
        return database.query(TB_DANHMUC, null, null, null, null, null, null);
    }

    /**
     * Sets every DSNhac column except _id and Like.
     */
    public void INSERT_LIENKHUC(NhacDalvoMex nha) {
        ContentValues values = new ContentValues();
        values.put(CL_IdUpdate, nha.getIdUpdate());
        values.put(CL_Title, nha.getTitle());
        values.put(CL_TitleAscii, nha.getTitleAscii());
        values.put(CL_Link, nha.getLink());
        values.put(CL_CatId, nha.getCatId());
        values.put(CL_Visiter, nha.getVisiter());
        values.put(CL_Active, nha.getActive());
        values.put(CL_DATE, nha.getDateUpdate());
        values.put(CL_PlayTime, nha.getPlayTime());
        values.put(CL_Icon, nha.getIcon());
        database.insertOrThrow(TB_LIENKHUC, null, values);
    }
    /**
     * Deletes by local _id, whereas UPDATE_LIENKHUC matches IdUpdate.
     */
    public void DELETE_LIENKHUC(int id) {
        database.delete(TB_LIENKHUC, CL_Id + " = " + id, null);
    }

    /**
     * Matches by IdUpdate and rewrites the columns INSERT_LIENKHUC sets, except DateUpdate, so the
     * stored date is kept.
     */
    public void UPDATE_LIENKHUC(NhacDalvoMex nha, Integer id_update) {
        ContentValues values = new ContentValues();
        values.put(CL_IdUpdate, nha.getIdUpdate());
        values.put(CL_Title, nha.getTitle());
        values.put(CL_TitleAscii, nha.getTitleAscii());
        values.put(CL_Link, nha.getLink());
        values.put(CL_CatId, nha.getCatId());
        values.put(CL_Visiter, nha.getVisiter());
        values.put(CL_Active, nha.getActive());
        values.put(CL_PlayTime, nha.getPlayTime());
        values.put(CL_Icon, nha.getIcon());
        database.update(TB_LIENKHUC, values, CL_IdUpdate + " =" + id_update, null);
    }

    /**
     * Visiter and Like updates match by local _id.
     */
    public void UPDATE_NHACVISI(NhacDalvoMex nha, Integer id) {
        ContentValues values = new ContentValues();
        values.put(CL_Visiter, nha.getVisiter());
        database.update(TB_LIENKHUC, values, CL_Id + " =" + id, null);
    }
    public void UPDATE_NHACLIKE(NhacDalvoMex nha, Integer id) {
        ContentValues values = new ContentValues();
        values.put(CL_Like, nha.getLike());
        database.update(TB_LIENKHUC, values, CL_Id + " =" + id, null);
    }
    public  Cursor SELECT_ALL_LIENKHUC() {
        return database.query(TB_LIENKHUC, null, null, null, null, null, null);
    }
    /**
     * Runs sql exactly as given, so any values must already be part of the string, as checkMax
     * builds it from constant names.
     */
    public Cursor SELECTSQL(String sql){
        return database.rawQuery(sql, null);
    }
    /**
     * Runs raw SQL whose ? marks take the given values.
     */
    public Cursor SELECTSQL(String sql, String... args){
        return database.rawQuery(sql, args);
    }
    /**
     * Writes version and date into the CkVersion row whose _id equals id.
     */
    public void UPDATE_VERSION(CkVersion ver, int id) {
        ContentValues values = new ContentValues();
        values.put(CL_CurVersion, ver.getVersion());
        values.put(CL_Date, ver.getDate());
        database.update(TB_CUR, values, CL_Id + " = " + id, null);
    }

    public void UPDATE_TIME(TimeOut time, int id) {
        ContentValues values = new ContentValues();
        values.put(CL_Phut, time.getPhut());
        values.put(CL_Date, time.getDate());
        database.update(TB_TIME, values, CL_Id + " = " + id, null);
    }

    /**
     * The isOpen check makes a second call do nothing.
     */
    public void CloseBD() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
