/*
 * Opens m6wmr.db at version 1 and creates all six tables in onCreate. SQLiteOpenHelper runs
 * onCreate only when the database file does not exist yet. The two history tables take their names
 * from NotesService and CityService, so the services and the schema agree on them and share the
 * same two columns.
 */
package dbclass;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: the cart, the area and shop type lists refreshed at start, the
 * start-up ads, and the two search histories.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String NAME = "m6wmr.db";
    private static final int VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table cart (id integer primary key autoincrement, shopid varchar(20),"
                + " goodsid varchar(20), goodsname varchar(200), goodscount integer, goodscost real,"
                + " typeid varchar(20), pid varchar(20), pnum integer, type varchar(10), cxnum varchar(20),"
                + " goodid2 varchar(20), stock varchar(20))");
        db.execSQL("create table area (id varchar(20), parent_id varchar(20), name varchar(100),"
                + " lat varchar(30), lng varchar(30))");
        db.execSQL("create table shoptype (id varchar(20), name varchar(100), cattype integer)");
        db.execSQL("create table appadv (id integer primary key autoincrement, type varchar(10),"
                + " img varchar(200))");
        db.execSQL("create table " + NotesService.TABLE + " (id integer primary key autoincrement, concet varchar(200))");
        db.execSQL("create table " + CityService.TABLE + " (id integer primary key autoincrement, concet varchar(200))");
    }

    /**
     * This is empty and VERSION is still 1. A table or column added to onCreate therefore reaches
     * only new installs, because existing databases are never altered.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
