/*
 * Defines the app's SQLite schema and seed rows and creates them when the database file does not
 * exist yet. SQLiteOpenHelper calls onCreate the first time a writable handle is opened on a fresh
 * file. createDataBase forces that open and then releases it.
 */
package dalvomex.conggiao.vietnam;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the app's database file, with the name and version that SqLiteQuerys and SqLitePlaylist
 * open, before either of them is used.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {
    /**
     * Executed in array order: the tables first, then one row each in CkVersion and TimeOut with
     * _id 1, then twelve DMuc categories. Their Id values 1 to 12 are what the tabs' CatId filters
     * match; for example, ThanhThan_Fragment queries CatId 9.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE DSNhac (_id INTEGER PRIMARY KEY AUTOINCREMENT, IdUpdate INTEGER, Title TEXT,"
                    + " TitleAscii TEXT, CatId INTEGER, Link TEXT, Visiter INTEGER DEFAULT 0, Icon TEXT,"
                    + " Like INTEGER DEFAULT 0, PlayTime TEXT, Active INTEGER DEFAULT 1, DateUpdate TEXT)",
            "CREATE TABLE DMuc (_id INTEGER PRIMARY KEY AUTOINCREMENT, Id INTEGER, Name TEXT, NameSort INTEGER,"
                    + " Status INTEGER DEFAULT 1)",
            "CREATE TABLE CkVersion (_id INTEGER PRIMARY KEY, CurVersion REAL, Date TEXT)",
            "CREATE TABLE TimeOut (_id INTEGER PRIMARY KEY, Phut INTEGER, Date TEXT)",
            "CREATE TABLE PlaylistName (_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, DateCreate TEXT)",
            "CREATE TABLE Playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, VideoId TEXT, Title TEXT, Icon TEXT,"
                    + " Link TEXT, CatId INTEGER)",
            "CREATE TABLE PlaylistOFF (_id INTEGER PRIMARY KEY AUTOINCREMENT, VideoId TEXT, Title TEXT, Icon TEXT,"
                    + " Link TEXT, CatId INTEGER)",
            "CREATE TABLE Played (_id INTEGER PRIMARY KEY AUTOINCREMENT, VideoId TEXT, Title TEXT, Icon TEXT,"
                    + " Link TEXT)",
            "INSERT INTO CkVersion VALUES (1, 3.15, '')",
            "INSERT INTO TimeOut VALUES (1, 0, '')",
            "INSERT INTO DMuc (Id, Name, NameSort) VALUES (1, 'Nhập Lễ', 1), (2, 'Dâng Lễ', 2), (3, 'Hiệp Lễ', 3),"
                    + " (4, 'Kết Lễ', 4), (5, 'Dâng Mẹ', 5), (6, 'Giáng Sinh', 6), (7, 'Mùa Chay', 7),"
                    + " (8, 'Phục Sinh', 8), (9, 'Thánh Thần', 9), (10, 'Lòng Thương Xót', 10),"
                    + " (11, 'Giới Trẻ', 11), (12, 'Không Lời', 12)"
    };

    public MySQLiteHelper(Context context) {
        // Version 1; raising it would send existing installs to onUpgrade instead of onCreate.
        super(context, "dbDalvoMexV3.sqlite", null, 1);
    }

    /**
     * Makes the database file with its tables when it does not exist yet.
     */
    public void createDataBase() {
        // Opening for write is what triggers onCreate on a fresh install; the handle is closed at
        // once so that later users open their own.
        getWritableDatabase();
        close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
    }

    /**
     * Empty, so a version bump would leave the existing tables and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
