/*
 * Wraps a one-table SQLite settings store whose reads and updates target only the row with _id 1,
 * which holds a device id and an ads-removed flag. The helper and connection are static, so every
 * instance shares them and each constructor replaces the helper. Writes go through the connection
 * that open() creates. Each getter first closes that connection and queries through a fresh
 * readable one. Callers close the returned cursor and then call close().
 */
package com.galrovel.liberationforcefinder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataHandler
{
    private static final String DATABASE_NAME = "DigitalNFCardDB";
    static final String DATABASE_TABLE_SETTINGS = "settings";
    private static final int DATABASE_VERSION = 1;
    static final String KEY_ROWID = "_id";
    static final String KEY_DEVICE_ID = "device_id";
    static final String KEY_ADS_REMOVED_SUB = "ads_removed_sub";
    private static DbHelper dbhelper;
    private static SQLiteDatabase dataBase;

    DataHandler(Context context)
    {
        dbhelper = new DbHelper(context);
    }

    private class DbHelper extends SQLiteOpenHelper
    {
        DbHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {

            // ads_removed_sub defaults to 0, so a row inserted with only a device id also reads as
            // ads not removed.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_SETTINGS + " (" + KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_DEVICE_ID + " TEXT, " + KEY_ADS_REMOVED_SUB + " INTEGER DEFAULT 0" + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {

        }
    }


    /**
     * Requires open() first. Each call appends a new row, while lookups read only _id 1, which on
     * a fresh table is the first row inserted.
     */
    void insertNewDeviceId(String deviceId)
    {
        ContentValues cv = new ContentValues();
        cv.put(KEY_DEVICE_ID, deviceId);
        dataBase.insert(DATABASE_TABLE_SETTINGS, null, cv);
    }

    /**
     * Returns null when opening or querying throws. Because _id is the primary key, the cursor
     * holds at most one row.
     */
    Cursor getDeviceId()
    {
        Cursor c = null;
        try
        {
            if (dataBase != null && dataBase.isOpen())
            {
                dataBase.close();
            }
            String[] columns = new String[]{KEY_ROWID, KEY_DEVICE_ID};
            String where = KEY_ROWID + "=?";
            String value = "1";
            String[] whereArgs = new String[]{value};

            dataBase = dbhelper.getReadableDatabase();

            c = dataBase.query(DATABASE_TABLE_SETTINGS, columns, where, whereArgs, null, null, null);


        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return c;
    }

    void insertDefaultShopRows() {
        ContentValues cv = new ContentValues();
        cv.put(KEY_ADS_REMOVED_SUB, 0);
        dataBase.insert(DATABASE_TABLE_SETTINGS, null, cv);
    }

    /**
     * Touches only row 1. If that row does not exist yet, nothing changes, so an insert must have
     * run first.
     */
    void updateAdsRemoved(int adsRemoved) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_ADS_REMOVED_SUB, adsRemoved);
        dataBase.update(DATABASE_TABLE_SETTINGS, cv, "_id=1", null);
    }

    Cursor getPurchases() {
        Cursor c = null;
        try {
            if (dataBase != null && dataBase.isOpen()) {
                dataBase.close();
            }
            String[] columns = new String[]{KEY_ROWID, KEY_ADS_REMOVED_SUB};
            String where = KEY_ROWID + "=?";
            String value = "1";
            String[] whereArgs = new String[]{value};

            dataBase = dbhelper.getReadableDatabase();

            c = dataBase.query(DATABASE_TABLE_SETTINGS, columns, where, whereArgs, null, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    public void open()
    {
        dataBase = dbhelper.getWritableDatabase();
    }

    void close()
    {
        dbhelper.close();
    }
}
